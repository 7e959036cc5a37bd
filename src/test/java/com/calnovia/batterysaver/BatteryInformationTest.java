/*
 * Checks the Battery_Information screen against a fixed sticky battery broadcast: the readings
 * formatted from its extras, and the usage-time estimates the test pins at 50% and 100%.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryInformationTest {

	private static Activity open(int level) {
		// The broadcast is sticky and is sent before the activity is built, so the activity's
		// BATTERY_CHANGED registration receives it during setup.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				Battery.changed(level, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
		return Robolectric.buildActivity(Battery_Information.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void estimatesFollowTheLevel() {
		Activity half = open(50);
		// The helper sends 287 and 4123; temperature comes in tenths of a degree and voltage in
		// millivolts, hence 28.7 and 4.123.
		assertEquals("28.7\u00B0C", text(half, R.id.txttempvalue));
		assertEquals("4.123V", text(half, R.id.txtvoltagevalue));
		assertEquals("Li-ion", text(half, R.id.txttechnovalue));
		assertEquals("3 h 30 m", text(half, R.id.txtbrowsingvalue));
		assertEquals("5 h 44 m", text(half, R.id.txtmusicvalue));

		Activity full = open(100);
		assertEquals("3 h 18 m", text(full, R.id.txtvideovalue));
		assertEquals("76 h 20 m", text(full, R.id.txtairplanevalue));
	}

	@Test
	public void zeroScaleIsIgnored() {
		// Same broadcast, but with a zero scale; the screen must not apply it, so even the
		// temperature, which needs no scale, does not appear.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				Battery.changed(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0)
						.putExtra(BatteryManager.EXTRA_SCALE, 0));
		Activity activity = Robolectric.buildActivity(Battery_Information.class).setup().get();
		assertNotEquals("28.7\u00B0C", text(activity, R.id.txttempvalue));
	}
}
