/*
 * Tests the running-apps page of ViewPagerMain by feeding fake running services to the shadow
 * ActivityManager. The list must show each other app once with its label and icon, and its button
 * must open the system battery usage screen. The activity must also cope with going away before
 * its background load finishes.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

	@Before
	public void runTasksInPlace() {
		// Background tasks run inline, so the list is filled before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void restoreTasks() {
		ShadowPausedAsyncTask.reset();
	}

	/** Installs an app with this label and reports each of its services as running. */
	static void runningApp(List<ActivityManager.RunningServiceInfo> services, String packageName,
			String label, int serviceCount) {
		Context context = RuntimeEnvironment.getApplication();
		// The app's own package is already installed, so only other packages are added, each with
		// a label and a solid icon.
		if (!packageName.equals(context.getPackageName())) {
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packageName;
			info.applicationInfo.nonLocalizedLabel = label;
			shadowOf(context.getPackageManager()).installPackage(info);
			shadowOf(context.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
		}
		for (int i = 0; i < serviceCount; i++) {
			ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
			service.service = new ComponentName(packageName, packageName + ".Service" + i);
			service.process = packageName;
			// Pids count up from 100 with the list size, so every fake service gets a distinct
			// pid.
			service.pid = 100 + services.size();
			service.activeSince = 60000;
			services.add(service);
		}
		// The shadow gets the whole accumulated list on each call, so the last call defines every
		// running service.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
	}

	@Test
	public void listsOtherAppsWithRunningServicesOnceEach() {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		runningApp(services, "org.example.music", "Music", 2);
		runningApp(services, "org.example.mail", "Mail", 1);
		// The app's own service must not appear in the list.
		runningApp(services, RuntimeEnvironment.getApplication().getPackageName(), "", 1);

		ViewPagerMain activity = Robolectric.buildActivity(ViewPagerMain.class).setup().get();
		// Index 3 is the fourth page, the one holding listView1.
		activity.pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.listView1);
		ListAdapter adapter = list.getAdapter();
		// Music has two services and Mail one, so two rows means each app is listed once and this
		// app not at all.
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("Music", ((TextView) row.findViewById(R.id.txtappname)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.imgappicon)).getDrawable());
		assertEquals("Mail", ((BatteryMonitor.AppData) adapter.getItem(1)).getName());

		activity.findViewById(R.id.btnbatteryusages).performClick();
		Intent usage = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, usage.getAction());
	}

	@Test
	public void leavingBeforeTheListIsBuiltIsQuiet() {
		List<Runnable> tasks = new ArrayList<>();
		// Queues tasks instead of running them, so the load is still pending when the activity is
		// destroyed.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		ActivityController<ViewPagerMain> controller = Robolectric.buildActivity(ViewPagerMain.class).setup();
		controller.get().pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();

		// Runs the queued load after destroy; the test passes only if finishing it on a destroyed
		// activity throws nothing.
		tasks.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isDestroyed());
	}
}
