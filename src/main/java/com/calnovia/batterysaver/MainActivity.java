/*
 * Shows the device's battery state: a receiver for battery-changed broadcasts fills an arc gauge
 * and a fill image sized to the charge level, and shows temperature, voltage, technology and an
 * estimate of time left or time to full charge. Settings live in the "pref" shared preferences,
 * where "0" means unset, and hold the toggle state, the last optimize time, saved hours and
 * minutes, and a chosen image name. onCreateView finds the views, wires handlers that open other
 * screens, and starts or stops a service to match the saved toggle. The receiver is registered on
 * create and resume and unregistered on pause.
 */
package com.calnovia.batterysaver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * Serves as the click listener for the optimize button and as the animation listener for the
 * charging icon's fade, whose callbacks do nothing.
 */
public class MainActivity extends Fragment implements OnClickListener,
		AnimationListener {

	TextView txttemprature, txtvoltage, txttechnology, txt, txt1, txt2,
			batteryPercentage;
	ImageView battery, chargingicon;
	ImageView imageview1;
	Button btnoptimize, btnfreecoin, btntoucher;
	ImageView frameLayoutBattery;
	Animation animMove1, animMove2;
	Intent intent = new Intent();
	private Timer timer;
	private Handler handler = new Handler();
	/**
	 * level holds the last percentage computed by the receiver and is read again when the layout
	 * listener runs, so the fill uses the newest value at that time. firstDigit is set only in the
	 * unplugged branch, because the charging branch declares a local of the same name.
	 */
	int level, counter, height, total, percentage, weight, hours, minute,
			firstDigit;
	Date datedt;
	SimpleDateFormat simpleDateFormat, simpDatedt;
	View view1;
	CheckBox chktoucher;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	RelativeLayout innerrelative;
	private ArcProgress arcProgress;
	FrameLayout frameLayout1, batteryframe;
	TextView textView1;
	ViewGroup.LayoutParams params2;
	SwitchButton switchappcleaner;
	int flag = 0, imageRes = 0;
	public int[] icons = { R.drawable.batt_100, R.drawable.batt_100_2,
			R.drawable.batt_100_3, R.drawable.batt_100_4,
			R.drawable.batt_100_5, R.drawable.batt_100_6 };
	/**
	 * Minutes since the last optimize, set by timedifference. It keeps its previous value when no
	 * time is stored or parsing fails.
	 */
	int min = 0;
	LinearLayout linearLayout;
	int flg = 0;

	@SuppressLint({ "ShowToast", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_main, container, false);
		// Hidden folder on external storage where the receiver later looks for a custom fill image
		// by file name.
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/.powerSaver");
		if (!f.exists())
			f.mkdirs();
		txttemprature = (TextView) v.findViewById(R.id.txttemprature);
		txt2 = (TextView) v.findViewById(R.id.txt2);
		txt1 = (TextView) v.findViewById(R.id.txt1);
		txtvoltage = (TextView) v.findViewById(R.id.txtvoltage);
		txttechnology = (TextView) v.findViewById(R.id.txttechnology);
		battery = (ImageView) v.findViewById(R.id.battery);
		batteryPercentage = (TextView) v.findViewById(R.id.batteryPercentage);
		imageview1 = (ImageView) v.findViewById(R.id.imageView1);
		chargingicon = (ImageView) v.findViewById(R.id.chargingicon);
		btnoptimize = (Button) v.findViewById(R.id.btnoptimize);
		btnfreecoin = (Button) v.findViewById(R.id.btn_free_coin);
		btnoptimize.setOnClickListener(this);
		arcProgress = (ArcProgress) v.findViewById(R.id.arc_progress);
		innerrelative = (RelativeLayout) v.findViewById(R.id.innerrelative);
		batteryframe = (FrameLayout) v.findViewById(R.id.batteryframe);
		textView1 = (TextView) v.findViewById(R.id.textView1);
		linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
		switchappcleaner = (SwitchButton) v.findViewById(R.id.switchappcleaner);
		// Registered after every view is looked up, since the sticky battery broadcast can be
		// delivered right after registering and the receiver writes to those views.
		registerBatteryLevelReceiver();
		chargingicon.setVisibility(View.INVISIBLE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// Placeholder, memory and disk caching, and the 16-bit RGB_565 format for images shown
		// through the loader.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.batt_shape).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		view1 = v.findViewById(R.id.batteryframe);
		
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Novecentowide-Normal.ttf");
		txt2.setTypeface(tf);
		batteryPercentage.setTypeface(tf);
		
		// The service is matched to the saved toggle before the change listener below is attached,
		// so setting the switch here saves nothing.
		if(getpreferencesString("ToucherValue").equalsIgnoreCase("true")){
			switchappcleaner.setChecked(true);
			Intent intenttoucher = new Intent(getActivity()
					.getApplicationContext(), TouchActivity.class);
			getActivity().getApplicationContext().startService(
					intenttoucher);
		}else{
			switchappcleaner.setChecked(false);
			Intent intenttoucher = new Intent(getActivity()
					.getApplicationContext(), TouchActivity.class);
			getActivity().getApplicationContext().stopService(
					intenttoucher);
		}
		
		btnfreecoin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), CoinActivity.class);
				startActivity(i);
			}
		});
		
		switchappcleaner
			.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Same value as isChecked: on starts the service, off stops it, and the new
					// state is then saved under "ToucherValue".
					if (buttonView.isChecked()) {
						Intent intenttoucher = new Intent(getActivity()
								.getApplicationContext(), TouchActivity.class);
						getActivity().getApplicationContext().startService(
								intenttoucher);
					} else {
						Intent intenttoucher = new Intent(getActivity()
								.getApplicationContext(), TouchActivity.class);
						getActivity().getApplicationContext().stopService(
								intenttoucher);
					}
					//Save Values to prefrences
					SavePreferences("ToucherValue",""+isChecked);
					Log.e("ToucherValue", ""+isChecked);
				}
			});
		innerrelative.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The next screen opens only when isOnline reports a connected network; otherwise
				// a short toast asks the user to turn it on.
				if (isOnline()) {
					Intent i = new Intent(getActivity()
							.getApplicationContext(), BatteryLayout.class);
					startActivity(i);

				} else {
					Toast.makeText(getActivity(), "Please Turn On Internet",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		linearLayout.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				Intent i = new Intent(getActivity()
						.getApplicationContext(), Battery_Information.class);
				startActivity(i);
			}
		});
		// Written on every view creation, overwriting any earlier value under "IPAddress".
		SavePreferences("IPAddress", "http://www.appserver.example/powersaver/batterySaver/");
		return v;
	}

	
	
	/**
	 * True only when an active network exists and reports itself connected. With no active
	 * network, getActiveNetworkInfo returns null and the result is false.
	 */
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	// Minutes elapsed since the time stored under "LastOptimize"
	public void timedifference() {

		// Formatting with "kk" writes midnight as hour 24, which the lenient "HH" parser rolls
		// onto the next base day: at 00:30 the current time becomes 24:30, read as 00:30 of the
		// following day.
		simpleDateFormat = new SimpleDateFormat("HH:mm");
		datedt = new Date();
		simpDatedt = new SimpleDateFormat("kk:mm");
		String lasttime = getpreferencesString("LastOptimize");
		// "0" means no optimize time was saved, and min is left unchanged.
		if (!lasttime.equalsIgnoreCase("0")) {
			try {
				Date curtime = simpleDateFormat.parse(simpDatedt
						.format(datedt));
				Date datelast = simpleDateFormat.parse(lasttime);
				// Only hour and minute are parsed, so both dates fall on the same base day. With
				// 10:15 stored and 12:40 now, the result is 145 minutes. A stored time later than
				// now gives a negative difference.
				long difference = curtime.getTime() - datelast.getTime();
				// Whole days are removed, which only happens with the hour-24 case: 00:10 stored
				// and 24:30 now gives 24 hours 20 minutes, so days is 1 and min is 20.
				int days = (int) (difference / (1000 * 60 * 60 * 24));
				min = (int) (difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60);

			} catch (ParseException e) {
				// On a parse failure min keeps its previous value.
				e.printStackTrace();
			}
		}
	}

	public void registerBatteryLevelReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		getActivity().registerReceiver(battery_receiver, filter);
	}

	@Override
	@SuppressLint({ "NewApi", "SdCardPath" })
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Pairs with the unregister in onPause, so updates arrive only while the fragment is
		// resumed.
		getActivity().registerReceiver(battery_receiver, filter);
		
		// Sent on every resume. Android passes a further start command to a service that is
		// already running rather than creating a second instance.
		getActivity().startService(new Intent(getActivity(), BatteryReceiver.class));
		
	}

	/**
	 * Blocks the calling thread for the whole request, so Android's main-thread network check
	 * applies. Returns null on an IOException, and BitmapFactory also gives null for data it
	 * cannot decode.
	 */
	public Bitmap getBitmapFromURL(String imageUrl) {
		Bitmap bitmap;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean present = intent
					.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
			// -1 marks a missing extra, so the gauge step below is skipped when either value is
			// absent.
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int chargeState = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
					-1);
			Bundle bundle = intent.getExtras();
			// Scales the raw reading to a percentage: level 45 on a scale of 50 gives 90. A
			// missing or zero scale gives 0 instead of dividing by zero.
			level = scale > 0 ? (rawlevel * 100) / scale : 0;
			Log.i("BatteryLevel_touch", bundle.toString());
			if (present) {
				if (rawlevel >= 0 && scale > 0) {

					arcProgress.setProgress(level);

					// Sizing waits for a layout pass so the battery image's measured size is
					// known. Each broadcast adds a listener that removes itself through the
					// battery image's observer on its first run.
					ViewTreeObserver vto = innerrelative.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

						public void onGlobalLayout() {

							battery.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							int width1 = battery.getMeasuredWidth();
							int height1 = battery.getMeasuredHeight();
							// The measured height less 15 pixels is the fillable height: 215
							// becomes 200, and at level 63 the fill is 126 pixels tall.
							height1 -= 15;
							int dp = level * height1 / 100;
							Log.i("dp", battery.getHeight() + " " + dp);
							batteryframe.getLayoutParams().height = dp;
							batteryframe.getLayoutParams().width = width1;
							try {
								String id =	getpreferencesString("Image");
								if(id.equalsIgnoreCase("0")){
									batteryframe.setBackgroundResource(R.drawable.batt_100);
								}else{
									// Only the part after the last "/" is kept, so "a/b/c.png"
									// gives "c.png". A value without "/" is used whole, since
									// lastIndexOf returns -1.
									String imagename = id.substring(id.lastIndexOf("/")+1);
									String pathName = "/sdcard/.powerSaver/"+ imagename  ;
									Log.e("pathname", pathName);
									Resources res = getResources(); // Resource object to get Drawables
									Bitmap bitmap = BitmapFactory.decodeFile(pathName);

									BitmapDrawable bd=new BitmapDrawable(res,bitmap);
									batteryframe.setBackgroundDrawable(bd);
									
										
								}
							} catch (Exception e) {
								// Any exception while loading the custom image falls back to the
								// built-in fill.
								batteryframe.setBackgroundResource(R.drawable.batt_100);
							}
							
						}
					});
					
					batteryPercentage.setText(level + "%");

				}

				String technology = intent.getExtras().getString(
						BatteryManager.EXTRA_TECHNOLOGY);
				


				int temperature = intent.getIntExtra(
						BatteryManager.EXTRA_TEMPERATURE, 0);
				int voltage = intent.getIntExtra(
						BatteryManager.EXTRA_VOLTAGE, 0);
				// Tenths of a degree, so a reading of 287 shows as 28.7.
				double dbtemperature = (temperature / 10.0);
				// Millivolts to volts: 4123 shows as 4.123V.
				float dbvoltage = ((float) voltage / 1000);

				// A reading of zero or below shows as 0.0.
				if (dbtemperature > 0.0) {
					txttemprature.setText(dbtemperature+ "\u00B0C");
				} else {
					txttemprature.setText("0.0\u00B0C");
				}
				txtvoltage.setText(dbvoltage + "V");

				txttechnology.setText( technology+ "");
				
				if (chargeState == BatteryManager.BATTERY_STATUS_CHARGING) {
					// Charging
				
					txt1.setText("Charging Time Left :");
					// Each 10% still to charge counts as one hour, and the fraction of an hour is
					// shown in minutes. At level 63, d is 3.7, so the text reads "3 Hours 42
					// Minute".
					float d = (float) (100 - level) / 10;
					// Truncation keeps whole hours: d of 3.7 gives 3.
					int i = (int) d % 1000;
					String output = String.format("%01d", i);
					// Rounding to one decimal before intValue absorbs float error: 2.3f leaves a
					// fraction of 17.999997, which becomes 18.0 and shows "18" rather than "17".
					BigDecimal bd = new BigDecimal((d - Math.floor(d)) * 60);
					// HALF_DOWN only matters at an exact .x5 in the second decimal. The integer
					// part is what is shown.
					bd = bd.setScale(1, RoundingMode.HALF_DOWN);

					// The whole minutes of the fractional part.
					int firstDigit = bd.intValue();
					txt2.setText(" " + output + " Hours " + firstDigit
							+ " Minute");
					// The fade is restarted on every broadcast received while charging.
					chargingicon.setVisibility(View.VISIBLE);
					animMove2 = AnimationUtils.loadAnimation(
							getActivity().getApplicationContext(),
							R.anim.fadeout);
					animMove2.setAnimationListener(MainActivity.this);
					chargingicon.startAnimation(animMove2);
				} else {
					// Unplugged
					
					txt1.setText("Time Left :");

					// Same scale as the charging estimate, applied to the remaining charge: level
					// 57 gives d 5.7, shown as "5 Hours 42 Minute".
					float d = (float) level / 10;
					// Whole hours of the unplugged estimate. time below parses this same text back
					// to the same number.
					int i = (int) d % 1000;
					String output = String.format("%01d", i);
					BigDecimal bd = new BigDecimal((d - Math.floor(d)) * 60);
					bd = bd.setScale(1, RoundingMode.HALF_DOWN);
					firstDigit = bd.intValue();
					int time = Integer.parseInt(output);

					// Refreshes min before it is compared, so the check uses the current clock.
					timedifference();
					// Hours and Minute are only read here and are not written in this fragment.
					String savedMinute = getpreferencesString("Minute");
					String savedHours = getpreferencesString("Hours");
					// min keeps its old value, starting at 0, when LastOptimize is "0". Within 20
					// minutes of the last optimize (-20 <= min < 20), the saved estimate replaces
					// the computed one.
					if (min < 20 && min >= -20
							&& (!savedMinute.equalsIgnoreCase("0") || !savedHours.equalsIgnoreCase("0"))) {
						txt2.setText( " " + savedHours + " Hours " + savedMinute+ " Minute");
					} else {
						txt2.setText(" " + time + " Hours " + firstDigit + " Minute");
					}
					// Stops any fade left from charging before hiding the icon.
					chargingicon.clearAnimation();
					chargingicon.setVisibility(View.INVISIBLE);
				}
			

			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Balances the registration in onResume.
		getActivity().unregisterReceiver(battery_receiver);
	}

	/**
	 * Only the optimize button uses this listener. The other buttons have their own handlers.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.btnoptimize) {
			Intent i = new Intent(getActivity(), Optimize.class);
			startActivity(i);
		}
	}

	/**
	 * Required by AnimationListener. The fade needs no handling when it ends, repeats or starts.
	 */
	public void onAnimationEnd(Animation animation) {

	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}
	
	/*
	 * Read a string preference, "0" if it is not set
	 */
	private String getpreferencesString(String key) {
	    // Callers treat "0" as "not set".
	    return getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE).getString(key, "0");   
	}
	
	//Save Preferences
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putString(key, value);  
	    // commit writes before returning, on the calling thread, which for both callers here is
	    // the main thread.
	    editor.commit();
	}

}
