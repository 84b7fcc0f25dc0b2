/*
 * Starts the app under Robolectric the way a launcher would, follows it screen by screen, and
 * reports what the last screen shows. The test starts the local forum server, marks external
 * storage as mounted, and resolves the package's launch intent. It then builds the activity each
 * intent names and idles the main looper until that activity starts another. The final screen's
 * visible texts are printed, and its decor view is drawn at 480×800 into target/start.png.
 */
package com.galvedex.yanyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The README's start: the app in its host (Robolectric), from the manifest's launcher, past the splash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		forumserver.ForumServer.start();
		// a phone has its external storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity current = null;
		// At most 60 screens are followed, so activities that keep starting one another cannot
		// loop forever; a null intent ends the walk.
		for (int round = 0; round < 60 && intent != null; round++) {
			String name = intent.getComponent() != null ? intent.getComponent().getClassName() : String.valueOf(intent);
			Class<?> cls;
			try {
				// If the named class cannot be loaded, the walk stops and the screen built last
				// stays as current.
				cls = Class.forName(name);
			} catch (ClassNotFoundException e) {
				System.out.println("START: " + name + " is not in the build yet; stopped here");
				break;
			}
			System.out.println("START: showing " + name);
			@SuppressWarnings("unchecked")
			Activity next = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
			current = next;
			intent = null;
			// Each screen gets up to 100 rounds of 100 ms of looper time (10 s simulated) plus a
			// real 20 ms sleep for background threads. Both the application's and the activity's
			// started-intent queues are checked.
			for (int i = 0; i < 100 && intent == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (intent == null) intent = shadowOf(current).getNextStartedActivity();
			}
		}
		// current is still null only when there was no launch intent or its class could not be
		// loaded.
		if (current == null) return;
		System.out.println("START: the app shows " + current.getClass().getName());
		View root = current.getWindow().getDecorView();
		print(root);
		// Measuring and laying out at the bitmap's exact size makes the drawing fill the 480×800
		// image.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("START: screenshot target/start.png");
	}

	private static void print(View v) {
		// Views that are invisible or gone are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  text: " + ((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
