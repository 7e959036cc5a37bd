/*
 * Seeds CoinActivity's stored coin balance at 50, checks that each reward row adds to it, and
 * checks that the settings menu item is handled.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinActivityTest {

	@Test
	public void interstitialRowAddsFiveAndCompletedVideoAddsTen() {
		CoinActivity activity = Robolectric.buildActivity(CoinActivity.class).setup().get();
		// The balance is a decimal string under "CurrentCoinValue" in the "pref" file, so it is
		// written and read as text. 50 + 5 gives "55", then 55 + 10 gives "65".
		activity.getSharedPreferences("pref", 0).edit().putString("CurrentCoinValue", "50").commit();

		activity.findViewById(R.id.lout_int_ad).performClick();
		assertEquals("55", activity.getSharedPreferences("pref", 0).getString("CurrentCoinValue", "0"));
		activity.findViewById(R.id.lout_video_ad).performClick();
		assertEquals("65", activity.getSharedPreferences("pref", 0).getString("CurrentCoinValue", "0"));

		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
	}
}
