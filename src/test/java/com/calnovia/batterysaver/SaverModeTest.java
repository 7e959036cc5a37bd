/*
 * Hosts the SaverMode fragment in a bare FragmentActivity. Each radio button there opens a
 * confirmation dialog: Cancel restores the saved choice, and Apply writes the display settings and
 * stores the chosen index in "MY_SHARED_PREF".
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaverModeTest {

	/**
	 * commitNow attaches the fragment synchronously, so its views can be found as soon as this
	 * returns.
	 */
	private static FragmentActivity openModes() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SaverMode())
				.commitNow();
		return activity;
	}

	@Test
	public void cancelGoesBackToTheSavedModeWithoutItsDialog() {
		FragmentActivity activity = openModes();
		activity.findViewById(R.id.radio1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btncancel).performClick();

		assertTrue(((RadioButton) activity.findViewById(R.id.radio0)).isChecked());
		// getLatestDialog still returns the dialog after it closes, so isShowing being false shows
		// that Cancel dismissed it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sleepModeAppliesOnAPhoneWithoutBluetooth() throws Exception {
		// Bluetooth is reported as unsupported, so the sleep mode is applied as it would be on a
		// phone without Bluetooth.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		FragmentActivity activity = openModes();
		activity.findViewById(R.id.radio1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnapply).performClick();
		// Sleep mode is applied after another mode, so its manual brightness of 10 is seen
		// replacing an earlier value, and its index 2 is the one saved.
		activity.findViewById(R.id.radio2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnapply).performClick();

		ContentResolver resolver = activity.getContentResolver();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(10, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(2, activity.getSharedPreferences("MY_SHARED_PREF", 0).getInt("SAVED_RADIO_BUTTON_INDEX", 0));
	}
}
