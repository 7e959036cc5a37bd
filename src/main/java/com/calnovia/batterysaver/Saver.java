/*
 * Shows four battery-saving profiles as tappable rows, each opening a confirmation dialog that
 * lists the profile's settings. Its Apply button changes brightness, screen timeout, ringer mode,
 * Wi-Fi, Bluetooth, master sync and haptic feedback, then records the chosen profile. All state
 * lives in the private "pref" preferences file, read by getpreferences and written by
 * SavePreferences: "id" picks the checked radio button, "strtitle" names the fourth profile, and
 * further keys fill its dialog. onCreateView must run before onClick, because it assigns the
 * views, the dialogs and the audio manager that the click handlers use.
 */
package com.calnovia.batterysaver;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fragment that is its own click listener for the four profile rows, so onClick dispatches on the
 * tapped view's id.
 */
public class Saver extends Fragment implements OnClickListener{

	RelativeLayout relativeProlong, relativeGeneral, relativeSleep, relativeDefault;
	RadioButton radioButton1, radioButton2, radioButton4, radioButton5;
	LinearLayout linearradio;
	TextView txt1, txtradio1, txtradio2, txtradio4, txtradio5, text10, text20, text30, text40, text50, text60, text70;
	Button btnapply, btncancel;
	/**
	 * One dialog per row, in order: Prolong uses dialog, General uses dialog1, Sleep uses dialog2
	 * and Default uses dialog3. The same instances are reused on every tap.
	 */
	Dialog dialog, dialog1, dialog2, dialog3;
	ImageView imageView1;
	String KEY_SAVED_RADIO_BUTTON_INDEX = "empty";
	/**
	 * Assigned in onCreateView and used by the Apply handlers to set the ringer mode.
	 */
	AudioManager audio;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_saver, container, false);
		
		// Fetched once here so each Apply handler can reuse it without a new service lookup.
		audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		
		relativeProlong = (RelativeLayout) v.findViewById(R.id.relativeProlong);
		relativeGeneral = (RelativeLayout) v.findViewById(R.id.relativeGeneral);
		relativeSleep = (RelativeLayout) v.findViewById(R.id.relativeSleep);
		relativeDefault = (RelativeLayout) v.findViewById(R.id.relativeDefault);
		radioButton1 = (RadioButton) v.findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) v.findViewById(R.id.radioButton2);
		radioButton4 = (RadioButton) v.findViewById(R.id.radioButton4);
		radioButton5 = (RadioButton) v.findViewById(R.id.radioButton5);
		linearradio = (LinearLayout) v.findViewById(R.id.linearradio);
		txtradio1 = (TextView) v.findViewById(R.id.txtradio1);
		txtradio2 = (TextView) v.findViewById(R.id.txtradio2);
		txtradio4 = (TextView) v.findViewById(R.id.txtradio4);
		txtradio5 = (TextView) v.findViewById(R.id.txtradio5);
		imageView1 =(ImageView) v.findViewById(R.id.imageView1);
		
		// The radio buttons only display the saved choice; being disabled, they change solely
		// through the Apply handlers below.
		radioButton1.setEnabled(false);
		radioButton2.setEnabled(false);
		radioButton4.setEnabled(false);
		radioButton5.setEnabled(false);
		
		// The first dialog gets its title colour and background each time onClick runs, while
		// dialog1 to dialog3 get theirs here once.
		dialog = new Dialog(getActivity());
		dialog1 = new Dialog(getActivity());
		dialog1.setTitle(txtradio1.getText().toString());
		dialog1.getWindow().setTitleColor(Color.parseColor("#ffffff"));
		dialog1.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);

		int dividerId1 = dialog1.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View dividerView1 = dialog1.findViewById(dividerId1);

	    dialog2 = new Dialog(getActivity());
	    dialog2.setTitle(txtradio2.getText().toString());
	    dialog2.getWindow().setTitleColor(Color.parseColor("#ffffff"));
	    dialog2.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);

		int dividerId2 = dialog2.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View dividerView2 = dialog2.findViewById(dividerId2);

	    dialog3 = new Dialog(getActivity());
	    dialog3.setTitle(txtradio4.getText().toString());
	    dialog3.getWindow().setTitleColor(Color.parseColor("#ffffff"));
	    dialog3.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);

		int dividerId3 = dialog3.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View dividerView3 = dialog3.findViewById(dividerId3);	    

		int dividerId = dialog3.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View dividerView = dialog3.findViewById(dividerId);

		relativeProlong.setOnClickListener(this);
		relativeGeneral.setOnClickListener(this);
		relativeSleep.setOnClickListener(this);
		relativeDefault.setOnClickListener(this);		
		
		// getpreferences returns "0" for a missing key, and "0" matches none of the names. On a
		// first run the else branch therefore checks radioButton1, the same as "Zero".
		String id = getpreferences("id");		
		if (id.equalsIgnoreCase("Zero")) {
			radioButton1.setChecked(true);
		} else if (id.equalsIgnoreCase("One")){
			radioButton2.setChecked(true);
		} else if (id.equalsIgnoreCase("Two")){
			radioButton4.setChecked(true);
		} else if (id.equalsIgnoreCase("Three")){
			radioButton5.setChecked(true);
		}else {
			radioButton1.setChecked(true);
		}
		
		// "0" means no name has been stored under "strtitle", so the row falls back to the label
		// "Default".
		String title = getpreferences("strtitle");
		
		if(title.equalsIgnoreCase("0")){
			txtradio5.setText("Default");
		} else {
			txtradio5.setText(title);
		}
		
		// Stores the name currently shown for the fourth profile under "ModeName" before starting
		// CustomizeSaveMode.
		imageView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SavePreferences("ModeName", txtradio5.getText().toString());
				Intent i = new Intent(getActivity(), CustomizeSaveMode.class);
				startActivity(i);
			}
		});
			
		
		return v;	
		
	}

	/**
	 * Repeats the title lookup from onCreateView so the fourth row's label is refreshed whenever
	 * the fragment resumes, for example after returning from CustomizeSaveMode, without rebuilding
	 * the view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		String title = getpreferences("strtitle");
		
		if(title.equalsIgnoreCase("0")){
			txtradio5.setText("Default");
		} else {
			txtradio5.setText(title);
		}
		
	}

	/**
	 * Each branch sets the custom layout as the dialog's content again, looks up that fresh
	 * content's buttons and attaches new listeners before showing the dialog. The btnapply and
	 * btncancel fields are simply overwritten on every tap.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.relativeProlong){
			dialog.setContentView(R.layout.custom);
		    dialog.setTitle(txtradio1.getText().toString());
		    dialog.getWindow().setTitleColor(Color.parseColor("#ffffff"));
		    dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);
			
			btnapply = (Button) dialog.findViewById(R.id.btnapply);
			btncancel = (Button) dialog.findViewById(R.id.btncancel);

			btnapply.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
			        // The mode is switched to manual before the level is written so the fixed
			        // value is used. Here 30 on the 0–255 scale is about 12% of full brightness.
			        Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(),	Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			        Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(),	Settings.System.SCREEN_BRIGHTNESS, 30);//0-255
			        
			        // 15000 ms is a 15-second screen-off timeout.
			        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);			        			        
			        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			        toggleWiFi(false);
			        
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					// A device without Bluetooth has no default adapter.
					if (mBluetoothAdapter != null)
						mBluetoothAdapter.disable();					
					
					// This is the device-wide master sync switch, so it affects every account, not
					// just one.
					ContentResolver.setMasterSyncAutomatically(false);
					
					Settings.System.putInt(getActivity().getContentResolver(),Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
					
					// Persisting "Zero" makes the next onCreateView check radioButton1. All four
					// buttons are then set explicitly so exactly one stays checked.
					SavePreferences("id", "Zero");					
					radioButton1.setChecked(true);
					radioButton2.setChecked(false);
					radioButton4.setChecked(false);
					radioButton5.setChecked(false);
		
					dialog.dismiss();
				}
			});
			btncancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show(); 
			
		} else if(v.getId() == R.id.relativeGeneral){
			// The labels in the shared layout are rewritten to describe this profile: Auto
			// brightness, a 30-second timeout and vibrate on.
			dialog1.setContentView(R.layout.custom);
		    dialog1.setTitle(txtradio2.getText().toString());
		    dialog1.getWindow().setTitleColor(Color.parseColor("#ffffff"));
		    
			text10 = (TextView) dialog1.findViewById(R.id.text10);
			text20 = (TextView) dialog1.findViewById(R.id.text20);
			text30 = (TextView) dialog1.findViewById(R.id.text30);
			text70 = (TextView) dialog1.findViewById(R.id.text70);		
			
			text10.setText("Auto");
			text20.setText("30 secs");
			text30.setText("On");			
			
			btnapply = (Button) dialog1.findViewById(R.id.btnapply);
			btncancel = (Button) dialog1.findViewById(R.id.btncancel);
			
			btnapply.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  
				    // Only the mode is set to automatic; no fixed level is written for this
				    // profile.
				    Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(),	Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		        
				    // 30000 ms is 30 seconds, and the ringer goes to vibrate instead of normal.
				    Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);			        			        
				    audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				    toggleWiFi(false);
			        
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (mBluetoothAdapter != null)
						mBluetoothAdapter.disable();					
					
					ContentResolver.setMasterSyncAutomatically(false);
					
					Settings.System.putInt(getActivity().getContentResolver(),Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);

					// "One" maps back to radioButton2 in onCreateView.
					SavePreferences("id", "One");					
					radioButton2.setChecked(true);
					radioButton1.setChecked(false);
					radioButton4.setChecked(false);
					radioButton5.setChecked(false);
		
					dialog1.dismiss();
				}
			});
			btncancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});

			dialog1.show();
			
		} else if(v.getId() == R.id.relativeSleep){
			dialog2.setContentView(R.layout.custom);
		    dialog2.setTitle(txtradio4.getText().toString());
		    dialog2.getWindow().setTitleColor(Color.parseColor("#ffffff"));
			
			btnapply = (Button) dialog2.findViewById(R.id.btnapply);
			btncancel = (Button) dialog2.findViewById(R.id.btncancel);
			text10 = (TextView) dialog2.findViewById(R.id.text10);
			text10.setText("10%");
			btnapply.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Manual mode first, so the fixed level also takes effect after automatic brightness.
					Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(),	Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					// A level of 10 on the 0–255 scale, with the mode already set to manual on the
					// line above.
					Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);//0-255
			        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);			        			        
			        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			        toggleWiFi(false);
			        
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (mBluetoothAdapter != null)
						mBluetoothAdapter.disable();					
					
					ContentResolver.setMasterSyncAutomatically(false);
					
					Settings.System.putInt(getActivity().getContentResolver(),Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
					
					// "Two" maps back to radioButton4 in onCreateView.
					SavePreferences("id", "Two");					
					radioButton4.setChecked(true);
					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton5.setChecked(false);
		
					dialog2.dismiss();
					
				}
			});
			btncancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});

			dialog2.show(); 
		} else if(v.getId() == R.id.relativeDefault){
			
			// Each missing key comes back as "0", which the checks below map to built-in values.
			// With nothing stored, the dialog shows Auto, 30 secs, Off for vibrate, Wi-Fi,
			// Bluetooth and sync, and On for feedback.
			String brightness = getpreferences("bright");
			String timeout = getpreferences("timeout");
			String vibrate = getpreferences("vibrate");
			String wifi = getpreferences("wifi");
			String bluetooth = getpreferences("bluetooth");
			String sync = getpreferences("sync");
			String feedback = getpreferences("feedback");
			
			dialog3.setContentView(R.layout.custom);
		    // Unlike the other rows, the title comes from txtradio5, so a renamed fourth profile
		    // shows its stored name.
		    dialog3.setTitle(txtradio5.getText().toString());
		    dialog3.getWindow().setTitleColor(Color.parseColor("#ffffff"));
			
			btnapply = (Button) dialog3.findViewById(R.id.btnapply);
			btncancel = (Button) dialog3.findViewById(R.id.btncancel);
			text10 = (TextView) dialog3.findViewById(R.id.text10);
			text20 = (TextView) dialog3.findViewById(R.id.text20);
			text30 = (TextView) dialog3.findViewById(R.id.text30);
			text40 = (TextView) dialog3.findViewById(R.id.text40);
			text50 = (TextView) dialog3.findViewById(R.id.text50);
			text60 = (TextView) dialog3.findViewById(R.id.text60);
			text70 = (TextView) dialog3.findViewById(R.id.text70);
						
			if(brightness.equalsIgnoreCase("0")){
				text10.setText("Auto");
			} else{
				text10.setText(brightness);
			}
			if(timeout.equalsIgnoreCase("0")){
				text20.setText("30 secs");
			} else{
				text20.setText(timeout);
			}
			if(vibrate.equalsIgnoreCase("0")){
				text30.setText("Off");
			} else{
				text30.setText(vibrate);
			}
			if(wifi.equalsIgnoreCase("0")){
				text40.setText("Off");
			} else{
				text40.setText(wifi );
			}
			if(bluetooth.equalsIgnoreCase("0")){
				text50.setText("Off");
			} else{
				text50.setText(bluetooth);
			}
			if(sync.equalsIgnoreCase("0")){
				text60.setText("Off");
			} else{
				text60.setText(sync);
			}
			if(feedback.equalsIgnoreCase("0")){
				text70.setText("On");
			} else{
				text70.setText(feedback);
			}
			
            btnapply.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The handler reads the dialog labels rather than the preferences, so the
					// values shown are the values applied.
					String timeout = text20.getText().toString();
					
					// second values convert to milliseconds, all others are minutes
					int finaltimeout;
					// Only "15 Secs" and "30 Secs", matched ignoring case, count as seconds. Every
					// other label is taken as minutes. Non-digits are stripped first: "30 secs"
					// gives 30 × 1000 = 30000 ms, and "2 mins" gives 2 × 60000 = 120000 ms. A
					// label with no digits leaves an empty string, and parseInt then throws
					// NumberFormatException.
					if(timeout.equalsIgnoreCase("15 Secs") || timeout.equalsIgnoreCase("30 Secs")){
						finaltimeout = Integer.parseInt(timeout.replaceAll("[\\D]", "")) * 1000;
					} else{
						finaltimeout = Integer.parseInt(timeout.replaceAll("[\\D]", "")) * 60000;
					}
					
					String bright = text10.getText().toString();
					
					// "Auto" leaves the level untouched and only turns on automatic mode. Any
					// other label is parsed as a number.
					if(bright.equalsIgnoreCase("Auto")){

				        Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(),	Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
					} else{
						// Only "%" is removed, so "50%" becomes 50, which is written unchanged as
						// the SCREEN_BRIGHTNESS value. A label with other characters makes
						// parseInt throw.
						int Finalbrightness = Integer.parseInt(bright.replaceAll("%", ""));
						
				        Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(),	Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				        Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Finalbrightness);
					}
					
			        Settings.System.putInt( getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, finaltimeout);

			        // Any label other than "off", ignoring case, turns vibrate on, including
			        // values read from preferences.
			        if(text30.getText().toString().equalsIgnoreCase("off")){
						audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					} else{
						audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					}
					
					// The same rule applies here: anything other than "off" turns Wi-Fi on.
					if(text40.getText().toString().equalsIgnoreCase("off")){
						toggleWiFi(false);
					} else{
						toggleWiFi(true);
					}
			        
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					// The empty branch keeps enable and disable from being called on a null
					// adapter.
					if(mBluetoothAdapter == null){
						// No Bluetooth on this device, so there is nothing to switch.
					} else if(text50.getText().toString().equalsIgnoreCase("off")){	
						mBluetoothAdapter.disable();
					} else{
						mBluetoothAdapter.enable();
					}
					
					// Any label other than "off" turns the device-wide master sync on.
					if(text60.getText().toString().equalsIgnoreCase("off")){	
						ContentResolver.setMasterSyncAutomatically(false);
					} else{
						ContentResolver.setMasterSyncAutomatically(true);
					}
					
					// Haptic feedback is 1 unless the label is "off", which matches the built-in
					// "On" shown when nothing is stored.
					if(text70.getText().toString().equalsIgnoreCase("off")){				
					    Settings.System.putInt(getActivity().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
					} else{
						Settings.System.putInt(getActivity().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
					}	
										
					// "Three" maps back to radioButton5 in onCreateView.
					SavePreferences("id", "Three");					
					radioButton5.setChecked(true);
					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton4.setChecked(false);
		
					dialog3.dismiss();
				}
			});
			btncancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog3.dismiss();
				}
			});

			dialog3.show(); 	
		} 
		
	}
	
	/**
	 * The manager is asked for a change only when the current state differs from the requested
	 * one. Asking for the state Wi-Fi is already in does nothing.
	 */
	public void toggleWiFi(boolean status) {
	    WifiManager wifiManager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
	    if (status == true && !wifiManager.isWifiEnabled()) {
	        wifiManager.setWifiEnabled(true);  
	    } else if (status == false && wifiManager.isWifiEnabled()) {
	        wifiManager.setWifiEnabled(false);
	    }
	}

	/**
	 * Returns the string stored under key in the private "pref" file, or "0" when there is none.
	 * Callers throughout treat "0" as "not set".
	 */
	private String getpreferences(String key)
    {
        SharedPreferences ShredPrefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        return ShredPrefs.getString(key, "0");
    }

    /**
     * commit writes synchronously, so a later getpreferences call, such as the one in onCreateView
     * or onResume, sees the new value.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("pref",Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
