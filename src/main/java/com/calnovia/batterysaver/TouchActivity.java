/*
 * Supplies the floating view for its parent class and reacts to orientation changes while that
 * view exists. getFloatingView inflates the view and records this instance in a static field read
 * by getInstance and getTouchActivity. It then runs init, which registers the configuration-change
 * receiver, finds the touch image and sets the interval to 500. onStartCommand opens the
 * preference file the receiver writes to, then calls init and the parent's handling. On each
 * configuration change the receiver records the orientation under "ori" and broadcasts
 * "scale_tocher"; onDestroy broadcasts "show", unregisters the receiver and marks the instance
 * stopped.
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
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class TouchActivity extends TouchService_battery implements View.OnClickListener {

	ImageView img1;
	private boolean stopped;
	private long interval;

	private static final String BCAST_CONFIGCHANGED = Intent.ACTION_CONFIGURATION_CHANGED;
	private WindowManager.LayoutParams lp;
	private static TouchActivity mContext;
	private SharedPreferences sp;
	/**
	 * Holds the orientation and the x, y values written by the receiver; it is assigned in
	 * onStartCommand, which has to run before the receiver reads it.
	 */
	private SharedPreferences xy;
	private Thread updatingThread;
	Class<? extends Service> serviceClass;
	int level;
	int touch = 0;
	private View view;

	private TouchMovingView tview;

	FrameLayout Relativetoucherview, RelativeMain;

	public ImageView img_touch;

	public static TouchService_battery getInstance() {
		return getTouchActivity();
	}

	private boolean _buttonPressed = false;

	@Override
	protected View getFloatingView() {

		view = LayoutInflater.from(this).inflate(R.layout.toucher, null);
		// getTouchActivity returns the instance that last built its floating view, and null before
		// that has happened.
		mContext = this;
		Log.i("view", "view");
		init();
		img_touch.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View v, DragEvent event) {
				Log.e("drag", "drag");
				return false;
			}
		});

		return view;
	}

	public static TouchActivity getTouchActivity() {
		return mContext;
	}

	/**
	 * The callback returns false, so each message also goes on to the Handler's own handleMessage.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message m) {
			m.getData();
			return false;
		}
	});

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

		IntentFilter filterconfig = new IntentFilter();
		filterconfig.addAction(BCAST_CONFIGCHANGED);
		registerReceiver(mBroadcastReceiver, filterconfig);

		img_touch = (ImageView) view.findViewById(R.id.img_touch);

		RelativeMain = (FrameLayout) view.findViewById(R.id.RelativeMain);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		setInterval(500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Announces the "show" action first, then stops listening for configuration changes.
		sendBroadcast(new Intent("show"));
		unregisterReceiver(mBroadcastReceiver);
		setStopped(true);

	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		xy = getBaseContext().getSharedPreferences("x```y", Context.MODE_PRIVATE);
		init();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onBackPressed() {
		sendBroadcast(new Intent("show"));
	}

	@Override
	public void onClick(View v) {

	}

	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent myIntent) {
			String action = myIntent.getAction();
			if (action.equals(BCAST_CONFIGCHANGED)) {
				// Orientation is read from the current resources rather than from the broadcast
				// intent.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					Log.d("", "LANDSCAPE");
					SharedPreferences.Editor editor = xy.edit();
					editor.putString("ori", "LANDSCAPE");
					editor.commit();

					sendBroadcast(new Intent("scale_tocher"));
				} else {
					// Reads x and y with a default of 0 and writes them back. After any switch to
					// portrait both keys exist, holding 0 if nothing had stored them before.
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
	public boolean onDrag(View v, DragEvent event) {
		Log.e("drag", "drag");
		return false;
	}
}
