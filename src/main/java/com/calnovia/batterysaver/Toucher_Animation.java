/*
 * Runs a one-screen "boost" made of a rotation animation, a scan of other apps' running services,
 * a burst of their icons and a result toast, after which the activity closes. onCreate computes
 * min, the minutes since the last saved run. If a run was saved and min is within -2..1, it shows
 * "Excellent" and finishes without scanning. Otherwise the first animation's start collects
 * packages, icons and process ids and sums their memory. Its end lays out the icons under a layout
 * animation, and that animation's end runs a closing rotation whose end saves the time, shows the
 * totals, calls restartPackage on each package and finishes.
 */
package com.calnovia.batterysaver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class Toucher_Animation extends ActionBarActivity implements
		Animation.AnimationListener {

	ImageView imglogo;
	// Grid view
	GridView grid;
	ImageView uppar;
	TextView txtprocess, txtmemory;
	int memory, endIndex, startIndex;
	/**
	 * lst1 and lstpackname are filled together, so index i in both refers to the same package.
	 */
	ArrayList<Drawable> lst1;
	ArrayList<String> lstpackname;
	AnimationDrawable animationdraw;
	ActivityManager activityManager;
	ImageView spaceship;
	/**
	 * totalcache is the summed PSS in megabytes; extraMemory is the random amount added to it for
	 * display.
	 */
	int totalcache, extraMemory;
	/**
	 * Incremented once per memory entry, which is one per measured process id.
	 */
	int service = 0;
	Handler mHandler = new Handler();
	private int[] imageArray = { R.drawable.rocket_launch,
			R.drawable.rocket_launch_1, R.drawable.rocket_launch_2,
			R.drawable.rocket_launch_3 };
	/**
	 * Sum of getTotalPss values, which are in kilobytes.
	 */
	Double totalMemory = 0.0;
	int minute;
	SimpleDateFormat simpleDateFormat;
	Date datedt;
	SimpleDateFormat simpDatedt;
	int hours;
	/**
	 * Stays 0 when no time is saved; the window tests also require a saved time, so that case
	 * still runs the scan.
	 */
	int min = 0;
	View layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toucher__animation);
		uppar = (ImageView) findViewById(R.id.uppar);
		Random r = new Random();
		// extraMemory is 1..9, because nextInt(9) gives 0..8. It is added to the megabytes shown.
		extraMemory = r.nextInt(9) + 1;

		LayoutInflater inflater = getLayoutInflater();
		// One inflated layout is reused as the view of every toast; its text views are filled just
		// before each show.
		layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		txtmemory = (TextView) layout.findViewById(R.id.txtmemory);
		txtprocess = (TextView) layout.findViewById(R.id.txtprocess);
		imglogo = (ImageView) layout.findViewById(R.id.imglogo);

		simpleDateFormat = new SimpleDateFormat("HH:mm");
		// Must run before the window test below; it also sets datedt and simpDatedt, which the
		// closing step uses to save the time.
		timedifference();

		Intent intenttoucher = new Intent(getApplicationContext(),
				TouchActivity.class);
		// The TouchActivity service is stopped while this screen runs; the closing step and
		// onDestroy start it again.
		getApplicationContext().stopService(intenttoucher);
		Animation animMove = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate_clean);
		// Only one listener is kept, so this one is replaced by the listener set further down.
		animMove.setAnimationListener(this);
		Log.e("min", "" + min);
		Log.e("LastOptimize", "" + getpreferencesString("LastOptimize"));
		// Example: last run 10:03 and now 10:04 give min 1, inside the window, so no scan is done.
		if (min < 2 && min >= -2
				&& !getpreferencesString("LastOptimize").equalsIgnoreCase("0")) {
			txtprocess.setText("Excellent");
			txtmemory.setText("Now Your Phone Is In Boost Speed");
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
			try {
				Thread.sleep(100);
				finish();

			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		} else {
			// Only this branch starts the animation, so the scan and cleaning happen only here.
			uppar.startAnimation(animMove);
		}

		animMove.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				Log.e("Animation", "Started");
				// memory
				activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// At most 100 running services are returned.
				List<ActivityManager.RunningServiceInfo> recentTasks = activityManager
						.getRunningServices(100);
				ActivityManager.MemoryInfo miInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(miInfo);
				// Keyed by process id, so each process is measured once even when several
				// collected services share it.
				Map<Integer, String> pidMap = new TreeMap<Integer, String>();
				lstpackname = new ArrayList<String>();
				lst1 = new ArrayList<Drawable>();
				// ProcessName
				try {

					// An icon lookup that throws NameNotFoundException ends the whole loop;
					// whatever was collected before it is kept.
					for (int i = 0; i < recentTasks.size(); i++) {
						Log.e("recentTasks", "" + recentTasks.size());
						String mypackname = getApplication()
								.getPackageName();
						ActivityManager.RunningServiceInfo ar = recentTasks
								.get(i);
						ComponentName compName = ar.service;
						String packagename = compName.getPackageName();

						// lstpackname holds package names, so an app with several services is
						// added once.
						if (packagename.contains("com.google")
								|| packagename.contains("com.android")
								|| packagename.contains(mypackname)
								|| lstpackname.contains(packagename)) {
							continue;
						}
						// The icon is fetched before the name is added, so a failed lookup leaves
						// both lists the same length.
						lst1.add(getPackageManager().getApplicationIcon(
								packagename));
						lstpackname.add(packagename);
						Log.e("ProcessName", "" + ar.process);
						pidMap.put(ar.pid, ar.process);

					}

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				Collection<Integer> keysToCheck = pidMap.keySet();
				// Each call passes one pid and gets one entry back, so service ends equal to the
				// number of measured processes.
				for (int checkKey : keysToCheck) {

					int[] myPid = { checkKey };
					Debug.MemoryInfo[] memInfo = activityManager
							.getProcessMemoryInfo(myPid);
					for (Debug.MemoryInfo pidMemoryInfo : memInfo) {

						totalMemory += pidMemoryInfo.getTotalPss();
						service++;
					}
				}
				// Kilobytes to whole megabytes, truncated: 6120 KB gives 5.
				totalcache = (int) (totalMemory / 1024);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("Animation", "End");
				final FrameLayout frmlayout = (FrameLayout) findViewById(R.id.frmimg);
				frmlayout.removeAllViews();

				// Each icon is 48 dp rounded to pixels; at density 2.0 that is 96.5, which becomes
				// 96 px. The layout animation and its listener are set once after the icons, also
				// when there are none, so the closing animation always runs.
				for (int i = 0; i < lst1.size(); i++) {

					ImageView image = new ImageView(Toucher_Animation.this);

					int size = (int) (48 * getResources()
							.getDisplayMetrics().density + 0.5f);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							size, size);
					image.setLayoutParams(layoutParams);
					image.setImageDrawable(lst1.get(i));
					frmlayout.addView(image);
				}
				LayoutAnimationController controller = AnimationUtils
						.loadLayoutAnimation(Toucher_Animation.this,
								R.anim.app_clean_animation_toucher);
				frmlayout.setLayoutAnimation(controller);

				frmlayout
						.setLayoutAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@SuppressWarnings("deprecation")
							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The closing rotation; as before, the listener set next replaces
								// Toucher_Animation.this.
								Animation animMove = AnimationUtils
										.loadAnimation(
												getApplicationContext(),
												R.anim.rotate_clean_close);
								animMove.setAnimationListener(Toucher_Animation.this);
								uppar.startAnimation(animMove);
								animMove.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										try {
											// Same window test as in onCreate, using min and
											// LastOptimize as they stood there.
											if (min < 2
													&& min >= -2
													&& !getpreferencesString(
															"LastOptimize")
															.equalsIgnoreCase(
																	"0")) {

												txtprocess
														.setText("Excellent");
												txtmemory
														.setText("Now Your Phone Is In Boost Speed");
												Toast toast = new Toast(
														getApplicationContext());
												toast.setGravity(
														Gravity.CENTER_VERTICAL,
														0, 0);
												toast.setDuration(Toast.LENGTH_SHORT);
												toast.setView(layout);
												toast.show();

											} else {
												Log.e("LastOptimize", ""
														+ simpDatedt
																.format(datedt));
												// Saved as kk:mm, the form timedifference reads back
												// on the next run.
												SavePreferences(
														"LastOptimize",
														""
																+ simpDatedt
																		.format(datedt));

												// Example: totalcache 5 and extraMemory 3 show
												// "Memory Release 8 MB".
												int total = totalcache
														+ extraMemory;

												txtprocess
														.setText(service
																+ " Process Has Been Cleaned");
												txtmemory
														.setText("Memory Release "
																+ total
																+ " MB");

												Toast toast = new Toast(
														getApplicationContext());
												toast.setGravity(
														Gravity.CENTER_VERTICAL,
														0, 0);
												toast.setDuration(Toast.LENGTH_SHORT);
												toast.setView(layout);
												toast.show();

											}
											final Intent intenttoucher = new Intent(
													getApplicationContext(),
													TouchActivity.class);
											// Restarts the service stopped in onCreate; onDestroy
											// starts it again as well.
											getApplicationContext()
													.startService(
															intenttoucher);

											// Every collected package name is passed to
											// restartPackage.
											for (int i = 0; i < lstpackname
													.size(); i++) {
												String packname = lstpackname
														.get(i);

												Log.e("Rcenttask", packname);
												activityManager
														.restartPackage(packname);
											}
											try {
												Thread.sleep(500);
												finish();

											} catch (InterruptedException e) {
												e.printStackTrace();
											}

											finish();

										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}
								});

							}
						});
			}

		});

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	// Adapter
	public class AppsAdapter extends BaseAdapter {

		/**
		 * Shows at most 32 icons of 36 dp each; getItem wraps its position round the list while
		 * getView indexes it directly.
		 */
		@Override
		public final int getCount() {
			return Math.min(32, lst1.size());
		}

		@Override
		public final Object getItem(int position) {
			// Example: position 5 with 3 icons returns icon 2.
			return lst1.get(position % lst1.size());
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView i = new ImageView(Toucher_Animation.this);
			i.setImageDrawable(lst1.get(position));

			i.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// 36 dp rounded to pixels: at density 1.5, 54.5 becomes 54.
			int size = (int) (36 * getResources().getDisplayMetrics().density + 0.5f);
			i.setLayoutParams(new AbsListView.LayoutParams(size, size));
			return i;
		}
	}

	/**
	 * Both times are written as "kk:mm", as LastOptimize is saved, and parsed from "HH:mm" alone,
	 * so they fall on the same base day. min is the minutes between them: 12:05 against 10:03
	 * gives 122, which fails the min < 2 test. With no saved time, min keeps its previous value.
	 */
	public void timedifference() {
		datedt = new Date();
		simpDatedt = new SimpleDateFormat("kk:mm");
		String lasttime = getpreferencesString("LastOptimize");
		Log.e("lasttime", "" + lasttime);
		if (!lasttime.equalsIgnoreCase("0")) {
			Date date;
			Date datelast;
			try {
				Log.e("Curtime", "" + simpleDateFormat.format(datedt));
				date = simpleDateFormat.parse(simpDatedt.format(datedt));
				datelast = simpleDateFormat.parse(lasttime);

				long difference = date.getTime() - datelast.getTime();
				// difference is in milliseconds; days holds whole days and min the leftover
				// minutes, truncated toward zero, and the day length 86,400,000 fits in an int.
				// Example: last 23:50 and now 00:10 on the same base day give -1420, outside the
				// window.
				int days = (int) (difference / (1000 * 60 * 60 * 24));
				min = (int) (difference - (1000 * 60 * 60 * 24 * days))
						/ (1000 * 60);

				Log.e("Difference", "" + min);

			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Starts the TouchActivity service however the activity closes.
		Intent intenttoucher = new Intent(getApplicationContext(),
				TouchActivity.class);
		getApplicationContext().startService(intenttoucher);
		super.onDestroy();
	}

	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the saved time is stored before the activity finishes.
		editor.commit();
	}

	private String getpreferencesString(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		// "0" is both the default and the "never saved" marker that callers test for.
		String text = sharedPreferences.getString(key, "0");
		return text;
	}
}
