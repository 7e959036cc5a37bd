/*
 * Runs a timed clean-up screen. It lists third-party packages that have running services, shows
 * their icons and calls restartPackage on each one. Meanwhile an AsyncTask moves a progress bar
 * through 100 steps, and a battery receiver draws the charge level and an estimated time left.
 * Fields carry the shared state: timedifference sets min from the last saved run, the receiver
 * sets output and firstDigit from the level, and timeincrementcounter reads those at step 50 to
 * raise the shown estimate. Every stored value is a string in the "pref" SharedPreferences file,
 * read as "0" when absent. A completed run adds coins, saves the shown hours and minutes, and
 * closes the screen.
 */
package com.calnovia.batterysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.zentanex.textcounter.CounterView;
import com.github.zentanex.textcounter.Formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Optimize extends Activity implements Animation.AnimationListener {

	ProgressBar customProgress;
	Animation animMove,animMove1;
	int firstDigit;
	String output;
	private boolean isCancelled = false;
	TextView textViewProgress,batteryPercentage,textView1,timeleft,txtcoinvalue;
	CounterView counterView,counterView1;
	GridView grid;
	ArrayList<Drawable> lst1;
	/**
	 * flag mirrors the "flag" preference, which is 0 until the first completed run saves 1. hours
	 * and minute hold the estimate that is shown and later saved.
	 */
	int flag=0,level,firstflag=0,minute,hours,hoursincrement,minutedecrement;
	View v;
	ImageView imageView;
	FrameLayout batteryframe;
	FrameLayout frameLayoutBattery;
	LinearLayout layout2,linearLayout1;
	RelativeLayout innerrelative; 
	ImageView battery;
	/**
	 * min is the signed minute gap set by timedifference. flagforimage mirrors the preference that
	 * decides whether the icon grid gets an adapter.
	 */
	int flagforimage=0,min=0,extraMinutes;
	/**
	 * simpDatedt and datedt are set once in timedifference and reused in onPostExecute, so the
	 * saved LastOptimize is the time the screen opened, not the time the run finished.
	 */
	SimpleDateFormat simpleDateFormat,simpDatedt;
	Date datedt;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optimize);
		customProgress = (ProgressBar) findViewById(R.id.progressBar1);
		textView1=(TextView)findViewById(R.id.textView1);
		textViewProgress = (TextView) findViewById(R.id.textViewProgress);
		batteryPercentage=(TextView)findViewById(R.id.batteryPercentage);
		batteryframe=(FrameLayout)findViewById(R.id.batteryframe); 
		battery=(ImageView)findViewById(R.id.battery);
		innerrelative=(RelativeLayout)findViewById(R.id.innerrelative);
		grid = (GridView)findViewById(R.id.grid);
		counterView = (CounterView) findViewById(R.id.secondCounter);
		counterView1 = (CounterView) findViewById(R.id.thirdCounter);
		txtcoinvalue=(TextView)findViewById(R.id.txtcoinvalue);

		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Novecentowide-Normal.ttf");  
		counterView.setTypeface(tf);
		counterView1.setTypeface(tf);
		batteryPercentage.setTypeface(tf);

		Typeface tf1=Typeface.createFromAsset(getAssets(),"fonts/Roboto-Thin.ttf");
		textView1.setTypeface(tf1); 

		// HH:mm parser used by timedifference for both times, so it must exist before
		// timedifference runs.
		simpleDateFormat=new SimpleDateFormat("HH:mm");
		
		// Runs before the grid check and before any progress step, since both read min.
		timedifference();  

		loadApps();

		// The grid is filled on a first visit or when the saved run is 20 or more minutes away.
		// Otherwise it gets no adapter and stays empty, though loadApps has still run.
		flagforimage=Integer.parseInt(getpreferences("flagforimage")); 
		if(flagforimage==0||min>=20||min<-20)                                     
			grid.setAdapter(new AppsAdapter());   

		Random r = new Random();
		// nextInt(12) gives 0 to 11, so extraMinutes is 8 to 19.
		extraMinutes = r.nextInt(12)+8;   

		String latestValue=getpreferences("CurrentCoinValue");    
		// The default "0" marks that no balance is stored, and the balance then starts at 50.
		if(latestValue.equalsIgnoreCase("0"))
		{
			txtcoinvalue.setText("50");
			SavePreferences("CurrentCoinValue","50"); 
		}
		else
		{
			txtcoinvalue.setText(latestValue);  
		}

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// soon after registering, without waiting for a change.
		registerBatteryLevelReceiver();
		}
	


	/**
	 * Sets min to the minutes between now and the saved "LastOptimize" time. Both times are parsed
	 * as HH:mm on the same day. For example, 15:30 against 13:05 gives min 145. A run later in the
	 * day than now gives a negative min. With no saved time, min stays 0.
	 */
	public void timedifference()
	{
		datedt = new Date();

		// kk writes the midnight hour as 24, which the lenient HH:mm parser reads as the next day,
		// so 24:05 against a saved 23:50 gives 15 minutes.
		simpDatedt = new SimpleDateFormat("kk:mm");
		String lasttime=getpreferencesString("LastOptimize");
		if(!lasttime.equalsIgnoreCase("0"))
		{
			try{
				Date curtime=simpleDateFormat.parse(simpDatedt.format(datedt));
				Date datelast=simpleDateFormat.parse(lasttime);

				long difference=curtime.getTime()-datelast.getTime();
				// Only the 24-hour form can yield a whole day here: 24:02 against 00:00 gives 1442
				// minutes, days 1, min 2.
				int days = (int) (difference / (1000*60*60*24));   
				min = (int) (difference - (1000*60*60*24*days)) / (1000*60);

			}catch(ParseException e)
			{
				// On a parse failure min keeps its earlier value, which is 0 on a fresh activity.
				e.printStackTrace();
			}
		}
		
	}

	private void loadApps() {                      
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);             
		// Asks for at most 100 running services, and one package can appear many times, hence
		// lstpackname.
		List<ActivityManager.RunningServiceInfo> recentTasks = activityManager.getRunningServices(100);                 
		lst1 = new ArrayList<Drawable>();
		ArrayList<String> lstpackname=new ArrayList<String>();
		// The task's progress callbacks are posted to the main thread, so none can run until
		// onCreate returns, by which time the adapter, extraMinutes and the receiver are set.
		new ShowCustomProgressBarAsyncTask().execute();

		for (int i = 0; i < recentTasks.size(); i++) {
			try {
				String mypackname = getApplication().getPackageName();
				ActivityManager.RunningServiceInfo serviceInfo = recentTasks.get(i);
				ComponentName serviceName = serviceInfo.service;
				String packagename = serviceName.getPackageName();   

				long time = serviceInfo.activeSince;   
				if(!packagename.contains("com.google")&&!packagename.contains("com.android"))
				{
					// activeSince is a SystemClock.elapsedRealtime stamp, so the 50000 test keeps
					// services started more than 50 s after boot.
					if (time > 50000 && !packagename.contains(mypackname)) { 
						if(!lstpackname.contains(packagename))
						{
							// The name is recorded before the icon lookup, so a package whose
							// lookup throws NameNotFoundException is not retried, and
							// restartPackage is not called on it.
							lstpackname.add(packagename);
							Drawable d = getPackageManager().getApplicationIcon(packagename);
							lst1.add(d); 
							activityManager.restartPackage(packagename);      
						}
					}
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

	}
	
	
	
      
	/**
	 * The loop runs in the background, while onProgressUpdate and onPostExecute run on the main
	 * thread and do all the view and preference work.
	 */
	public class ShowCustomProgressBarAsyncTask extends AsyncTask<Void, Integer, Void> {                    
		int myProgress;

		@Override
		protected void onPreExecute() {                          
			myProgress = 0;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 100 steps of 100 ms, about 10 s. A back press or onDestroy sets isCancelled and ends
			// the loop early.
			while (myProgress < 100 && !isCancelled) {
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(100);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			customProgress.setProgress(values[0]);
			// The secondary bar stays one step ahead of the main one.
			customProgress.setSecondaryProgress(values[0] + 1);        
			customProgress.setProgress(values[0]);    
			int x=customProgress.getProgress();    
			// Each integer from 1 to 100 is published once, so each case fires once per run.
			switch(x)    
			{   
			case 10:
				textViewProgress.setText("Scanning : Running Apps...");   
				break;
			case 50:
				textViewProgress.setText("Optimized : Sync..");  
				// At 50 the estimate is raised on the first run ever, or when the saved run is 20
				// or more minutes away. Otherwise the figures stay as the receiver set them.
				flag=Integer.parseInt(getpreferences("flag"));
				if(flag==0)
					timeincrementcounter();
				else
				{
					if(min>=20||min<-20)  
						timeincrementcounter();
				}
				break;
			case 60:
				textViewProgress.setText("Optimized : WiFi...");
				animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);        
				// The listener callbacks in this activity are empty.
				animMove.setAnimationListener(Optimize.this);
				grid.startAnimation(animMove);               

				break;                
			case 70:
				textViewProgress.setText("Optimized : Bluetooth...");
				break;
			case 80:
				textViewProgress.setText("Optimized : GPS...");
				break;   
			case 90:
				textViewProgress.setText("Optimized : Scrren Brightness..");
				break;
			case 100:
				textViewProgress.setText("Auto Clearing Apps");   
				break;
			}    
		} 
		@Override       
		protected void onPostExecute(Void result) {                          
			// Hides the status text in both outcomes. A cancelled run saves nothing.
			textViewProgress.setVisibility(View.GONE);
			if (!isCancelled) {         
				String txt;
				txt=" Application Was Cleaned";
				Toast.makeText(getApplicationContext(),txt,Toast.LENGTH_SHORT).show(); 
				Toast.makeText(getApplicationContext(),"Optimized Successfully",Toast.LENGTH_SHORT).show();
				SavePreferences("OptimizeComplete","Complete");               
				 
				// Each of the two blocks below adds 20 coins on its own, so a run meeting both
				// adds 40 and turns 50 into 90.
				if(min>=20||min<-20)    
				{
					SavePreferences("LastOptimize",""+simpDatedt.format(datedt));  
					String latestValue=getpreferences("CurrentCoinValue");    
					int incrementvalue=Integer.parseInt(latestValue)+20;
					SavePreferences("CurrentCoinValue",""+incrementvalue);
				}
				flag=Integer.parseInt(getpreferences("flag"));
				// Once flag is 1, later runs earn coins only through the time gap above.
				if(flag==0)  
				{
					SavePreferences("LastOptimize",""+simpDatedt.format(datedt));  
					String latestValue=getpreferences("CurrentCoinValue");    
					int incrementvalue=Integer.parseInt(latestValue)+20;
					SavePreferences("CurrentCoinValue",""+incrementvalue);   
					flag=1;
					SavePreferences("flag","1");  
				}   
				try {
					// Waits half a second on the main thread, then saves the shown estimate so the
					// receiver can show it again on a visit within 20 minutes.
					Thread.sleep(500);
					SavePreferences("Hours",""+hours);   
					SavePreferences("Minute",""+minute);   
					// flagforimage 1 keeps the grid empty on a later visit inside the 20-minute
					// window.
					flagforimage=1;
					SavePreferences("flagforimage","1");
				
					finish();   
				} catch (InterruptedException e) {
					e.printStackTrace();
				}     
			}
		}   
	}


	public class AppsAdapter extends BaseAdapter {

		@Override    
		public final int getCount() {   
			// At most 32 icons are shown, so with 40 packages found the last 8 are left out.
			return Math.min(32, lst1.size()); 
		}

		@Override
		public final Object getItem(int position) {
			// The modulo wraps positions past the end: with 3 icons, position 4 gives icon 1.
			return lst1.get(position % lst1.size());
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new ImageView on each call; convertView is not reused.
			ImageView i = new ImageView(Optimize.this);

			i.setImageDrawable(lst1.get(position));
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Converts 36 dp to pixels, rounded to nearest: density 2.0 gives 72.5, which is cast
			// to 72.
			int w = (int) (36 * getResources().getDisplayMetrics().density + .5f);

			i.setLayoutParams(new AbsListView.LayoutParams(w, w)); 
			return i;
		}

	}  

	@Override    
	public void onBackPressed() {
		super.onBackPressed();
		// super finishes the activity. The flag then stops the loop within about 100 ms and makes
		// onPostExecute skip saving.
		isCancelled=true;
	}

	private BroadcastReceiver battery_receiver = new BroadcastReceiver() {               
		@Override  
		public void onReceive(Context context, Intent intent) {   
			boolean isPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1); 
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// Level as a percent: raw 146 on scale 200 gives 73. A scale of 0 or less gives 0.
			level=scale > 0 ? (rawlevel*100)/scale : 0; 

			if ( isPresent && (rawlevel >= 0) && (scale > 0)) {
				batteryPercentage.setText(level+"%");   

				float d=level/10.0f;

				ViewTreeObserver vto = innerrelative.getViewTreeObserver();  
				// Measured sizes are 0 before layout, so the fill is sized in a layout callback
				// that removes itself after its first run.
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
					@SuppressWarnings("deprecation")
					@Override  
					public void onGlobalLayout() {
						battery.getViewTreeObserver().removeGlobalOnLayoutListener(this);  

						// fill the battery outline up to the current level
						int width1=battery.getMeasuredWidth();
						// 25 px come off the measured height, so with height 225 and level 73 the
						// fill is (73×200)/100 = 146 px.
						int height1=battery.getMeasuredHeight()-25; 
						int height = (level*height1)/100;   
						batteryframe.getLayoutParams().height = height; 
						batteryframe.getLayoutParams().width = width1; 

						// A stored Image value picks a custom fill bitmap by its file name in a
						// fixed folder on external storage. "0" selects the built-in batt_100.
						String id = getpreferences("Image");
						if(id.equalsIgnoreCase("0"))
						{
							batteryframe.setBackgroundResource(R.drawable.batt_100);
						}     
						else     
						{
							try {             
								String imagename = id.substring(id.lastIndexOf("/") + 1);         
								String pathName = "/sdcard/.powerSaver/"+imagename; 
								Resources res = getResources();
								Bitmap bitmap = BitmapFactory.decodeFile(pathName);  
								final BitmapDrawable bd = new BitmapDrawable(res, bitmap);
								batteryframe.setBackgroundDrawable(bd);  
							} catch(Exception e)
							{
								batteryframe.setBackgroundResource(R.drawable.batt_100);  
							}
						}

					}  
				});
				// The level maps to hours and minutes through d = level / 10. Level 73 gives d
				// 7.3, so output "7", and the fraction ×60 rounds to 18.0, so firstDigit 18,
				// the whole minutes from 0 to 54.
				int num = (int) d % 1000;  
				// The cast binds before %, so num is the whole-hours part, 0 to 10. Level 100
				// gives 10 hours and 0 minutes.
				output = String.format("%01d",num);
				BigDecimal bd = new BigDecimal((d - Math.floor(d)) * 60);
				// Rounding to one decimal before intValue keeps a product just under a whole
				// number, such as 17.996, from truncating to 17.
				bd = bd.setScale(1, RoundingMode.HALF_DOWN); 
				firstDigit=bd.intValue();
				Log.e("Receiver","called");     
				String savedMinute=getpreferencesString("Minute");
				String savedHours=getpreferencesString("Hours");
				// Fresh figures from the level are shown when the saved run is 20 or more minutes
				// away or nothing is saved. Otherwise the figures saved by the last completed run
				// are shown again.
				if(min>=20||min<-20||(savedMinute.equalsIgnoreCase("0")&&savedHours.equalsIgnoreCase("0")))
				{
					hours=Integer.parseInt(output);
					minute=firstDigit;
				}   

				else
				{
					hours=Integer.parseInt(savedHours);
					minute=Integer.parseInt(savedMinute);
				}

				counterView.setVisibility(View.VISIBLE);   
				counterView1.setVisibility(View.VISIBLE);   

				counterView.setAutoFormat(false);
				// Formats with US grouping and no trailing zeros, so 8.0 with suffix " Hours "
				// shows "8 Hours ".
				counterView.setFormatter(new Formatter() { 
					@Override
					public String format(String prefix, String suffix, float value) {
						return prefix + NumberFormat.getNumberInstance(Locale.US).format(value) + suffix;
					}  
				});
				counterView.setAutoStart(false); 
				counterView.setStartValue(hours);
				// Start and end are both hours here, unlike timeincrementcounter, which counts
				// between two different values.
				counterView.setEndValue(hours);

				counterView.setIncrement(1f);
				counterView.setTimeInterval(2000);
				counterView.setPrefix("");
				counterView.setSuffix(" Hours ");
				counterView.start(); 

				counterView1.setAutoFormat(false);
				counterView1.setFormatter(new Formatter() { 
					@Override
					public String format(String prefix, String suffix, float value) {
						return prefix + NumberFormat.getNumberInstance(Locale.US).format(value) + suffix;
					} 
				});
				counterView1.setAutoStart(false);

				counterView1.setStartValue(minute);  
				counterView1.setEndValue(minute);   
				counterView1.setPrefix("");

				counterView1.setIncrement(1f);  
				counterView1.setTimeInterval(2000);
				counterView1.setSuffix(" Minute"); 
				counterView1.start();
			}  
		}
	}; 

	@Override
	public void onAnimationEnd(Animation animation) {
	}    

	@Override
	public void onAnimationRepeat(Animation animation) {
	}  

	@Override
	protected void onDestroy() {
		// Ends the progress task, which would otherwise unregister the receiver again at step 50.
		isCancelled=true;
		if (battery_receiver != null) {
			// unregisterReceiver throws IllegalArgumentException when the receiver is no longer
			// registered, as after timeincrementcounter has run. The empty catch absorbs it.
			try {
				unregisterReceiver(battery_receiver);
			}
			catch (Exception e) {

			}
		}
		super.onDestroy();


	}
	@Override
	public void onAnimationStart(Animation animation) {
	}

	private void registerBatteryLevelReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(battery_receiver, filter); 
	}  

	/**
	 * Called only at step 50 of the progress task. It relies on output and firstDigit, which only
	 * the battery receiver sets.
	 */
	public void timeincrementcounter()         
	{   
		// Unregistering first stops later battery broadcasts from overwriting the counters and the
		// hours and minute that onPostExecute saves.
		unregisterReceiver(battery_receiver);
		hours = Integer.parseInt(output);
		// At 40 minutes or more the estimate rolls into the next hour: level 77 gives 7 hours 42
		// minutes, shown as 8 hours and 2 minutes.
		if(firstDigit>=40)
		{
			try {
				// Sleeps one second on the main thread before the counters start.
				Thread.sleep(1000);
				hoursincrement=hours+1;
				minutedecrement=firstDigit-40;   
				counterView.setVisibility(View.VISIBLE);
				counterView1.setVisibility(View.VISIBLE);

				counterView.setAutoFormat(false);
				counterView.setFormatter(new Formatter() {
					@Override   
					public String format(String prefix, String suffix, float value) {
						return prefix + NumberFormat.getNumberInstance(Locale.US).format(value) + suffix;
					}
				});
				counterView.setAutoStart(false);
				counterView.setStartValue(hours);
				hours=hoursincrement;
				counterView.setEndValue(hours);
				counterView.setIncrement(1f);
				counterView.setTimeInterval(200);  
				counterView.setPrefix("");  
				counterView.setSuffix(" Hours ");
				counterView.start();

				counterView1.setAutoFormat(false);
				counterView1.setFormatter(new Formatter() {
					@Override
					public String format(String prefix, String suffix, float value) {
						return prefix + NumberFormat.getNumberInstance(Locale.US).format(value) + suffix;
					}
				});
				counterView1.setAutoStart(false);

				// Minutes count up from 0 to the reduced value, while hours count from the old
				// hour to the new one.
				counterView1.setStartValue(0f);
				minute = minutedecrement;
				counterView1.setEndValue(minute);
				counterView1.setPrefix("");
				counterView1.setIncrement(1f);  
				counterView1.setTimeInterval(200);
				counterView1.setSuffix(" Minute"); 
				counterView1.start();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		else
		{
			// firstDigit is a multiple of 6, so here it is at most 36. With at most 19 extra
			// minutes the result stays under 60.
			try {
				Thread.sleep(1000);
				counterView1.setAutoFormat(false);
				counterView1.setFormatter(new Formatter() {
					@Override
					public String format(String prefix, String suffix, float value) {
						return prefix + NumberFormat.getNumberInstance(Locale.US).format(value) + suffix;
					}
				});
				// Minutes count up from firstDigit by the random 8 to 19 extra. For example, 18
				// plus 12 ends at 30.
				minutedecrement =firstDigit+extraMinutes;
				counterView1.setAutoStart(false);
				counterView1.setStartValue(firstDigit);
				minute = minutedecrement;
				counterView1.setEndValue(minute);
				counterView1.setPrefix("");
				counterView1.setIncrement(1f);
				counterView1.setTimeInterval(200);
				counterView1.setSuffix(" Minute"); 
				counterView1.start();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads a string from the "pref" file through the application context. An absent key returns
	 * "0", which callers pass straight to Integer.parseInt.
	 */
	private String getpreferences(String str) {
		Context context = getApplicationContext();   
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);   
		String flag=pref.getString(str, "0");
		return flag;     	
	}

	private void SavePreferences(String key, String value) {   
		SharedPreferences sharedPreferences = getSharedPreferences("pref",Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}    

	/**
	 * Same file and "0" default as getpreferences, but read through the activity.
	 */
	private String getpreferencesString(String key) {
		SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE); 
		String str=pref.getString(key,"0");
		return str;
	}

}
