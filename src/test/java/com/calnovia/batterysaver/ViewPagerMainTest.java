/*
 * Checks ViewPagerMain's first-run state: a balance of 50, four pages each with a tab, and the
 * BatteryReceiver service started. It also checks the press-back-twice exit and that the tab strip
 * and the pager follow each other in both directions.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerMainTest {

	@Test
	public void firstRunShowsFiftyCoinsFourPagesAndQuitsOnSecondBack() {
		ViewPagerMain activity = Robolectric.buildActivity(ViewPagerMain.class).setup().get();

		assertEquals("50", ((TextView) activity.findViewById(R.id.textviewvalue)).getText().toString());
		assertEquals(4, activity.pager.getAdapter().getCount());
		assertEquals(4, activity.tabs.mTabStrip.getChildCount());
		assertEquals(BatteryReceiver.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());

		// onKeyDown is called directly. The first back only shows a toast and leaves the activity
		// open; the second back finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Quit by pressing the back button again", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tappingATabShowsItsPageAndSwipingMovesTheIndicator() {
		ViewPagerMain activity = Robolectric.buildActivity(ViewPagerMain.class).setup().get();

		// A tab click moves the pager to that index and the strip's selected position follows. A
		// pager change made in code moves the selection as well.
		activity.tabs.mTabStrip.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, activity.pager.getCurrentItem());
		assertEquals(3, activity.tabs.mTabStrip.mSelectedPosition);

		activity.pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.tabs.mTabStrip.mSelectedPosition);
	}
}
