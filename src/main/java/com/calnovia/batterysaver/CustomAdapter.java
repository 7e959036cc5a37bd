/*
 * Turns each BatteryMonitor.AppData item into a list row by filling its icon and name views,
 * reusing recycled rows where it can.
 */
package com.calnovia.batterysaver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter over BatteryMonitor's rows: each shows the app's icon and label.
 */
public class CustomAdapter extends ArrayAdapter<BatteryMonitor.AppData> {
	int layoutId;

	public CustomAdapter(Context context, int layoutId,
			ArrayList<BatteryMonitor.AppData> applist) {
		// The same layout id goes to ArrayAdapter and is also kept here, because getView inflates
		// its rows itself.
		super(context, layoutId, applist);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row already has the right layout, so only new rows are inflated; both kinds
		// get their icon and name rewritten.
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		BatteryMonitor.AppData appData = getItem(position);
		((ImageView) v.findViewById(R.id.imgappicon)).setImageDrawable(appData.getIco());
		((TextView) v.findViewById(R.id.txtappname)).setText(appData.getName());
		return v;
	}
}
