/*
 * Shows battery details and estimated remaining time for four kinds of use. onCreate binds seven
 * text views and then registers a receiver for battery-changed broadcasts. Each broadcast
 * recomputes a charge percentage into the shared level field. When the battery reports as present
 * with a valid level and scale, the receiver rewrites all seven views. Each time estimate divides
 * the percentage by a fixed per-use constant to get fractional hours, then splits that into whole
 * hours and rounded minutes.
 */
package com.calnovia.batterysaver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Battery_Information extends ActionBarActivity {
	TextView txttempvalue, txtvoltagevalue, txttechnovalue, txtbrowsingvalue,
			txtmusicvalue, txtvideovalue, txtairplanevalue;
	/**
	 * level holds the last computed charge percentage; each broadcast overwrites it before the
	 * estimates read it.
	 */
	int level, firstDigit;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery__information);
		txttempvalue = (TextView) findViewById(R.id.txttempvalue);
		txtvoltagevalue = (TextView) findViewById(R.id.txtvoltagevalue);
		txttechnovalue = (TextView) findViewById(R.id.txttechnovalue);
		txtbrowsingvalue = (TextView) findViewById(R.id.txtbrowsingvalue);
		txtmusicvalue = (TextView) findViewById(R.id.txtmusicvalue);
		txtvideovalue = (TextView) findViewById(R.id.txtvideovalue);
		txtairplanevalue = (TextView) findViewById(R.id.txtairplanevalue);
		// Runs after the views are bound because the battery-changed broadcast is sticky:
		// registering delivers the current state to the receiver at once, and the receiver writes
		// to these views.
		registerBatteryLevelReceiver();
	}

	private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
		@SuppressLint("ShowToast")
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
			int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			Bundle bundle = intent.getExtras();
			// Percentage with integer division, e.g. level 45 of scale 100 gives 45. A scale of zero,
			// which the guard below rejects, stores 0 instead of dividing.
			level = maxLevel > 0 ? (rawlevel * 100) / maxLevel : 0;
			Log.i("BatteryLevel_touch", bundle.toString());
			// When the battery is absent or the level or scale is invalid, nothing below runs and
			// every view keeps its previous text; only level changes.
			if (present && rawlevel >= 0 && maxLevel > 0) {
				String technology = bundle.getString(BatteryManager.EXTRA_TECHNOLOGY);
				int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

				// temperature is reported in tenths of a degree, voltage in millivolts
				double dbtemperature = temperature / 10.0;
				// For example, 4200 millivolts gives 4.2, shown as "4.2V".
				float dbvoltage = voltage / 1000.0f;

				// A reading at or below zero degrees is shown as "0.0°C" rather than as its value.
				if (dbtemperature > 0) {
					txttempvalue.setText(dbtemperature + "°C");
				} else {
					txttempvalue.setText("0.0°C");
				}

				txtvoltagevalue.setText(dbvoltage + "V");
				// Concatenating with an empty string turns a missing technology extra into the
				// text "null" instead of throwing.
				txttechnovalue.setText(technology + "");
				

				// Whole hours before the dot, the fraction of an hour as minutes (0 to 60)
				float browsing = (float) (level / 14.28);
				Log.e("Totallevel", browsing + "");
				// The cast binds before the modulo, so the hours are the truncated integer part,
				// e.g. 3.50 gives "3"; the largest estimate, 76 for airplane at level 100, is far
				// below 1000.
				String browsingHoursText=String.format("%01d", (int) browsing % 1000);
				BigDecimal after_dot = new BigDecimal(
						(browsing - Math.floor(browsing)) * 60);
				// A BigDecimal built from a double keeps its exact binary value, and scale 0 with
				// HALF_DOWN rounds it to whole minutes, e.g. 30.06 becomes 30 and an exact 29.5
				// becomes 29.
				after_dot = after_dot.setScale(0, RoundingMode.HALF_DOWN);
				Log.e("After Decimal value", after_dot + "");
				Log.e("Before Decimal value", browsingHoursText + "");
				int browsingHours=Integer.parseInt(browsingHoursText);
				// log10 is only reached for values above 60, so it never sees zero. Level 50 gives
				// 3.50, shown as "3 h 30 m". Level 10 gives 0.70, shown as "0 h 42 m".
				if (after_dot.intValue() > 60) {

					int first_Digit_of_after = (int) (after_dot.intValue() / Math
							.pow(10, (int) Math.log10(after_dot.intValue())));
                    int increase=browsingHours+1;
					txtbrowsingvalue.setText(increase + " h " + first_Digit_of_after
							+ " m");
				} else {
					txtbrowsingvalue.setText(browsingHours+ " h " + after_dot + " m");
				}

				// Level 50 gives 5.74, shown as "5 h 44 m".
				float music_new = (float) (level / 8.71);
				Log.e("Totallevel", music_new + "");
				String musicHoursText=String.format("%01d", (int) music_new % 1000);
				BigDecimal after_dot1 = new BigDecimal(
						(music_new - Math.floor(music_new)) * 60);
				after_dot1 = after_dot1.setScale(0, RoundingMode.HALF_DOWN);
				Log.e("After Decimal value", after_dot1 + "");
				Log.e("Before Decimal value", musicHoursText + "");
				int musicHours=Integer.parseInt(musicHoursText);
				// Music, video and airplane repeat the browsing steps with their own divisor;
				// level 9 gives 1.03 music hours, about 2 minutes, shown as "1 h 2 m".
				if (after_dot1.intValue() > 60) {

					int first_Digit_of_after_music = (int) (after_dot1.intValue() / Math
							.pow(10, (int) Math.log10(after_dot1.intValue())));
                    int increase1=musicHours+1;
					txtmusicvalue.setText(increase1 + " h "
							+ first_Digit_of_after_music + " m");
				} else {
					txtmusicvalue.setText(musicHours+ " h " + after_dot1 + " m");
				}
				
				// Level 100 gives 3.30, shown as "3 h 18 m".
				float video_new = (float) (level / 30.26);
				Log.e("Totallevel", video_new + "");
				String videoHoursText=String.format("%01d", (int) video_new % 1000);
				BigDecimal after_dot2 = new BigDecimal(
						(video_new - Math.floor(video_new)) * 60);
				after_dot2 = after_dot2.setScale(0, RoundingMode.HALF_DOWN);
				// Level 20 gives 0.66 video hours, or 39.66 minutes rounded to 40, shown as "0 h
				// 40 m".
				int videoHours=Integer.parseInt(videoHoursText);
				if (after_dot2.intValue() > 60) {

					int first_Digit_of_after_video = (int) (after_dot2.intValue() / Math
							.pow(10, (int) Math.log10(after_dot2.intValue())));
                    int increase2=videoHours+1;
					txtvideovalue.setText(increase2 + " h "
							+ first_Digit_of_after_video + " m");
				} else {
					txtvideovalue.setText(videoHours+ " h " + after_dot2 + " m");
				}
				

				// Level 100 gives 76.34, shown as "76 h 20 m".
				float air_plane_mode = (float) (level / 1.31);
				String airplaneHoursText=String.format("%01d", (int) air_plane_mode % 1000);
				BigDecimal after_dot3 = new BigDecimal(
						(air_plane_mode - Math.floor(air_plane_mode)) * 60);
				after_dot3 = after_dot3.setScale(0, RoundingMode.HALF_DOWN);
				// Level 1 gives 0.76 airplane hours, or 45.8 minutes rounded to 46, shown as "0 h
				// 46 m".
				int airplaneHours=Integer.parseInt(airplaneHoursText);
				if (after_dot3.intValue() > 60) {

					int first_Digit_of_after_air = (int) (after_dot3
							.intValue() / Math.pow(
							10, (int) Math.log10(after_dot3.intValue())));
                    int increase3=airplaneHours+1;
					txtairplanevalue.setText(increase3 + " h "
							+ first_Digit_of_after_air + " m");
				} else {
					txtairplanevalue.setText(airplaneHours + " h " + after_dot3 + " m");
				}

			}
		}
	};

	/**
	 * Listens only for the battery-changed action; the registration is balanced by the unregister
	 * call in onDestroy.
	 */
	public void registerBatteryLevelReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(battery_receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering balances the registration made in onCreate, so the destroyed activity
		// stops receiving broadcasts and its views are no longer written.
		if (battery_receiver != null) {
			unregisterReceiver(battery_receiver);
		}
	}
}
