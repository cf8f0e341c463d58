/*
 * Runs on the handler's thread and turns a loaded ad list (message 1001) into child views of the
 * ad view, one per item, then starts automatic flipping between them. Items with a bitmap become
 * bottom-aligned image views and the rest become text views. Each view carries its item as its tag
 * for AdClickListener.
 */
package com.pelrofen.isad;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class AdHandler extends Handler {
	final PelrofenAdView adView;

	AdHandler(PelrofenAdView adView) {
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// ad list loaded; a null list falls back to the default ads
		case 1001:

			List<AdItem> objs = null;
			if (msg.obj != null) {
				objs = (List<AdItem>) msg.obj;
			}

			if (objs == null) {
				objs = adView.createDefaultAds();
			}

			// Stops without building views when no list is available or the ad view has been
			// detached; the static cache is left unchanged in that case.
			if (objs == null || adView.detached) {
				return;
			}
			PelrofenAdView.cachedAds = objs;
			for (AdItem item : objs) {
				View view;
				if (item.image != null) {
					view = new ImageView(adView.getContext());
					android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
							android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
					layoutParams.gravity = Gravity.BOTTOM;
					view.setLayoutParams(layoutParams);
					((ImageView) view).setImageBitmap(item.image);
				} else {
					view = new TextView(adView.getContext());
					view.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
							android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
							android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
					((TextView) view).setText(item.text);
				}
				view.setTag(item);
				view.setOnClickListener(adView.listener_view);
				adView.addView(view);
			}
			// refreshInterval is in seconds, so for example 30 gives a 30000 ms flip interval.
			adView.setFlipInterval(PelrofenAdView.refreshInterval * 1000);
			adView.startFlipping();
			break;

		}
		super.handleMessage(msg);
	}

}
