/*
 * Runs the Optimize screen against a sticky broadcast of 73% while discharging. The paused
 * AsyncTask executor is swapped so each test decides when, or whether, the progress task runs. The
 * tests cover a first run that credits coins and stores the estimate, a repeat run, and a screen
 * destroyed partway through a run.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class OptimizeTest {

	@After
	public void restoreTasks() {
		// The executor override is held by the shadow across tests, so it is reset after each one.
		ShadowPausedAsyncTask.reset();
	}

	@Test
	public void firstRunShowsTimeLeftThenCreditsCoinsAndStoresTheEstimate() {
		// The progress task runs once the battery broadcast has arrived, as its 5 s lead gives on
		// a phone.
		List<Runnable> tasks = new ArrayList<>();
		// Tasks are parked in the list instead of run, so the screen's opening state can be
		// checked before the task has any effect.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				Battery.changed(73, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));

		Optimize activity = Robolectric.buildActivity(Optimize.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("73%", ((TextView) activity.findViewById(R.id.batteryPercentage)).getText().toString());
		assertEquals("50", ((TextView) activity.findViewById(R.id.txtcoinvalue)).getText().toString());
		// At 73%, the estimate of 7 hours and 18 minutes is split across two counters.
		assertEquals("7 Hours ", activity.counterView.getText().toString());
		assertEquals("18 Minute", activity.counterView1.getText().toString());

		tasks.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences pref = activity.getSharedPreferences("pref", 0);
		// The balance starts at the first-run value of 50, and the finished run adds 20, giving
		// "70". A "flag" of "1" records that the first run is done.
		assertEquals("70", pref.getString("CurrentCoinValue", "0"));
		assertEquals("1", pref.getString("flag", "0"));
		assertTrue(pref.getString("LastOptimize", "0").matches("\\d\\d:\\d\\d"));
		assertEquals("7", pref.getString("Hours", "0"));
		// The minutes count up from 18 by a random 8 to 19.
		int minute = Integer.parseInt(pref.getString("Minute", "0"));
		// The stored minutes can lie anywhere from 18 + 8 = 26 to 18 + 19 = 37, so only the range
		// is checked.
		assertTrue(minute >= 26 && minute <= 37);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void runTwoHoursAfterTheLastShowsIconsAndAFreshEstimate() {
		// With "flag" already set and a last-run time two hours away, the screen takes its repeat
		// path and builds the icon grid.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putString("flag", "1")
				.putString("flagforimage", "1").putString("Hours", "6").putString("Minute", "0")
				.putString("LastOptimize", Battery.twoHoursAway()).commit();
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				Battery.changed(73, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
		// This executor drops every task, so the progress task never runs and only the screen's
		// opening state is checked.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
		});

		Optimize activity = Robolectric.buildActivity(Optimize.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.grid.getAdapter());
		assertEquals("7 Hours ", activity.counterView.getText().toString());
		assertEquals("18 Minute", activity.counterView1.getText().toString());
	}

	@Test
	public void screenClosedDuringTheRunEndsItsTask() {
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				Battery.changed(73, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
		// Rotating the phone destroys the screen before the run reaches step 50.
		Robolectric.buildActivity(Optimize.class).setup().pause().stop().destroy();

		// The task runs only after the activity is destroyed. The balance staying at "50" shows
		// that the run ended without crediting coins.
		tasks.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50", RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0)
				.getString("CurrentCoinValue", "0"));
	}
}
