/*
 * Tracks ViewPager events for the page viewer. On a new page it resets the zoom of the page being
 * left, updates the current position, page info and title, and refills the pack panel if it is
 * open. The drag state is copied into pagerDragging, which ImageTouchListener reads.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.view.ImageViewTouch;

class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	PageChangeListener(ImagePageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// The lookup runs before currentPosition is updated, so the tag names the page being left;
		// a scale above 1.01, such as 1.5, is reset to 1.
		final ImageViewTouch view = (ImageViewTouch) fragment.viewPager
				.findViewWithTag("ImagePageViewFragment"
						+ fragment.currentPosition);
		if ((view != null)
				&& (view.getScale() > 1.01000000000000001F)) {
			view.zoomTo(1F);
		}


		fragment.currentPosition = position;

		fragment.refreshPageInfo();

		if (fragment.getCurrentPageItem() != null) {
			ImagePageViewFragment.updateTitle(fragment, fragment.getCurrentPageItem());
		}

		// Only an expanded pack is hidden, refilled with the new page and shown again.
		if (fragment.packHelper.expanded) {
			fragment.packHelper.hide();
			ImagePackVisibilityHelper.setPackItem(fragment.packHelper,
					fragment.pageAdapter.getPage(fragment.currentPosition));

			fragment.packHelper.show();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// 1: the pager is being dragged
		if (arg0 == 1) {
			fragment.pagerDragging = true;
		} else {
			fragment.pagerDragging = false;
		}
	}

	final ImagePageViewFragment fragment;
}
