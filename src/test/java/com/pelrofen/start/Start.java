package com.pelrofen.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.camscanner.MainMenuActivity;
import com.pelrofen.server.CloudServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): Robolectric, as the app's host, boots the manifest's Application
 * and the launcher with the stand-in cloud server running, prints the texts on the screen and
 * draws the window into target/start.png. It is not one of the tests (its name doesn't match
 * surefire's test patterns); `-Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		CloudServer server = CloudServer.start();
		try {
			Activity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
			ShadowLooper.idleMainLooper();
			View window = activity.getWindow().getDecorView();
			System.out.println("== " + activity.getTitle() + " (cloud server at " + server.url() + ")");
			print(window);
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			FileOutputStream out = new FileOutputStream("target/start.png");
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== picture of the window: target/start.png");
		} finally {
			server.stop();
		}
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
