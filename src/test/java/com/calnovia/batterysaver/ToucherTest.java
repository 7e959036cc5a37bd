/*
 * Covers the floating bubble. The main screen's switch stores the choice and starts the
 * TouchActivity service. The service adds one draggable view to the window manager; that view
 * remembers its position and opens Toucher_Animation on a tap. Toucher_Animation either reports
 * "Excellent" after a recent boost, or cleans running apps, reports the count and the memory
 * freed, stores the time and closes.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.kyleduo.switchbutton.SwitchButton;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class ToucherTest {

	/**
	 * Builds a single-pointer event whose down time and event time are both now, and dispatches it
	 * straight to the view, so no input system is involved.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void switchStoresTheChoiceAndStartsTheToucher() {
		ViewPagerMain activity = Robolectric.buildActivity(ViewPagerMain.class).setup().get();
		// Drains the services started during setup, so the next one read is the one the switch
		// starts.
		while (shadowOf(activity).getNextStartedService() != null) {
		}
		((SwitchButton) activity.findViewById(R.id.switchappcleaner)).setChecked(true);

		assertEquals("true", activity.getSharedPreferences("pref", 0).getString("ToucherValue", "0"));
		assertEquals(TouchActivity.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void bubbleFloatsMovesWhenDraggedAndOpensTheBoostOnTap() {
		Context context = RuntimeEnvironment.getApplication();
		// Starting the service adds its bubble through the window manager, and Robolectric's
		// shadow of the window manager keeps the list of added views.
		Robolectric.buildService(TouchActivity.class).create().startCommand(0, 1);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
				context.getSystemService(Context.WINDOW_SERVICE))).getViews();
		assertEquals(1, views.size());
		View bubble = views.get(0);

		touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
		touch(bubble, MotionEvent.ACTION_MOVE, 110, 60);
		touch(bubble, MotionEvent.ACTION_UP, 110, 60);
		// A drag from (10, 10) to (110, 60) moves the bubble by (100, 50), and that position is
		// stored as floats under "x" and "y" in the preferences file opened here.
		SharedPreferences xy = context.getSharedPreferences("x```y", 0);
		assertEquals(100f, xy.getFloat("x", 0), 0f);
		assertEquals(50f, xy.getFloat("y", 0), 0f);

		// A down and an up at the same point, with no move between them, counts as a tap and
		// starts Toucher_Animation.
		touch(bubble, MotionEvent.ACTION_DOWN, 110, 60);
		touch(bubble, MotionEvent.ACTION_UP, 110, 60);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Toucher_Animation.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void boostWithinTwoMinutesOnlyShowsExcellent() {
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
				.putString("LastOptimize", new SimpleDateFormat("kk:mm").format(new Date())).commit();
		Toucher_Animation activity = Robolectric.buildActivity(Toucher_Animation.class).setup().get();

		assertEquals("Excellent", activity.txtprocess.getText().toString());
		assertTrue(activity.isFinishing());
	}

	/** A phone's memory figures for each process, which Robolectric leaves unanswered. */
	@Implements(ActivityManager.class)
	public static class ShadowProcessMemory extends ShadowActivityManager {
		/**
		 * Returns one new MemoryInfo per pid, with all fields zero, so the caller gets an array of
		 * the length it asked for.
		 */
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
			}
			return infos;
		}
	}

	@Test
	@Config(shadows = ShadowProcessMemory.class)
	public void boostCleansRunningAppsAndStoresTheTime() {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		// Registers one running app through BatteryMonitorTest's helper, so the screen adds one
		// icon to frmimg.
		BatteryMonitorTest.runningApp(services, "org.example.music", "Music", 1);
		Toucher_Animation activity = Robolectric.buildActivity(Toucher_Animation.class).setup().get();
		// Ten seconds of virtual time lets the screen's delayed steps run before the icons are
		// counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		assertEquals(1, ((FrameLayout) activity.findViewById(R.id.frmimg)).getChildCount());
		// Robolectric draws no frame after the icons' layout animation is done, so the end that a
		// phone's next frame reports is reported here.
		((FrameLayout) activity.findViewById(R.id.frmimg)).getLayoutAnimationListener().onAnimationEnd(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// One icon was added, so one process is reported as cleaned. Only the shape of the memory
		// text is checked.
		assertEquals("1 Process Has Been Cleaned", activity.txtprocess.getText().toString());
		assertTrue(activity.txtmemory.getText().toString().matches("Memory Release \\d+ MB"));
		assertTrue(activity.getSharedPreferences("pref", 0).getString("LastOptimize", "0").matches("\\d\\d:\\d\\d"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void boostTwoHoursAfterTheLastCleansAndClosesWithNoAppsRunning() {
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
				.putString("LastOptimize", Battery.twoHoursAway()).commit();
		Toucher_Animation activity = Robolectric.buildActivity(Toucher_Animation.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		FrameLayout icons = (FrameLayout) activity.findViewById(R.id.frmimg);
		// With no running apps registered, no icons are added. Ending the layout animation still
		// completes the run, with a count of 0.
		assertEquals(0, icons.getChildCount());
		icons.getLayoutAnimationListener().onAnimationEnd(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("0 Process Has Been Cleaned", activity.txtprocess.getText().toString());
		assertTrue(activity.isFinishing());
	}
}
