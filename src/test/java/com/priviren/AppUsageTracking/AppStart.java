/*
 * Runs the whole app once under Robolectric as a smoke run. It resolves the launcher activity from
 * the package manager, builds it through setup, starts the tracking service if the activity asked
 * for one, and waits for the main list to get an adapter. It then prints each visible row's text
 * and writes a PNG of the window under target/screens. Nothing is asserted, so the test fails only
 * if a step throws.
 */
package com.priviren.AppUsageTracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a launcher would, prints the rows its main screen shows and draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launcher entry, so this follows whichever activity
		// is declared as the entry point.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) {
			// startCommand(0, 1) passes no flags and start id 1, as for a first start.
			Robolectric.buildService(AppUsageTrackingService.class, service).create().startCommand(0, 1);
		}

		ListView list = null;
		// At most 100 rounds of idling plus a 20 ms sleep, about two seconds, give background
		// loads time to set the adapter. The loop stops as soon as the list has one.
		for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			list = (ListView) activity.findViewById(R.id.ListView);
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Only rows laid out as children are printed, not every adapter item.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			System.out.println("row " + i + ": " + text(list.getChildAt(i)));
		}

		View window = activity.getWindow().getDecorView();
		// The native graphics mode declared on the class lets the decor view draw into a real
		// bitmap at its laid-out size.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/screens/main.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file.getAbsolutePath());
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			// Nested texts are collected depth first and joined with two spaces.
			text.append(text.length() > 0 ? "  " : "").append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString().trim();
	}
}
