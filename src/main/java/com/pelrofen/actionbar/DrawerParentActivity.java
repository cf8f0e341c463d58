/*
 * Activity base that can size its window by orientation and, in onPostCreate, moves the decor
 * view's first child into drawerLayout along with optional left and right drawers inflated from
 * resource ids. Drawer margins depend on status and navigation bar heights read by reflection from
 * internal dimen fields. Drawers default to WRAP_CONTENT width unless a positive width is set.
 * Content is added first, then the right drawer, then the left. applyWindowLayout sets
 * windowSizeApplied so that later configuration changes re-apply the size.
 */
package com.pelrofen.actionbar;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import java.lang.reflect.Field;

public class DrawerParentActivity extends android.support.v7.app.ActionBarActivity {

	/**
	 * Not created here; it must be set before onPostCreate when a drawer id is used.
	 */
	private DrawerLayout drawerLayout;

	boolean windowSizeApplied = false;

	private int leftDrawerResId = -1;
	private int rightDrawerResId = -1;

    /**
     * A value above 0 replaces the WRAP_CONTENT width; -1 keeps it.
     */
    private int leftDrawerWidth = -1;
    private int rightDrawerWidth = -1;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (windowSizeApplied) {
			applyWindowLayout(getWindow());
		}
	}

	/**
	 * Landscape uses half the display width (1280 becomes 640), portrait the full width, and other
	 * orientations -1; height always fills the parent.
	 */
	public void applyWindowLayout(Window w) {
		windowSizeApplied = true;
		int width = -1;

		int layout = getResources().getConfiguration().orientation;
		if (layout == Configuration.ORIENTATION_LANDSCAPE) {//横屏时宽度取屏幕宽度的一半
			width = w.getWindowManager().getDefaultDisplay().getWidth() / 2;
		} else if (layout == Configuration.ORIENTATION_PORTRAIT) {
            width = w.getWindowManager().getDefaultDisplay().getWidth();
		}
		LayoutParams p = w.getAttributes();
		p.width = width;
		p.alpha = 1.0f;
		p.dimAmount = 0.5f;
		p.height = LayoutParams.MATCH_PARENT;

		w.setAttributes(p);
	}

    //通过反射取状态栏的高度，失败时为0
    private int getStatusBarHeight() {
        int statusHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object Obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resID = Integer.parseInt(field.get(Obj).toString());
            statusHeight = getResources().getDimensionPixelSize(resID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    //通过反射取虚拟按键的高度，横屏时先取横屏高度，取不到时再取默认高度
    private int getNavigationBarHeight() {
        // In landscape the landscape field is tried first; -1 marks failure and triggers the
        // default field lookup, which portrait uses directly. If no field can be read, -1 is
        // returned, unlike the 0 from getStatusBarHeight.
        int statusHeight;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            statusHeight = -1;
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object Obj = c.newInstance();
                Field field = c.getField("navigation_bar_height_landscape");
                statusHeight = Integer.parseInt(field.get(Obj).toString());
                statusHeight = getResources().getDimensionPixelSize(statusHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            statusHeight = -1;
        }

	    if(statusHeight ==-1){
		    try {
			    Class<?> c = Class.forName("com.android.internal.R$dimen");
			    Object Obj = c.newInstance();
			    Field field = c.getField("navigation_bar_height");
			    statusHeight = Integer.parseInt(field.get(Obj).toString());
			    statusHeight = getResources().getDimensionPixelSize(statusHeight);
		    } catch (Exception e) {
			    e.printStackTrace();
		    }
	    }

        return statusHeight;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Nothing is moved when neither drawer is requested.
        if (leftDrawerResId == -1 && rightDrawerResId == -1)
            return;

        ViewGroup content = (ViewGroup) getWindow().getDecorView();

        // The cast requires the decor view's first child to be a ViewGroup.
        ViewGroup child = (ViewGroup) content.getChildAt(0);
        content.removeView(child);

        DrawerLayout drawer = drawerLayout;

        // With matching heights the drawers get no top margin. If only the navigation lookup fails
        // (status 48, nav -1), the heights differ and the top margin becomes 48.
        int statusBarHeight = getStatusBarHeight();
        int navigationBarHeight = getNavigationBarHeight();
        boolean noStatusBar;
        //状态栏和虚拟按键高度相等时侧栏不留顶部边距
        noStatusBar = statusBarHeight == navigationBarHeight;

        // Added first so the content is child 0, which DrawerLayout treats as the main view.
        drawer.addView(child);

        // Top margin is the status height unless the heights match; the negative bottom margin is
        // applied only with a fixed width. For example, with status 48 and width 300, the margins
        // are +48 and -48 and sum to zero.
        if (rightDrawerResId != -1) {
            DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if(noStatusBar){
                //从顶部开始
                lp.topMargin = 0;
            }else{
                //从顶部开始下移statusBarHeight距离
                lp.topMargin = statusBarHeight;
            }
            View rightView = View.inflate(this, rightDrawerResId, null);
            lp.gravity = Gravity.RIGHT;
	        if(rightDrawerWidth>0){
		        lp.width = rightDrawerWidth;
		        lp.bottomMargin = -statusBarHeight;
	        }

            rightView.setLayoutParams(lp);

            drawer.addView(rightView);
        }

        // Unlike the right drawer, the left drawer gets the -status bottom margin whenever the
        // heights differ, whether or not a width is set.
        if (leftDrawerResId != -1) {
            DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if(noStatusBar){
                //从顶部开始
                lp.topMargin = 0;
            }else{
                //从顶部开始下移statusBarHeight距离
                //bottomMargin减去相同的值
                lp.topMargin = statusBarHeight;
                lp.bottomMargin = -statusBarHeight;
            }

            View leftView = View.inflate(this, leftDrawerResId, null);
            lp.gravity = Gravity.LEFT;

	        if(leftDrawerWidth>0){
		        lp.width = leftDrawerWidth;
	        }

            leftView.setLayoutParams(lp);

            drawer.addView(leftView);
        }

        // The drawer replaces the original child inside the decor view.
        content.addView(drawer);
    }

}
