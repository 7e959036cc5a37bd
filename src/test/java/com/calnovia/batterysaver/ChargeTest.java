/*
 * Checks that the charge page of ViewPagerMain shows the latest sticky battery broadcast as level,
 * status and power source, and that a later broadcast replaces all three texts.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	/**
	 * Reads a view's text as a String. The cast throws ClassCastException if the id names a view
	 * that is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void chargePageShowsLevelStatusAndSource() {
		ViewPagerMain activity = Robolectric.buildActivity(ViewPagerMain.class).setup().get();
		activity.sendStickyBroadcast(Battery.changed(40, BatteryManager.BATTERY_STATUS_CHARGING,
				BatteryManager.BATTERY_PLUGGED_USB));
		// Index 2 is the charge page. The main looper is idled after the page change and after
		// each broadcast, so queued main-thread work runs before the texts are read.
		activity.pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("40%", text(activity, R.id.txtchargelevel));
		assertEquals("Charging", text(activity, R.id.txtchargestatus));
		assertEquals("USB", text(activity, R.id.txtchargesource));

		// A plugged value of 0 means no power source, and the page is expected to show that as
		// "Unplugged".
		activity.sendStickyBroadcast(Battery.changed(39, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("39%", text(activity, R.id.txtchargelevel));
		assertEquals("Discharging", text(activity, R.id.txtchargestatus));
		assertEquals("Unplugged", text(activity, R.id.txtchargesource));
	}
}
