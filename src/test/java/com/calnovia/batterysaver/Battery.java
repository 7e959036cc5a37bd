package com.calnovia.batterysaver;

import android.content.Intent;
import android.os.BatteryManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Builds the system's sticky battery broadcast for tests. */
final class Battery {

	/** 28.7 °C, 4.123 V, Li-ion; status and plugged as BatteryManager gives them. */
	static Intent changed(int level, int status, int plugged) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PRESENT, true)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 287)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
	}

	/** A "LastOptimize" time two hours from now on the same day, as the app saves it. */
	static String twoHoursAway() {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.MINUTE, time.get(Calendar.HOUR_OF_DAY) < 12 ? 120 : -120);
		return new SimpleDateFormat("kk:mm").format(time.getTime());
	}
}
