/*
 * Builds a three-tab screen in which each tab creates one skin-list fragment (Frame1battery,
 * Frame2battery or Frame3battery) through the support fragment manager.
 */
package com.calnovia.batterysaver;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;

/**
 * Hosts the three battery skin lists as tabs. The fragments close it themselves when done.
 */
public class BatteryLayout extends ActionBarActivity {

	FragmentTabHost mtabhost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_layout);

		mtabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call, because it binds the host to the support fragment
		// manager and to the tabcontent container that receives each tab's fragment.
		mtabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		mtabhost.addTab(mtabhost.newTabSpec("simple").setIndicator("Simple"),
				Frame1battery.class, null);
		mtabhost.addTab(mtabhost.newTabSpec("natural").setIndicator("Natural"),
				Frame2battery.class, null);
		mtabhost.addTab(mtabhost.newTabSpec("most_download").setIndicator("Most Download"),
				Frame3battery.class, null);
	}
}
