/*
 * Lists the apps that have running services, other than this app, each with its label and icon.
 * onCreateView inflates the layout, wires a button to the system battery usage screen and starts
 * the loading task, and onResume starts that task again. The task shows a loading message first
 * and does no background work. It builds the whole list on the UI thread in onPostExecute from at
 * most 100 running services, then hands it to CustomAdapter. The fields packname, name and ico
 * serve as scratch values for each loop pass.
 */
package com.calnovia.batterysaver;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BatteryMonitor extends Fragment {
	ActivityManager activityManager;
	List<ActivityManager.RunningServiceInfo> runAppList;
	String packname = "com.calnovia.batterysaver";
	/**
	 * Shared by every run of the task and handed straight to the adapter, so it is cleared before
	 * each rebuild.
	 */
	ArrayList<AppData> applist = new ArrayList<AppData>();
	Drawable ico = null;
	String name = null;
	String totalMB1 = null;
	ListView lstview; 
	Integer[] img;
	RelativeLayout relativemessage;
	Button btnbatteryusages;
	ProgressDialog pd;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_battery_monitor, container, false);
		lstview = (ListView) v.findViewById(R.id.listView1);
		relativemessage=(RelativeLayout)v.findViewById(R.id.relativemessage);
		btnbatteryusages=(Button)v.findViewById(R.id.btnbatteryusages);
		activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		btnbatteryusages.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the system screen that breaks battery use down by app.
				Intent intentBatteryUsage=new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
				startActivity(intentBatteryUsage);
			}
		});
		new imgdata().execute();
		return v;
	}
	/**
	 * One row of the list: the icon, label and package name of an app with a running service.
	 */
	public class AppData {

		private Drawable ico;
		private String name;
		private String packname;

		public Drawable getIco() {
			return ico;
		}

		public void setIco(Drawable ico) {
			this.ico = ico;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPackname() {
			return packname;
		}

		public void setPackname(String packname) {
			this.packname = packname;
		}

		public AppData(Drawable ico, String name, String packname) {
			this.ico = ico;
			this.name = name;
			this.packname = packname;

		}
	}
	@Override
	public void onResume() {
		applist.clear();
		// onResume also follows onCreateView, so a new view loads twice; each onPostExecute clears
		// applist before filling it, so rows are not doubled.
		new imgdata().execute();
		super.onResume();
	}
	private class imgdata extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			relativemessage.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// All lookups happen in onPostExecute on the UI thread, after the loading message is
			// shown.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A screen left before this runs has no activity to list into.
			if (getActivity() == null)
				return;
			applist.clear();
			// Asks for at most 100 running services.
			runAppList = activityManager.getRunningServices(100);
			ApplicationInfo applicationinfo = getActivity().getApplicationInfo();
			PackageManager pm = getActivity().getPackageManager();
			ArrayList<String> lstpackname = new ArrayList<String>();
			for (int i = 0; i < runAppList.size(); i++) {
				try {
					// The process name is looked up as a package name; a name the package manager
					// cannot resolve throws NameNotFoundException and that service is skipped by
					// the catch below.
					packname = runAppList.get(i).process;
					if (!packname.equalsIgnoreCase(getActivity().getPackageName())) {
						// Several services can run in one process, so lstpackname keeps a single
						// row per name.
						if (!lstpackname.contains(packname)) {
							applicationinfo = pm.getApplicationInfo(packname, 0);
							name = (String) pm.getApplicationLabel(applicationinfo);
							lstpackname.add(packname);
							ico = getActivity().getPackageManager().getApplicationIcon(
									packname);
							applist.add(new AppData(ico, name, packname));
						}
					}
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
			}
			relativemessage.setVisibility(View.GONE);
			// The adapter gets applist itself, which the next run clears and refills.
			lstview
					.setAdapter(new CustomAdapter(getActivity(),
							R.layout.activity_custom_adapter, applist));
		}

	}
}
