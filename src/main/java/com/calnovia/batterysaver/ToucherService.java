/*
 * Supplies the floating view for the TouchService_battery superclass and tracks screen orientation
 * for it. getFloatingView inflates the layout, calls init and publishes this instance through the
 * static getInstance. init registers a receiver for configuration changes. That receiver writes
 * "ori" to the preferences object xy, and in portrait also rewrites "x" and "y", then broadcasts
 * "scale_tocher". xy is opened in onStartCommand before that method's own init call. onDestroy
 * broadcasts "show", unregisters the receiver and sets the stopped flag.
 */
package com.calnovia.batterysaver;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("NewApi")
public class ToucherService extends TouchService_battery implements View.OnClickListener {

	ImageView img1, imageView1;
	public ImageView img_touch;
	private View view;
	FrameLayout Relativetoucherview, RelativeMain;
	public TextView txtdrag;
	private static final String BCAST_CONFIGCHANGED = Intent.ACTION_CONFIGURATION_CHANGED;
	int touch = 0;
	int level;
	private boolean _buttonPressed = false;
	private SharedPreferences xy;
	private TouchMovingView tview;

	private WindowManager.LayoutParams lp;
	Class<? extends Service> serviceClass;

	@Override
	protected View getFloatingView() {
		view = LayoutInflater.from(this).inflate(R.layout.toucher_cleaner,
				null);
		Log.i("view", "view");
		// init must run after inflation, since it sets a click listener on view.
		init();
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The listener removes itself on the first layout pass, so the on-screen
						// position is logged only once.
						imageView1.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int[] location = new int[2];
						imageView1.getLocationOnScreen(location);
						int left = location[0];
						int top = location[1];
						Log.e("left", "" + left);
						Log.e("top", "" + top);
					}
				});
		// getInstance returns null until some instance has reached this line; a later instance
		// replaces an earlier one.
		mContext = this;
		return view;
	}

	public static ToucherService getInstance() {
		return mContext;
	}

	private static ToucherService mContext;

	@SuppressWarnings("unused")
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			msg.getData();

			return false;
		}
	});

	private long interval;
	private boolean stopped;
	private Thread updatingThread;
	private SharedPreferences sp;

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	@SuppressLint("NewApi")
	private void init() {

		// Listen for orientation changes

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BCAST_CONFIGCHANGED);

		registerReceiver(mBroadcastReceiver, intentFilter);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		// Each init call resets the interval to 500, overwriting any value set earlier through
		// setInterval.
		setInterval(500); // Default interval

	}

	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent myIntent) {

			if (myIntent.getAction().equals(BCAST_CONFIGCHANGED)) {

				// Both branches write "ori" and then broadcast "scale_tocher".
				if (ToucherService.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					Log.d("", "LANDSCAPE");
					SharedPreferences.Editor editor = xy.edit();
					editor.putString("ori", "LANDSCAPE");
					editor.commit();

					sendBroadcast(new Intent("scale_tocher"));

				} else {

					// A missing key reads as 0 and is then stored as 0, so after a portrait change
					// both keys exist.
					float x = xy.getFloat("x", 0);
					float y = xy.getFloat("y", 0);

					SharedPreferences.Editor editor = xy.edit();
					editor.putFloat("x", x);
					editor.putFloat("y", y);
					editor.putString("ori", "PORTRAIT");
					editor.commit();

					sendBroadcast(new Intent("scale_tocher"));

				}
			}
		}
	};

	@Override
	public void onDestroy() {

		super.onDestroy();
		sendBroadcast(new Intent("show"));
		unregisterReceiver(mBroadcastReceiver);
		// stopped becomes true here, and only setStopped can turn it back to false.
		setStopped(true);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// xy is assigned before init so the receiver registered there can read it on a
		// configuration change.
		xy = getBaseContext().getSharedPreferences("x```y", Context.MODE_PRIVATE);
		init();
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onBackPressed() {
		// Back only broadcasts "show"; the service itself keeps running.
		sendBroadcast(new Intent("show"));
	}
}
