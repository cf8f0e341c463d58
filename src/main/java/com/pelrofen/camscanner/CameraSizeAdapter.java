/*
 * List adapter for the camera size popup that labels each size in the activity's sizes list with
 * its megapixel or kilopixel count and dimensions. It checks the row whose position equals the
 * activity's selectedIndex. Rows reuse convertView when given one, and a null sizes list yields
 * zero rows.
 */
package com.pelrofen.camscanner;

import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

class CameraSizeAdapter extends BaseAdapter {
	final SonyCaptureActivity activity;

	CameraSizeAdapter(SonyCaptureActivity captureActivity) {
		activity = captureActivity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();

			convertView = inflater
					.inflate(R.layout.capture_popup_item, null);
		}

		CheckedTextView textView = (CheckedTextView) convertView
				.findViewById(R.id.itemCheckView);
		Camera.Size size = (Camera.Size) activity.sizes.get(position);
		// mSize rounds the pixel count in units of 1024*1024, and mFloor truncates it; e.g.
		// 1280x720 = 921600 pixels is 0.879 units, so mSize is 1 and mFloor is 0.
		int mSize = (int) Math.round(size.width * 1.0 * size.height / (1024 * 1024));
		int mFloor = (int) Math.floor(size.width * 1.0 * size.height
				/ (1024 * 1024));
		
		if(mSize >= 1){
			// Sizes that round up to 1M but fall short of a full 1M are shown in K instead; e.g.
			// 1280x720 shows as 900K (1280x720), because 921600/1024 = 900.
			if(mFloor < 1){
				int kSize = (int) Math.floor(size.width
						* size.height / 1024);
				textView.setText(new StringBuilder(String.valueOf(kSize)).append(
						"K (").append(size.width).append("x").append(size.height)
						.append(")").toString());
			}else{
				// e.g. 2048x1536 = 3145728 pixels, exactly 3 units, shows as 3M (2048x1536).
				textView.setText(new StringBuilder(String.valueOf(mSize))
						.append("M (").append(size.width).append("x")
						.append(size.height).append(")").toString());
			}
		}else{
			// Sizes that round down to 0M are always shown in K; e.g. 640x480 = 307200 pixels
			// shows as 300K.
			int kSize = (int) Math.floor(size.width
					* size.height / 1024);
			textView.setText(new StringBuilder(String.valueOf(kSize)).append(
					"K (").append(size.width).append("x").append(size.height)
					.append(")").toString());
		}

		// Both branches set the check state because recycled rows may still carry the previous
		// row's check.
		if (position == activity.selectedIndex)
			textView.setChecked(true);
		else
			textView.setChecked(false);

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return (activity.sizes != null) ? activity.sizes.get(position) : null;
	}

	@Override
	public int getCount() {
		return (activity.sizes != null) ? activity.sizes.size() : 0;
	}
}
