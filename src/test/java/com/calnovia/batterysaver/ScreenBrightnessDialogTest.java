/*
 * Clicks the first row of ScreenBrightnessDialog and reads Robolectric's record of the latest
 * toast to check the selection message.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenBrightnessDialogTest {

	@Test
	public void firstRowToastsItsSelection() {
		ScreenBrightnessDialog activity = Robolectric.buildActivity(ScreenBrightnessDialog.class).setup().get();
		activity.findViewById(R.id.Relative1).performClick();
		assertEquals("Layout1Selected", ShadowToast.getTextOfLatestToast());
	}
}
