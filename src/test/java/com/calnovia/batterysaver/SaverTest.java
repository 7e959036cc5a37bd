/*
 * Opens the saver tab of ViewPagerMain and applies modes through their rows' dialogs. Each test
 * checks the brightness mode, brightness and screen-off timeout written to Settings.System, which
 * radio button ends up checked, and the mode word stored under "id" in "pref".
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaverTest {

	private static ViewPagerMain openSaverTab() {
		ViewPagerMain activity = Robolectric.buildActivity(ViewPagerMain.class).setup().get();
		// Index 1 is the saver tab. Idling the main looper lets the page change finish before
		// views are looked up.
		activity.pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void applyingTheFirstModeWritesItsSettingsAndChecksIt() throws Exception {
		ViewPagerMain activity = openSaverTab();
		activity.findViewById(R.id.relativeProlong).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnapply).performClick();

		ContentResolver resolver = activity.getContentResolver();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		// The first mode writes a manual brightness of 30 and a timeout of 15000 ms (15 s), and
		// records "Zero".
		assertEquals(30, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		assertTrue(((RadioButton) activity.findViewById(R.id.radioButton1)).isChecked());
		assertEquals("Zero", activity.getSharedPreferences("pref", 0).getString("id", "0"));
	}

	@Test
	public void sleepAfterGeneralFixesTheBrightnessOnAPhoneWithoutBluetooth() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ViewPagerMain activity = openSaverTab();
		// General is applied first, so the sleep mode's brightness of 10 replaces a value already
		// written. Bluetooth is reported unsupported, so the sleep mode runs as it would on a
		// phone without it.
		activity.findViewById(R.id.relativeGeneral).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnapply).performClick();
		activity.findViewById(R.id.relativeSleep).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnapply).performClick();

		ContentResolver resolver = activity.getContentResolver();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(10, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals("Two", activity.getSharedPreferences("pref", 0).getString("id", "0"));
	}

	@Test
	public void customModeAppliesTheSavedLabelsUnderItsTitle() throws Exception {
		// The custom mode's stored labels are text. "30%" is applied as brightness 30, "2 mins"
		// becomes 2 × 60000 = 120000 ms, and "Night" becomes the title of the fifth row.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putString("bright", "30%")
				.putString("timeout", "2 mins").putString("strtitle", "Night").commit();
		ViewPagerMain activity = openSaverTab();
		assertEquals("Night", ((TextView) activity.findViewById(R.id.txtradio5)).getText().toString());

		// relativeDefault is the custom mode's row: applying it checks radioButton5 and records
		// "Three".
		activity.findViewById(R.id.relativeDefault).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnapply).performClick();

		ContentResolver resolver = activity.getContentResolver();
		assertEquals(30, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(120000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		assertTrue(((RadioButton) activity.findViewById(R.id.radioButton5)).isChecked());
		assertEquals("Three", activity.getSharedPreferences("pref", 0).getString("id", "0"));
	}
}
