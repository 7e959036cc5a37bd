/*
 * Exercises CustomizeSaveMode. Each row opens a picker dialog whose choice is written back into
 * the row's label. Save copies the labels, the mode name and the switch states into the "pref"
 * file as strings and then closes; Cancel closes without writing anything.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomizeSaveModeTest {

	@Test
	public void pickedRowsShowAndSaveStoresTheMode() {
		CustomizeSaveMode activity = Robolectric.buildActivity(CustomizeSaveMode.class).setup().get();

		activity.findViewById(R.id.relativeScreenBrightness).performClick();
		// Each picker is taken from the most recent dialog. Choosing its third row gives "30%" for
		// brightness and "1 min" for the timeout.
		ShadowDialog.getLatestDialog().findViewById(R.id.Relative3).performClick();
		assertEquals("30%", ((TextView) activity.findViewById(R.id.txtpercentage)).getText().toString());
		activity.findViewById(R.id.relativeScreenTimeOut).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Relative3).performClick();
		assertEquals("1 min", ((TextView) activity.findViewById(R.id.txttime)).getText().toString());

		((EditText) activity.findViewById(R.id.editTextmodeName)).setText("Night");
		((SwitchButton) activity.findViewById(R.id.togglebuttonwifi)).setChecked(true);
		// Switches left untouched are stored as "off" and the checked Wi-Fi switch as "on". All
		// values are strings, so the "0" default in the reads below stands for a key that was
		// never written.
		activity.findViewById(R.id.btnSave).performClick();

		SharedPreferences pref = activity.getSharedPreferences("pref", 0);
		assertEquals("30%", pref.getString("bright", "0"));
		assertEquals("1 min", pref.getString("timeout", "0"));
		assertEquals("Night", pref.getString("strtitle", "0"));
		assertEquals("on", pref.getString("wifi", "0"));
		assertEquals("off", pref.getString("vibrate", "0"));
		assertEquals("off", pref.getString("bluetooth", "0"));
		assertEquals("off", pref.getString("sync", "0"));
		assertEquals("off", pref.getString("feedback", "0"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelClosesWithoutStoring() {
		CustomizeSaveMode activity = Robolectric.buildActivity(CustomizeSaveMode.class).setup().get();
		activity.findViewById(R.id.btnCancel).performClick();

		assertTrue(activity.isFinishing());
		SharedPreferences pref = activity.getSharedPreferences("pref", 0);
		// contains is used rather than reading values, because only the absence of the keys shows
		// that nothing was stored.
		assertFalse(pref.contains("bright"));
		assertFalse(pref.contains("strtitle"));
		assertFalse(pref.contains("wifi"));
	}
}
