/*
 * Shows the battery's level, status and power source in three text views, refreshed from
 * BATTERY_CHANGED broadcasts received only while the fragment is resumed. onCreateView must have
 * found the views before the receiver writes to them.
 */
package com.calnovia.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A fragment that shows the battery's charge state: level, status and power source.
 */
public class Charge extends Fragment {

	TextView txtchargelevel, txtchargestatus, txtchargesource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_charge, container, false);
		txtchargelevel = (TextView) v.findViewById(R.id.txtchargelevel);
		txtchargestatus = (TextView) v.findViewById(R.id.txtchargestatus);
		txtchargesource = (TextView) v.findViewById(R.id.txtchargesource);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// BATTERY_CHANGED is sticky, so the current state arrives as soon as this registers.
		getActivity().registerReceiver(charge_receiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is never left registered while
		// the fragment is paused.
		getActivity().unregisterReceiver(charge_receiver);
	}

	private BroadcastReceiver charge_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to -1. The check below then skips the level text, and it also
			// skips a zero scale that would divide by zero.
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			if (rawlevel >= 0 && scale > 0) {
				// The percentage is an integer: level 57 on scale 200 gives 5700 / 200 = 28 after
				// truncation, shown as "28%".
				txtchargelevel.setText((rawlevel * 100) / scale + "%");
			}
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				txtchargestatus.setText("Charging");
			} else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
				txtchargestatus.setText("Discharging");
			} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
				txtchargestatus.setText("Full");
			} else {
				// Any other status lands here, including BATTERY_STATUS_NOT_CHARGING,
				// BATTERY_STATUS_UNKNOWN and a missing extra.
				txtchargestatus.setText("Not charging");
			}
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
				txtchargesource.setText("AC");
			} else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
				txtchargesource.setText("USB");
			} else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
				txtchargesource.setText("Wireless");
			} else {
				// A missing extra defaults to 0 and so reads as "Unplugged"; only the exact AC,
				// USB or wireless values get a source name.
				txtchargesource.setText("Unplugged");
			}
		}
	};
}
