/*
 * Holds one ad's id, links, text, priority and decoded image, together with the ad view it belongs
 * to.
 */
package com.pelrofen.isad;

import android.graphics.Bitmap;

class AdItem {
	final PelrofenAdView adView;

	AdItem(PelrofenAdView adView) {
		this.adView = adView;
	}

	String id;
	String imageDate;
	String imageUrl;
	String marketUrl;
	String webUrl;
	String text;
	int priority;
	Bitmap image;

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("id:").append(id).append("\t");
		// Only the length of imageDate is logged, not its content.
		buf.append("image_date:+").append(imageDate!=null?imageDate.length():"null").append("\t");
		buf.append("image_url").append(imageUrl).append("\t");
		buf.append("market:").append(marketUrl).append("\t");
		buf.append("web:").append(webUrl).append("\t");
		buf.append("text").append(text).append("\t");
		buf.append("priority:").append(priority);
		return buf.toString();
	}
}
