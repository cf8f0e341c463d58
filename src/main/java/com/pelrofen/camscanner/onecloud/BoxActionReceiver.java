/*
 * Turns OneCloud callbacks into activity launches: the override a starts ImageScannerActivity with
 * the OneCloudData attached, b opens BoxActionCreateActivity with the same extra, and c and d do
 * nothing. Both launches put the data under the key EXTRA_ONE_CLOUD, so the started activities
 * must read it back with that key.
 */
package com.pelrofen.camscanner.onecloud;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.box.onecloud.android.BoxOneCloudReceiver;
import com.box.onecloud.android.OneCloudData;
import com.pelrofen.camscanner.ImageScannerActivity;

/**
 * 处理从Box云盘跳转过来的各种Action
 */
public class BoxActionReceiver extends BoxOneCloudReceiver {

	@Override
	public void a(Context context, OneCloudData oneCloudData) {
		//扫描照片并上传
		Intent intent = new Intent(context, ImageScannerActivity.class);
		intent.setAction("com.pelrofen.camscanner.SCAN_IMAGE_ONECLOUD");
		Uri uri=Uri.parse("file:///fakeuri");
		intent.setData(uri);
		intent.putExtra("scanner_image_src", 5);
		// Required because this Context comes from a receiver, not an activity; Android refuses to
		// start an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_ONE_CLOUD", oneCloudData);
		context.startActivity(intent);
	}

	@Override
	public void b(Context context, OneCloudData oneCloudData) {
		//将文档保存在Box上
		Intent intent = new Intent(context, BoxActionCreateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_ONE_CLOUD", oneCloudData);
		context.startActivity(intent);
	}

	@Override
	public void c(Context context, OneCloudData oneCloudData) {
	}

	@Override
	public void d(Context context, OneCloudData oneCloudData) {
	}
}
