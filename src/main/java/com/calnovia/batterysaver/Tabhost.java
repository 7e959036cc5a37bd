/*
 * Builds the app's tabbed top level: four tabs, each with a label, an icon drawable and an Intent
 * naming the class whose content the tab shows. Tabs appear in the order they are added, and a
 * tab-change listener is attached after all four are in place.
 */
package com.calnovia.batterysaver;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class Tabhost extends TabActivity {

	TabHost mtabhost;
	MainActivity ma = new MainActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost);

		mtabhost = getTabHost();

		/** Create an Intent to launch an Activity for each tab */

		TabHost.TabSpec tab1 = mtabhost.newTabSpec("TAB1");
		tab1.setIndicator("Battery", getResources().getDrawable(
				R.drawable.menu1));
		Intent tab1intent = new Intent(this, MainActivity.class);
		tab1.setContent(tab1intent);

		TabHost.TabSpec tab2 = mtabhost.newTabSpec("TAB2");
		tab2.setIndicator("Saver", getResources().getDrawable(
				R.drawable.menu2));
		Intent tab2intent = new Intent(this, SaverMode.class);
		tab2.setContent(tab2intent);

		// Tags are fixed strings rather than positions. There is no TAB3, so the tag TAB4 belongs
		// to the third tab added.
		TabHost.TabSpec tab4 = mtabhost.newTabSpec("TAB4");
		tab4.setIndicator("Charge", getResources().getDrawable(
				R.drawable.menu4));
		Intent tab4intent = new Intent(this, Charge.class);
		tab4.setContent(tab4intent);

		TabHost.TabSpec tab5 = mtabhost.newTabSpec("TAB5");
		tab5.setIndicator("Monitor", getResources().getDrawable(
				R.drawable.menu5));
		Intent tab5intent = new Intent(this, BatteryMonitor.class);
		tab5.setContent(tab5intent);

		/** Add the tabs to the TabHost to display. */

		mtabhost.addTab(tab1);
		mtabhost.addTab(tab2);
		mtabhost.addTab(tab4);
		mtabhost.addTab(tab5);

		mtabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The listener receives the tag given at creation, not an index; this branch is
				// empty, so switching tabs has no effect here.
				if ("TAB4".equals(tabId)) {
				}

			}
		});

	}

}
