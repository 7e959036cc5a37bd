/*
 * Tests the Battery tab of ViewPagerMain and the ongoing notification posted by BatteryReceiver,
 * both fed from the sticky broadcast built by Battery. The expected texts pin down the level, the
 * readings and the time-left estimate, and whether a saved estimate in the "pref" preferences
 * replaces it. Further tests check that restarting the service keeps one receiver and an unchanged
 * notification layout, and that a bought skin file is drawn into the battery frame.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BatteryTabTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Activity openBatteryTab(int level, int status) {
		// Plugged is 0, so every tab test runs unplugged; the status alone decides between the
		// discharging and charging captions.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(Battery.changed(level, status, 0));
		return Robolectric.buildActivity(ViewPagerMain.class).setup().get();
	}

	@Test
	public void unpluggedShowsLevelReadingsAndTimeLeft() {
		Activity activity = openBatteryTab(57, BatteryManager.BATTERY_STATUS_DISCHARGING);
		View root = activity.getWindow().getDecorView();

		assertEquals("57%", text(root, R.id.batteryPercentage));
		assertEquals("28.7\u00B0C", text(root, R.id.txttemprature));
		assertEquals("4.123V", text(root, R.id.txtvoltage));
		assertEquals("Li-ion", text(root, R.id.txttechnology));
		assertEquals("Time Left :", text(root, R.id.txt1));
		// These are the fixed values the estimate must give at 57% while discharging; the same
		// figures reappear in the notification tests.
		assertEquals(" 5 Hours 42 Minute", text(root, R.id.txt2));
	}

	@Test
	public void chargingShowsChargingTimeLeft() {
		View root = openBatteryTab(63, BatteryManager.BATTERY_STATUS_CHARGING).getWindow().getDecorView();

		assertEquals("Charging Time Left :", text(root, R.id.txt1));
		// At 63% and charging, the tab switches to the charging caption and its own estimate.
		assertEquals(" 3 Hours 42 Minute", text(root, R.id.txt2));
	}

	@Test
	public void optimizedEstimateShowsOnTabAndNotificationWithinTwentyMinutes() {
		Context context = RuntimeEnvironment.getApplication();
		// "kk:mm" is a 24-hour clock running from 01 to 24, the format the stored LastOptimize
		// time is written in; here it is stamped with the current time.
		context.getSharedPreferences("pref", 0).edit().putString("Hours", "6").putString("Minute", "0")
				.putString("LastOptimize", new SimpleDateFormat("kk:mm").format(new Date())).commit();

		View root = openBatteryTab(57, BatteryManager.BATTERY_STATUS_DISCHARGING).getWindow().getDecorView();
		// With the estimate just stamped, the saved 6 hours 0 minutes replace the computed 5 hours
		// 42.
		assertEquals(" 6 Hours 0 Minute", text(root, R.id.txt2));

		// Creating and starting the service produces notification id 1, which is read back from
		// the shadow NotificationManager.
		Robolectric.buildService(BatteryReceiver.class).create().startCommand(0, 1);
		Notification notification = shadowOf((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		View content = notification.contentView.apply(context, null);
		assertEquals("Time Left :6 Hours 0 Minute", text(content, R.id.batteryper));
	}

	@Test
	public void notificationShowsLevelIconAndTimeLeft() {
		Context context = RuntimeEnvironment.getApplication();
		context.sendStickyBroadcast(Battery.changed(57, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
		Robolectric.buildService(BatteryReceiver.class).create().startCommand(0, 1);

		Notification notification = shadowOf((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
		// The small icon is the per-level drawable, here the one for 57.
		assertEquals(R.drawable.battery_digit_57, notification.getSmallIcon().getResId());
		View content = notification.contentView.apply(context, null);
		assertEquals("57%", text(content, R.id.textView2));
		assertEquals("28.7\u00B0C", text(content, R.id.txttemp));
		assertEquals("Time Left :5 Hours 42 Minute", text(content, R.id.batteryper));
	}

	@Test
	public void estimateSavedTwoHoursAgoGivesWayOnTabAndNotification() {
		Context context = RuntimeEnvironment.getApplication();
		// The helper moves two hours toward midday so the time stays on the same date: at 09:00 it
		// gives 11:00, and at 15:00 it gives 13:00.
		context.getSharedPreferences("pref", 0).edit().putString("Hours", "6").putString("Minute", "0")
				.putString("LastOptimize", Battery.twoHoursAway()).commit();

		View root = openBatteryTab(57, BatteryManager.BATTERY_STATUS_DISCHARGING).getWindow().getDecorView();
		// Two hours away, the saved estimate is ignored and the computed one returns, on the tab
		// and in the notification.
		assertEquals(" 5 Hours 42 Minute", text(root, R.id.txt2));

		Robolectric.buildService(BatteryReceiver.class).create().startCommand(0, 1);
		Notification notification = shadowOf((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		View content = notification.contentView.apply(context, null);
		assertEquals("Time Left :5 Hours 42 Minute", text(content, R.id.batteryper));
	}

	private static int size(Notification notification) {
		// The content view's parcel size grows with each action recorded in the RemoteViews, so it
		// measures how much the layout holds.
		Parcel parcel = Parcel.obtain();
		notification.contentView.writeToParcel(parcel, 0);
		int size = parcel.dataSize();
		parcel.recycle();
		return size;
	}

	@Test
	public void notificationRestartsKeepOneReceiverAndOneLayoutsText() {
		Context context = RuntimeEnvironment.getApplication();
		context.sendStickyBroadcast(Battery.changed(57, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
		ServiceController<BatteryReceiver> controller = Robolectric.buildService(BatteryReceiver.class)
				.create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int first = size(shadowOf(manager).getNotification(1));

		// The alarm starts the service again every minute.
		controller.startCommand(0, 2).startCommand(0, 3);
		Intent changed = new Intent(Intent.ACTION_BATTERY_CHANGED);
		BroadcastReceiver receiver = controller.get().battery_receiver_Service;
		// frequency counts registrations of the same receiver instance; more than one would mean
		// each start registered it again.
		assertEquals(1, Collections.frequency(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(changed), receiver));
		// The size is unchanged after two more starts, so the notification layout did not collect
		// the same text updates again.
		assertEquals(first, size(shadowOf(manager).getNotification(1)));

		controller.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(changed).contains(receiver));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void boughtSkinFillsTheBatteryAfterTheNextBroadcast() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("pref", 0).edit().putString("Image", "images/simple/skin_test.png").commit();
		File folder = new File("/sdcard/.powerSaver");
		// Records whether /sdcard already existed, so cleanup removes it only if this test created
		// it.
		boolean madeSdcard = !folder.getParentFile().exists();
		folder.mkdirs();
		// The file is named like the last segment of the "Image" path and is written as a 20 by 20
		// solid magenta PNG.
		File skin = new File(folder, "skin_test.png");
		Bitmap solid = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		solid.eraseColor(Color.MAGENTA);
		try {
			try (FileOutputStream out = new FileOutputStream(skin)) {
				solid.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Activity activity = openBatteryTab(57, BatteryManager.BATTERY_STATUS_DISCHARGING);
			// A further, non-sticky broadcast at 58% reaches the open tab; idling the main looper
			// delivers it.
			context.sendBroadcast(Battery.changed(58, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
			ShadowLooper.idleMainLooper();
			View root = activity.getWindow().getDecorView();

			Bitmap shown = ((BitmapDrawable) root.findViewById(R.id.batteryframe).getBackground()).getBitmap();
			assertEquals(Color.MAGENTA, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		} finally {
			skin.delete();
			folder.delete();
			if (madeSdcard) {
				folder.getParentFile().delete();
			}
		}
	}
}
