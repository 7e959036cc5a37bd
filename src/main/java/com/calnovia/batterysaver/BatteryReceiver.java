/*
 * Runs as a started service that keeps an ongoing notification showing the battery percent,
 * temperature and an estimate of time left. onCreate starts or stops the TouchActivity service
 * according to the stored "ToucherValue", then sets a repeating alarm that starts this service
 * every minute from now. Each start, through onStart, rebuilds the notification tap intent and
 * registers the battery-changed receiver. Each battery broadcast stores the level, refreshes min
 * through timedifference, and posts the estimate. All values live in the "pref" preferences as
 * strings, where "0" means unset. onDestroy unregisters the receiver and starts the service again.
 */
package com.calnovia.batterysaver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BatteryReceiver extends Service{
	/**
	 * One fixed id, so each post replaces the earlier notification instead of adding another.
	 */
	private static final int MY_NOTIFICATION_ID = 1;
	/**
	 * min is written only by timedifference and starts at 0, which falls inside the window checked
	 * in the receiver.
	 */
	int min = 0, hours, minute;
	Date datedt;
	SimpleDateFormat simpleDateFormat, simpDatedt;
	int level;
	private Intent mNotificationIntent;
	private PendingIntent mContentIntent;
	private int mNotificationCount;
	private boolean registered;
	private final CharSequence tickerText = "Battery Saver Notification";
	private final CharSequence contentText = "You've Been Notified!";
	RemoteViews mContentView = new RemoteViews("com.calnovia.batterysaver",
			R.layout.activity_notification);
	/**
	 * Indexed by the battery percent, so it holds 101 entries for 0 through 100.
	 */
	public int[] icons = new int[] { R.drawable.battery_digit_0,R.drawable.battery_digit_1,R.drawable.battery_digit_2,R.drawable.battery_digit_3,R.drawable.battery_digit_4,R.drawable.battery_digit_5,R.drawable.battery_digit_6,
            R.drawable.battery_digit_7,R.drawable.battery_digit_8,R.drawable.battery_digit_9,R.drawable.battery_digit_10,R.drawable.battery_digit_11,R.drawable.battery_digit_12,R.drawable.battery_digit_13,R.drawable.battery_digit_14,
            R.drawable.battery_digit_15,R.drawable.battery_digit_16,R.drawable.battery_digit_17,R.drawable.battery_digit_18,R.drawable.battery_digit_19,R.drawable.battery_digit_20,R.drawable.battery_digit_21,R.drawable.battery_digit_22,
            R.drawable.battery_digit_23,R.drawable.battery_digit_24,R.drawable.battery_digit_25,R.drawable.battery_digit_26,R.drawable.battery_digit_27,R.drawable.battery_digit_28,R.drawable.battery_digit_29,R.drawable.battery_digit_30,
            R.drawable.battery_digit_31,R.drawable.battery_digit_32,R.drawable.battery_digit_33,R.drawable.battery_digit_34,R.drawable.battery_digit_35,R.drawable.battery_digit_36,R.drawable.battery_digit_37,R.drawable.battery_digit_38,
            R.drawable.battery_digit_39,R.drawable.battery_digit_40,R.drawable.battery_digit_41,R.drawable.battery_digit_42,R.drawable.battery_digit_43,R.drawable.battery_digit_44,R.drawable.battery_digit_45,R.drawable.battery_digit_46,
            R.drawable.battery_digit_47,R.drawable.battery_digit_48,R.drawable.battery_digit_49,R.drawable.battery_digit_50,R.drawable.battery_digit_51,R.drawable.battery_digit_52,R.drawable.battery_digit_53,R.drawable.battery_digit_54,
            R.drawable.battery_digit_55,R.drawable.battery_digit_56,R.drawable.battery_digit_57,R.drawable.battery_digit_58,R.drawable.battery_digit_59,R.drawable.battery_digit_60,R.drawable.battery_digit_61,R.drawable.battery_digit_62,
            R.drawable.battery_digit_63,R.drawable.battery_digit_64,R.drawable.battery_digit_65,R.drawable.battery_digit_66,R.drawable.battery_digit_67,R.drawable.battery_digit_68,R.drawable.battery_digit_69,R.drawable.battery_digit_70,
            R.drawable.battery_digit_71,R.drawable.battery_digit_72,R.drawable.battery_digit_73,R.drawable.battery_digit_74,R.drawable.battery_digit_75,R.drawable.battery_digit_76,R.drawable.battery_digit_77,R.drawable.battery_digit_78,
            R.drawable.battery_digit_79,R.drawable.battery_digit_80,R.drawable.battery_digit_81,R.drawable.battery_digit_82,R.drawable.battery_digit_83,R.drawable.battery_digit_84,R.drawable.battery_digit_85,R.drawable.battery_digit_86,
            R.drawable.battery_digit_87,R.drawable.battery_digit_88,R.drawable.battery_digit_89,R.drawable.battery_digit_90,R.drawable.battery_digit_91,R.drawable.battery_digit_92,R.drawable.battery_digit_93,R.drawable.battery_digit_94,
            R.drawable.battery_digit_95,R.drawable.battery_digit_96,R.drawable.battery_digit_97,R.drawable.battery_digit_98,R.drawable.battery_digit_99,R.drawable.battery_digit_100};
	public BatteryReceiver() {
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns null; the service is only started.
		return null;
	}
	@Override
	public void onCreate() {
		Calendar cal = Calendar.getInstance();
		Intent intent = new Intent(this, BatteryReceiver.class);
		// getpreferencesString returns "0" for a missing key, so an unset value takes the stop
		// branch.
		if (getpreferencesString("ToucherValue").equalsIgnoreCase("true")) {
		 	 Intent intenttoucher = new Intent(getApplicationContext(), TouchActivity.class);
			 getApplicationContext().startService(intenttoucher);
		}else{
		 	Intent intenttoucher = new Intent(getApplicationContext(), TouchActivity.class);
			getApplicationContext().stopService(intenttoucher);
		}
		
		// The PendingIntent matches on every onCreate, so setting the alarm again replaces the
		// earlier one rather than adding a second.
		PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),60 * 1000, pintent);
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		// Unregistering a receiver that is not registered throws, hence the flag check.
		if (registered)
			unregisterReceiver(battery_receiver_Service);
		// Starting itself here brings the service back after it is destroyed.
		startService(new Intent(this, BatteryReceiver.class));
		// As in onCreate, the touch service runs only when "true" has been stored.
		if (getpreferencesString("ToucherValue").equalsIgnoreCase("true"))
			startService(new Intent(this, TouchActivity.class));
		super.onDestroy();
	}
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		// CLEAR_TOP brings an existing ViewPagerMain to the front instead of stacking another
		// copy.
		mNotificationIntent = new Intent(getApplicationContext(),ViewPagerMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContentIntent = PendingIntent.getActivity(getApplicationContext(),0, mNotificationIntent,0);
		// Each start re-registers; ACTION_BATTERY_CHANGED is sticky, so registering delivers the
		// current state at once and the notification refreshes on every alarm tick.
		registerBatteryLevelReceiver();
		super.onStart(intent, startId);
	}

	@SuppressLint("NewApi")
	protected void startNotification(String message, int percent,Double temperature) {
		// A fresh layout each time, so the text actions do not pile up in one RemoteViews.
		mContentView = new RemoteViews("com.calnovia.batterysaver", R.layout.activity_notification);
		// percent must be 0 to 100 to index icons.
		android.app.Notification.Builder notificationBuilder = new android.app.Notification.Builder(this.getApplicationContext()).setTicker(tickerText).setOngoing(true).setSmallIcon(icons[percent]).setContentIntent(mContentIntent).setContent(mContentView);
		// A zero or negative reading is shown as 0.0°C.
		if (temperature > 0.0) {
			mContentView.setTextViewText(R.id.txttemp, temperature + "°C");
		} else {
			mContentView.setTextViewText(R.id.txttemp, "0.0" + "°C");
		}
		mContentView.setTextViewText(R.id.batteryper, message);
		mContentView.setTextViewText(R.id.textView2, percent + "%");
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(MY_NOTIFICATION_ID,notificationBuilder.build());
	}
	/**
	 * Sets min to the minutes between the current time of day and "LastOptimize", stored as HH:mm.
	 * Both parse onto the same day, so 14:35 against 14:20 gives min 15, and 01:10 against 23:50
	 * gives min -1360. When LastOptimize is unset or unparseable, min keeps its previous value.
	 */
	public void timedifference() {
		simpleDateFormat = new SimpleDateFormat("HH:mm");
		datedt = new Date();
		// kk writes hours 1 to 24, so just after midnight it gives 24:05; the lenient HH parse
		// carries that into the next day at 00:05, and the day stripping below then yields 15
		// minutes against 23:50.
		simpDatedt = new SimpleDateFormat("kk:mm");
		String lasttime = getpreferencesString("LastOptimize");
		// "0" is the getpreferencesString default, meaning no optimize time has been saved.
		if (!lasttime.equalsIgnoreCase("0")) {
			try {
				Date curtime = simpleDateFormat
						.parse(simpDatedt.format(datedt));
				Date datelast = simpleDateFormat.parse(lasttime);
				long difference = curtime.getTime() - datelast.getTime();
				Log.e("curtime", curtime + "");
				Log.e("datelast", datelast + "");
				Log.e("Difference", difference + "");
				// Whole days are removed, so a difference of 24 h 5 min gives days 1 and min 5;
				// negative differences under a day keep days 0.
				int days = (int) (difference / (1000 * 60 * 60 * 24));
				min = (int) (difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	View root;
	private WindowManager wm;
	ImageView img_touch;

	private WindowManager.LayoutParams mLayoutParams;
	@SuppressLint("NewApi")
	private void init() {
		Log.i("", "start");
		// A wrap-content translucent overlay that keeps the screen on and shows over the lock
		// screen.
		mLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				PixelFormat.TRANSLUCENT);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		root = LayoutInflater.from(this).inflate(R.layout.toucher, null);
		root.setFocusable(true);
		root.setFocusableInTouchMode(true);
		wm.addView(root, mLayoutParams);
		img_touch = (ImageView) root.findViewById(R.id.img_touch);
		img_touch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(),"Touch Detected", Toast.LENGTH_SHORT).show();
			}
		});
		// Registering here as well goes through the same flag check, so only one registration is
		// active.
		registerBatteryLevelReceiver();
	}
	public BroadcastReceiver battery_receiver_Service = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			// Scales the raw reading to a percent: rawlevel 50 with scale 200 gives 25; a missing
			// or zero scale gives 0.
			level = scale > 0 ? (rawlevel * 100) / scale : 0;
			SavePreferences("BateryLevel", level + "");
			// Temperature arrives in tenths of a degree, so 305 becomes 30.5.
			double dbtemperature = temperature / 10.0;
			if (present) {
				// A missing level (-1) or scale posts no notification, although the level was
				// already stored above.
				if (rawlevel >= 0 && scale > 0) {
					// Refreshes min before the non-charging branch compares it.
					timedifference();
					Log.i("level", level + "");
					if(status == BatteryManager.BATTERY_STATUS_CHARGING){
						// One hour per 10% still to charge, with the leftover fraction of an hour
						// shown in minutes: level 63 gives d = 3.7, "3 Hours 42 Minute".
						// Rounding the scaled fraction to one decimal turns float error such as
						// 17.99 back into 18.0 before the whole minutes are taken.
						float d=(float)(100-level)/10;
						// The cast keeps only the whole hours, which are at most 10 here.
						int num = (int)d % 1000;
						String output = String.format("%01d", num);
						BigDecimal bd=new BigDecimal((d-Math.floor(d))*60);
						bd=bd.setScale(1,RoundingMode.HALF_DOWN);
						num=bd.intValue();
						String time="Time Left :"+output+" Hours "+num+" Minute";
						startNotification(time, level, dbtemperature);
					}else{
						// Same scheme on the remaining level: 45% gives "4 Hours 30 Minute".
						float d=(float)level/10;
						int num = (int)d % 1000;
						String output = String.format("%01d", num);
						BigDecimal bd=new BigDecimal((d-Math.floor(d))*60);
						bd=bd.setScale(1,RoundingMode.HALF_DOWN);
						num=bd.intValue();
						String savedMinute=getpreferencesString("Minute");
						String savedHours=getpreferencesString("Hours");
						String time="";
						// Saved values win only when the last optimize is within 20 minutes either
						// way and not both are "0": min 15 with Hours "5" and Minute "20" gives
						// "Time Left :5 Hours 20 Minute". Since min starts at 0, this also applies
						// when no optimize time was ever stored.
						if (min < 20 && min >= -20 && (!(savedMinute.equalsIgnoreCase("0") && savedHours.equalsIgnoreCase("0")))) {
							time ="Time Left :"+savedHours+" Hours " + savedMinute + " Minute" ;
						}else{
							time ="Time Left :"+output+" Hours "+num+" Minute";
						}
						startNotification(time, level, dbtemperature);
					}
				}
			}
		}
	};
	public void registerBatteryLevelReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Each start registers again, so the earlier registration is dropped first.
		if (registered)
			unregisterReceiver(battery_receiver_Service);
		registerReceiver(battery_receiver_Service, filter);
		registered = true;
	}
	/**
	 * commit writes synchronously, so the value is stored before this returns.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	private String getpreferencesString(String key) {
		SharedPreferences shre = getSharedPreferences("pref", MODE_PRIVATE);
		// Every caller relies on "0" as the marker for a missing key.
		return shre.getString(key, "0");
	}
}
