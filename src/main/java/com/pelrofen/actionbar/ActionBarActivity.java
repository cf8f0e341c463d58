/*
 * Extends the support ActionBarActivity with several behaviours: it turns on the up button, closes
 * the screen when home is pressed, copies titles to the action bar and hands out an
 * ActionBarMenuInflater. It also reports lifecycle steps to the Application when that implements
 * ActivityStateListener and can size the window by orientation. In onPostCreate, attachDrawers
 * wraps either the view named by contentViewId or the decor view's first child in drawerLayout,
 * together with side drawers inflated from the resource ids. applyWindowLayout sets
 * windowSizeApplied, so every later configuration change recomputes the window size.
 */
package com.pelrofen.actionbar;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import java.lang.reflect.Field;

public class ActionBarActivity extends android.support.v7.app.ActionBarActivity {

	/**
	 * Neither wrap method creates this layout; both add views straight into it, so it must be set
	 * before onPostCreate runs whenever a drawer id is set.
	 */
	DrawerLayout drawerLayout;

	/**
	 * A value above zero makes attachDrawers wrap only that view; zero or below wraps the whole
	 * decor content.
	 */
	int contentViewId;

	/**
	 * -1 means no drawer on that side; with both at -1 the wrap methods return without touching
	 * the view tree.
	 */
	int leftDrawerResId = -1;
	int rightDrawerResId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception while reaching the support bar is swallowed so the rest of onCreate still
		// runs.
		try {
			ActionBar bar = getSupportActionBar();
			if (bar != null) {
				bar.setDisplayHomeAsUpEnabled(true);
			}
		}catch (Exception e) {
			// ignored
		}
		// State codes sent to the listener: 0 create, 1 start, 2 resume, 3 pause, 4 stop, 5
		// destroy, each reported after the super call.
		if (getApplication() instanceof ActivityStateListener) {
			((ActivityStateListener) getApplication()).onActivityStateChanged(ActionBarActivity.this, 0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (getApplication() instanceof ActivityStateListener) {
			((ActivityStateListener) getApplication()).onActivityStateChanged(ActionBarActivity.this, 4);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getApplication() instanceof ActivityStateListener) {
			((ActivityStateListener) getApplication()).onActivityStateChanged(ActionBarActivity.this, 5);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getApplication() instanceof ActivityStateListener) {
			((ActivityStateListener) getApplication()).onActivityStateChanged(ActionBarActivity.this, 3);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getApplication() instanceof ActivityStateListener) {
			((ActivityStateListener) getApplication()).onActivityStateChanged(ActionBarActivity.this, 2);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getApplication() instanceof ActivityStateListener) {
			((ActivityStateListener) getApplication()).onActivityStateChanged(ActionBarActivity.this, 1);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home item finishes the activity but still falls through, so the super handler
			// also runs and its result is returned.
			case android.R.id.home:
				finish(); //左上角图标实现功能
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

		// The bar is updated only when one exists; the window title above is set either way.
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setTitle(title);
		}
	}

	@Override
	public MenuInflater getMenuInflater() {
		// A new inflater is built on every call; it inflates normally, then reapplies showAsAction
		// and actionLayout through MenuItemCompat.
		return new ActionBarMenuInflater(this, this, super.getMenuInflater());
	}

	public ActionBar getActionBarCompat() {
		return getSupportActionBar();
	}

	boolean windowSizeApplied = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (windowSizeApplied) {
			applyWindowLayout(getWindow());
		}
	}

	/**
	 * Width is half the display width in landscape (1920 becomes 960), the full width in portrait,
	 * and -1 (MATCH_PARENT) for any other orientation. Height is the display height minus
	 * getNavigationBarHeight, which is 0 when reflection fails, so the full height is used then.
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
		//高度减去虚拟按键部分
		p.height = w.getWindowManager().getDefaultDisplay().getHeight() - getNavigationBarHeight();

		w.setAttributes(p);
	}

    //通过反射取状态栏的高度，失败时为0
    private int getStatusBarHeight() {
        int statusHeight = 0;
        try {
            // The internal dimen class is loaded by name and the field value is parsed as a
            // resource id; any failure is caught and leaves 0.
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

    //通过反射取虚拟按键的高度，失败时为0
    private int getNavigationBarHeight() {
        int statusHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object Obj = c.newInstance();
            Field field = c.getField("navigation_bar_height");
            int resID = Integer.parseInt(field.get(Obj).toString());
            statusHeight = getResources().getDimensionPixelSize(resID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

	// wrap entire window content with drawers
	// call it in attachDrawers
	void wrapContentWithDrawers() {
		// Returns with no views moved when neither drawer id is set.
		if (leftDrawerResId == -1 && rightDrawerResId == -1)
			return;

		// The decor view's first child is detached here and re-added at index 0 after the drawers,
		// because DrawerLayout treats its first child as the main content.
		ViewGroup content = (ViewGroup) getWindow().getDecorView();

		View child = content.getChildAt(0);
		content.removeView(child);

		DrawerLayout drawer = drawerLayout;

		if (leftDrawerResId != -1) {
			View leftView = View.inflate(this, leftDrawerResId, null);
			DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.LEFT;

			// Top margin rule: equal heights give -status, API 11 to 13 gives -status, otherwise
			// +status. With status 50 and nav 96 on API 19, topMargin becomes +50. When both
			// lookups fail, both are 0 and the margin stays 0.
			int statusBarHeight = getStatusBarHeight();
			int navigationBarHeight = getNavigationBarHeight();
            if(statusBarHeight == navigationBarHeight){//状态栏与虚拟按键高度相同
                lp.topMargin -= statusBarHeight;//侧栏从顶部开始
            } else {
                if(Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13){//HoneyComb 3.0 ~ 3.2
                    lp.topMargin -= statusBarHeight;//侧栏从顶部开始
                }else{
                    lp.topMargin += statusBarHeight;//侧栏从状态栏以下开始
                }
            }
			leftView.setLayoutParams(lp);

			drawer.addView(leftView);
		}

		if (rightDrawerResId != -1) {
			View rightView = View.inflate(this, rightDrawerResId, null);
			DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.RIGHT;

			// Same margin rule as the left drawer.
			int statusBarHeight = getStatusBarHeight();
			int navigationBarHeight = getNavigationBarHeight();
            if(statusBarHeight == navigationBarHeight){//状态栏与虚拟按键高度相同
                lp.topMargin -= statusBarHeight;//侧栏从顶部开始
            } else {
                if(Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13){//HoneyComb 3.0 ~ 3.2
                    lp.topMargin -= statusBarHeight;//侧栏从顶部开始
                }else{
                    lp.topMargin += statusBarHeight;//侧栏从状态栏以下开始
                }
            }
			rightView.setLayoutParams(lp);

			drawer.addView(rightView);
		}

		drawer.addView(child, 0);

		content.addView(drawer);
	}

	void wrapViewWithDrawers() {
		if (leftDrawerResId == -1 && rightDrawerResId == -1)
			return;

		// The chosen view keeps its own parent; the drawer holding it is appended to that parent's
		// end, and neither drawer gets any margin adjustment.
		View content = findViewById(contentViewId);

		ViewGroup parent = (ViewGroup) content.getParent();
		parent.removeView(content);

		DrawerLayout drawer = drawerLayout;
		// Added before the drawers so the content sits at index 0.
		drawer.addView(content);

		if (leftDrawerResId != -1) {
			View leftView = View.inflate(this, leftDrawerResId, null);
			DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.LEFT;
			leftView.setLayoutParams(lp);

			drawer.addView(leftView);
		}

		if (rightDrawerResId != -1) {
			View rightView = View.inflate(this, rightDrawerResId, null);
			DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.RIGHT;
			rightView.setLayoutParams(lp);

			drawer.addView(rightView);
		}

		parent.addView(drawer);
	}

	void attachDrawers() {
		if (contentViewId > 0) {
			wrapViewWithDrawers();
		} else {
			wrapContentWithDrawers();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// onPostCreate runs after onCreate, so the content set there is already in the window when
		// it is wrapped.
		attachDrawers();
	}

}
