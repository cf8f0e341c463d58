package com.pelrofen.camscanner;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == activity.pageCount - 1) {
            activity.indicatorView.startAnimation(activity.showAnim);
            activity.indicatorView.setVisibility(View.VISIBLE);
        } else if (activity.indicatorView.getVisibility() == View.VISIBLE) {
            activity.indicatorView.startAnimation(activity.hideAnim);
            activity.indicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
