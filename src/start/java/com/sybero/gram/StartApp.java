/*
 * Boots the app under Robolectric's native graphics. It starts ApiServer and points
 * ExpressGram.apiBaseUrl at it before any activity is built. The launcher activity is resolved
 * through the package manager, created through setup, and the main looper is drained. The decor
 * view is then measured, laid out and drawn at 480x800 into a PNG, and the server is stopped.
 */
package com.sybero.gram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;

/**
 * The start: Robolectric is the host. It creates the Application from the manifest; this class
 * does the launcher's part (the manifest's MAIN/LAUNCHER activity), points the app at the server
 * stand-in on 127.0.0.1 and writes the screen shown to target/start.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start();
		// Assigned before the activity is built, so the url is already in place during its setup.
		ExpressGram.apiBaseUrl = server.baseUrl();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launch intent, so a manifest change of launcher is followed
		// without editing this code.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs everything already queued on the main looper, so the drawn frame includes its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the 480x800 size regardless of what the views ask for.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// The bitmap matches the layout size, so the whole decor view fits into it.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Started " + launcher.getSimpleName() + "; screen written to " + out.getAbsolutePath());
		server.stop();
	}
}
