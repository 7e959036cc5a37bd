package com.calnovia.batterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Does the host's part of starting the app, as the README's start command: resolves the
 * MAIN/LAUNCHER activity from the manifest, creates and resumes it, creates the services it asks
 * to start, and saves a picture of its window to target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The system's sticky battery state, as a phone unplugged at 57% would have it.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(Battery.changed(57, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class),
				launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name))
				.setup().get();

		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		Map<String, ServiceController<? extends Service>> services = new HashMap<>();
		Intent started;
		while ((started = application.getNextStartedService()) != null) {
			String name = started.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(
						Class.forName(name).asSubclass(Service.class), started).create());
				System.out.println("Created service " + name);
			}
			services.get(name).withIntent(started).startCommand(0, services.size());
		}
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + info.activityInfo.name + "; picture in target/main-screen.png");
	}
}
