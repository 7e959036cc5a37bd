/*
 * Drives the skin shop end to end against a local skin server. The Battery tab opens
 * BatteryLayout, whose list shows prices from the server, and tapping a skin either buys and
 * downloads it or refuses for lack of coins. Each test sets the coin balance in the "pref"
 * preferences before opening the list.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import skinserver.SkinServer;

@RunWith(RobolectricTestRunner.class)
public class BatteryLayoutTest {
	private HttpServer server;
	private ViewPagerMain main;

	@Before
	public void openBatteryTabWithTheSkinServer() throws Exception {
		// Runs AsyncTasks inline on the calling thread, so list loading and downloads finish
		// before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system choose a free port; the skin data is served from the stub folder.
		server = SkinServer.start(0, Paths.get("stubs/skin-server/data").toAbsolutePath());
		main = Robolectric.buildActivity(ViewPagerMain.class).setup().get();
		// Points the app at the local server through the "IPAddress" preference, before any skins
		// screen is opened.
		main.getSharedPreferences("pref", 0).edit()
				.putString("IPAddress", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
	}

	@After
	public void stop() {
		server.stop(0);
		ShadowPausedAsyncTask.reset();
	}

	/** Taps the battery on the Battery tab and opens the skins screen it asks for. */
	private BatteryLayout openSkins() {
		main.findViewById(R.id.innerrelative).performClick();
		Intent skins = shadowOf(main).getNextStartedActivity();
		BatteryLayout activity = Robolectric.buildActivity(BatteryLayout.class, skins).setup().get();
		// Runs whatever the new activity posted to the main looper before the list is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String price(ListView list, int position) {
		// Builds a fresh row without a recycled view, so each call shows only that position's
		// state.
		View row = list.getAdapter().getView(position, null, list);
		return ((Button) row.findViewById(R.id.btncoin)).getText().toString();
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buyingASkinTakesItsPriceDownloadsItAndShowsUseNextTime() {
		main.getSharedPreferences("pref", 0).edit().putString("CurrentCoinValue", "50").commit();
		BatteryLayout activity = openSkins();
		ListView list = (ListView) activity.findViewById(R.id.listViewData);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("FREE", price(list, 0));
		assertEquals("30", price(list, 1));
		// Feeds row 0 back as the recycled view for row 1, checking that a reused row still gets
		// the left drawable on its price button.
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertNotNull(((Button) recycled.findViewById(R.id.btncoin)).getCompoundDrawables()[0]);

		tap(list, 1);
		SharedPreferences pref = activity.getSharedPreferences("pref", 0);
		// 50 coins minus the price of 30 leaves 20, stored as a string.
		assertEquals("20", pref.getString("CurrentCoinValue", "0"));
		assertEquals("images/simple/blue.png", pref.getString("Image", "0"));
		File folder = new File(Environment.getExternalStorageDirectory(), ".powerSaver");
		// The downloaded skin must be the same size in bytes as the file the server sent.
		assertEquals(new File("stubs/skin-server/data/simple/blue.png").length(),
				new File(folder, "blue.png").length());
		assertTrue(new File(folder, "blue_h.png").length() > 0);
		assertTrue(activity.isFinishing());

		ListView again = (ListView) openSkins().findViewById(R.id.listViewData);
		assertEquals("FREE", price(again, 0));
		// A second visit shows the bought skin as "Use" instead of its price.
		assertEquals("Use", price(again, 1));
	}

	@Test
	public void failedDownloadKeepsTheSkinShown() {
		main.getSharedPreferences("pref", 0).edit().putString("CurrentCoinValue", "50").commit();
		BatteryLayout activity = openSkins();
		// Stopping the server after the list has loaded makes only the download fail.
		server.stop(0);
		tap((ListView) activity.findViewById(R.id.listViewData), 1);

		// "0" is the getString default here, so this means no skin path was saved.
		assertEquals("0", activity.getSharedPreferences("pref", 0).getString("Image", "0"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tooFewCoinsChangesNothing() {
		main.getSharedPreferences("pref", 0).edit().putString("CurrentCoinValue", "10").commit();
		BatteryLayout activity = openSkins();
		tap((ListView) activity.findViewById(R.id.listViewData), 1);

		assertEquals("Sorry!! Not Enough Coin", ShadowToast.getTextOfLatestToast());
		assertEquals("10", activity.getSharedPreferences("pref", 0).getString("CurrentCoinValue", "0"));
		assertEquals("0", activity.getSharedPreferences("pref", 0).getString("Image", "0"));
		// Refusal keeps the screen open, unlike a purchase or a failed download.
		assertFalse(activity.isFinishing());
	}
}
