/*
 * Lets the user edit a custom power-saving mode made of a name, a screen brightness, a screen
 * timeout and five on/off switches, all kept as strings in the private SharedPreferences file
 * "pref". onCreate reads the stored values into the views. Tapping the brightness or timeout row
 * opens one shared Dialog, whose rows write the chosen value to preferences at once and update the
 * matching label on the main screen. The Save button turns the labels, the name and the switch
 * states back into strings, writes them, and closes the screen. A key that was never written reads
 * as "0", which the screen maps to its own defaults.
 */
package com.calnovia.batterysaver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * Serves as the click listener for every row and button on the screen, and as the check-change
 * listener for the Wi-Fi switch only.
 */
public class CustomizeSaveMode extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Tappable rows of the main layout; only the brightness and timeout rows have click handling
	 * that does something.
	 */
	RelativeLayout relativeScreenBrightness, relativeScreenTimeOut, relativeVibrate, relativeWifi, relativeBluetooth, relativeSync, relativeHapstic;
	
	EditText editTextmodeName;
	Button btnSave, btnCancel;
	SwitchButton togglebuttonVibrate, togglebuttonwifi, togglebuttonbluetooth, togglebuttonSync, togglebuttonHapstic;
	/**
	 * Switch states as "on" or "off"; these fields are set only in the Save branch of onClick,
	 * just before they are written.
	 */
	String vibrate, wifi, bluetooth, sync, hapstic;
	/**
	 * Rows, radio buttons and labels of whichever dialog layout was opened last; they are rebound
	 * on every open, so the row listeners read the labels of the dialog now showing. Only the
	 * brightness layout has a seventh row.
	 */
	RelativeLayout Relative1, Relative2, Relative3, Relative4, Relative5, Relative6, Relative7;
	RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6, radioButton7;
	TextView text1, text2, text3, text4, text5, text6, text7, txttime, txtpercentage;
	
	/**
	 * Created once in onCreate and reused for both pickers; each open swaps its layout with
	 * setContentView.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customize_save_mode);
		// Keeps the keyboard hidden when the screen opens, even though the name field is present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		relativeScreenBrightness = (RelativeLayout)findViewById(R.id.relativeScreenBrightness);
		relativeScreenTimeOut = (RelativeLayout)findViewById(R.id.relativeScreenTimeOut);
		relativeVibrate = (RelativeLayout)findViewById(R.id.relativeVibrate);
		relativeWifi = (RelativeLayout)findViewById(R.id.relativeWifi);
		relativeBluetooth = (RelativeLayout)findViewById(R.id.relativeBluetooth);
		relativeSync = (RelativeLayout)findViewById(R.id.relativeSync);
		relativeHapstic = (RelativeLayout)findViewById(R.id.relativeHapstic);
		
		editTextmodeName = (EditText)findViewById(R.id.editTextmodeName);
		
		txtpercentage = (TextView)findViewById(R.id.txtpercentage);
		txttime = (TextView)findViewById(R.id.txttime);
		
		togglebuttonVibrate = (SwitchButton)findViewById(R.id.togglebuttonVibrate);
		togglebuttonwifi = (SwitchButton)findViewById(R.id.togglebuttonwifi);
		togglebuttonbluetooth = (SwitchButton)findViewById(R.id.togglebuttonbluetooth);
        togglebuttonSync = (SwitchButton)findViewById(R.id.togglebuttonSync);
        togglebuttonHapstic = (SwitchButton)findViewById(R.id.togglebuttonHapstic);
        
        btnSave = (Button)findViewById(R.id.btnSave);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		
		dialog = new Dialog(this);
		
		// Styling is applied once here because the same dialog window is reused for every picker.
		dialog.getWindow().setTitleColor(Color.parseColor("#ffffff"));
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);
		
		
		relativeScreenBrightness.setOnClickListener(this);
		relativeScreenTimeOut.setOnClickListener(this);
		relativeVibrate.setOnClickListener(this);
		relativeWifi.setOnClickListener(this);
		relativeBluetooth.setOnClickListener(this);
		relativeSync.setOnClickListener(this);
		relativeHapstic.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		
		// A missing name comes back as the default "0" from getpreferences and is shown as is.
		String modeName = getpreferences("ModeName");
		editTextmodeName.setText(modeName);
		
		// "0" means no brightness stored yet and is shown as "100%", the same value the brightness
		// dialog falls back to when it picks radioButton6.
		String brightness  = getpreferences("ScreenBrightness");
		if(brightness.equalsIgnoreCase("0"))
		{
			txtpercentage.setText("100%");
		}
		else
		{
			txtpercentage.setText(brightness);
		}
		
		// Same scheme for the timeout: "0" is shown as "15 Secs", the value of the timeout
		// dialog's fallback row.
		String timeout = getpreferences("ScreenTimeOut");
		if(timeout.equalsIgnoreCase("0"))
		{	
			txttime.setText("15 Secs");
		}
		else
		{
			txttime.setText(timeout);
		}
		
		// Local variables here, not the fields. Only the text "on" (any case) checks a switch, so
		// "off" and the default "0" both leave it unchecked.
		String vibrate = getpreferences("vibrate");
		String wifi = getpreferences("wifi");
		String bluetooth = getpreferences("bluetooth");
		String sync = getpreferences("sync");
		// The haptic switch is stored under the key "feedback".
		String feedback = getpreferences("feedback");
		
		if(vibrate.equalsIgnoreCase("on"))
		{
			togglebuttonVibrate.setChecked(true);
		}
		else
		{
			togglebuttonVibrate.setChecked(false);
		}
		
		if(wifi.equalsIgnoreCase("on"))
		{
			togglebuttonwifi.setChecked(true);
		}
		else
		{
			togglebuttonwifi.setChecked(false);
		}
		
		if(bluetooth.equalsIgnoreCase("on"))
		{
			togglebuttonbluetooth.setChecked(true);
		}
		else
		{
			togglebuttonbluetooth.setChecked(false);
		}
		
		if(sync.equalsIgnoreCase("on"))
		{
			togglebuttonSync.setChecked(true);
		}
		else
		{
			togglebuttonSync.setChecked(false);
		}
		
		if(feedback.equalsIgnoreCase("on"))
		{
			togglebuttonHapstic.setChecked(true);
		}
		else
		{
			togglebuttonHapstic.setChecked(false);
		}
		
		// Moves the cursor to the end of the loaded name.
		editTextmodeName.setSelection(editTextmodeName.getText().length());
		
		
		// Attached after the setChecked calls above, so loading the stored state does not fire
		// onCheckedChanged.
		togglebuttonwifi.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.relativeScreenBrightness)
		{
			// Each open replaces the dialog's layout and rebinds the shared row, radio and label
			// fields to the new views.
			dialog.setContentView(R.layout.activity_screen_brightness_dialog);
			dialog.setTitle("Screen Brightness");
			Relative1 = (RelativeLayout)dialog.findViewById(R.id.Relative1);
			Relative2= (RelativeLayout)dialog.findViewById(R.id.Relative2);
			Relative3 = (RelativeLayout)dialog.findViewById(R.id.Relative3);
			Relative4 = (RelativeLayout)dialog.findViewById(R.id.Relative4);
			Relative5 = (RelativeLayout)dialog.findViewById(R.id.Relative5);
			Relative6 = (RelativeLayout)dialog.findViewById(R.id.Relative6);
			Relative7 = (RelativeLayout)dialog.findViewById(R.id.Relative7);
			radioButton1 = (RadioButton)dialog.findViewById(R.id.radioButton1);
			radioButton2 = (RadioButton)dialog.findViewById(R.id.radioButton2);
			radioButton3 = (RadioButton)dialog.findViewById(R.id.radioButton3);
			radioButton4 = (RadioButton)dialog.findViewById(R.id.radioButton4);
			radioButton5 = (RadioButton)dialog.findViewById(R.id.radioButton5);
			radioButton6 = (RadioButton)dialog.findViewById(R.id.radioButton6);
			radioButton7 = (RadioButton)dialog.findViewById(R.id.radioButton7);
			text1 = (TextView)dialog.findViewById(R.id.text1);
			text2 = (TextView)dialog.findViewById(R.id.text2);
			text3 = (TextView)dialog.findViewById(R.id.text3);
			text4 = (TextView)dialog.findViewById(R.id.text4);
			text5 = (TextView)dialog.findViewById(R.id.text5);
			text6 = (TextView)dialog.findViewById(R.id.text6);
			text7 = (TextView)dialog.findViewById(R.id.text7);
			
			// The radio buttons only show the stored choice; picking a value is done by the row
			// click listeners below.
			radioButton1.setEnabled(false);
			radioButton2.setEnabled(false);
			radioButton3.setEnabled(false);
			radioButton4.setEnabled(false);
			radioButton5.setEnabled(false);
			radioButton6.setEnabled(false);
			radioButton7.setEnabled(false);
			
			// Example: a stored "30%" checks radioButton3, while "0" or any text not listed falls
			// through to radioButton6, the "100%" row.
			String id = getpreferences("ScreenBrightness");
			if(id.equalsIgnoreCase("10%"))
			{
				radioButton1.setChecked(true);
			}
			else if(id.equalsIgnoreCase("20%"))
			{
				radioButton2.setChecked(true);
			}
			else if(id.equalsIgnoreCase("30%"))
			{
				radioButton3.setChecked(true);
			}
			else if(id.equalsIgnoreCase("40%"))
			{
				radioButton4.setChecked(true);
			}
			else if(id.equalsIgnoreCase("50%"))
			{
				radioButton5.setChecked(true);
			}
			else if(id.equalsIgnoreCase("100%"))
			{
				radioButton6.setChecked(true);
			}
			else if(id.equalsIgnoreCase("Auto"))
			{
				radioButton7.setChecked(true);
			}
			else
			{
				radioButton6.setChecked(true);
			}
			
			// Each row saves its own label text as the brightness as soon as it is tapped and
			// closes the dialog. Because the value is already written, the Cancel button on the
			// main screen does not undo it.
			Relative1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The label is read back from preferences right after the commit, so
					// txtpercentage shows exactly the stored text, for example "40%".
					SavePreferences("ScreenBrightness", text1.getText().toString());
					String brightness  = getpreferences("ScreenBrightness");
					txtpercentage.setText(brightness);
					
					dialog.dismiss();
				}
			});

			Relative2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenBrightness", text2.getText().toString());
					String brightness  = getpreferences("ScreenBrightness");
					txtpercentage.setText(brightness);
					dialog.dismiss();
				}
			});
			
			Relative3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenBrightness", text3.getText().toString());
					String brightness  = getpreferences("ScreenBrightness");
					txtpercentage.setText(brightness);
					dialog.dismiss();
				}
			});
			
			Relative4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenBrightness", text4.getText().toString());
					String brightness  = getpreferences("ScreenBrightness");
					txtpercentage.setText(brightness);
					dialog.dismiss();
				}
			});
			
			Relative5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenBrightness", text5.getText().toString());
					String brightness  = getpreferences("ScreenBrightness");
					txtpercentage.setText(brightness);
					dialog.dismiss();
				}
			});
			
			Relative6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenBrightness", text6.getText().toString());
					String brightness  = getpreferences("ScreenBrightness");
					txtpercentage.setText(brightness);
					dialog.dismiss();
				}
			});
			
			Relative7.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenBrightness", text7.getText().toString());
					String brightness  = getpreferences("ScreenBrightness");
					txtpercentage.setText(brightness);
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
		else if(v.getId() == R.id.relativeScreenTimeOut)
		{
			// The timeout layout has six rows, so only the first six of the shared fields are
			// rebound here; the seventh set still points at views from an earlier brightness
			// dialog, if one was opened.
			dialog.setContentView(R.layout.screen_timeout);
			dialog.setTitle("Screen TimeOut");
			Relative1 = (RelativeLayout)dialog.findViewById(R.id.Relative1);
			Relative2= (RelativeLayout)dialog.findViewById(R.id.Relative2);
			Relative3 = (RelativeLayout)dialog.findViewById(R.id.Relative3);
			Relative4 = (RelativeLayout)dialog.findViewById(R.id.Relative4);
			Relative5 = (RelativeLayout)dialog.findViewById(R.id.Relative5);
			Relative6 = (RelativeLayout)dialog.findViewById(R.id.Relative6);
			radioButton1 = (RadioButton)dialog.findViewById(R.id.radioButton1);
			radioButton2 = (RadioButton)dialog.findViewById(R.id.radioButton2);
			radioButton3 = (RadioButton)dialog.findViewById(R.id.radioButton3);
			radioButton4 = (RadioButton)dialog.findViewById(R.id.radioButton4);
			radioButton5 = (RadioButton)dialog.findViewById(R.id.radioButton5);
			radioButton6 = (RadioButton)dialog.findViewById(R.id.radioButton6);
			text1 = (TextView)dialog.findViewById(R.id.text1);
			text2 = (TextView)dialog.findViewById(R.id.text2);
			text3 = (TextView)dialog.findViewById(R.id.text3);
			text4 = (TextView)dialog.findViewById(R.id.text4);
			text5 = (TextView)dialog.findViewById(R.id.text5);
			text6 = (TextView)dialog.findViewById(R.id.text6);
			
			radioButton1.setEnabled(false);
			radioButton2.setEnabled(false);
			radioButton3.setEnabled(false);
			radioButton4.setEnabled(false);
			radioButton5.setEnabled(false);
			radioButton6.setEnabled(false);
			
			
			String id = getpreferences("ScreenTimeOut");
			// Example: a stored "1 min" checks radioButton3, while "0" or any text not listed
			// falls back to radioButton1, which matches the "15 Secs" default shown by onCreate.
			if(id.equalsIgnoreCase("15 Secs"))
			{
				radioButton1.setChecked(true);
			}
			else if(id.equalsIgnoreCase("30 Secs"))
			{
				radioButton2.setChecked(true);
			}
			else if(id.equalsIgnoreCase("1 min"))
			{
				radioButton3.setChecked(true);
			}
			else if(id.equalsIgnoreCase("2 mins"))
			{
				radioButton4.setChecked(true);
			}
			else if(id.equalsIgnoreCase("10 mins"))
			{
				radioButton5.setChecked(true);
			}
			else if(id.equalsIgnoreCase("30 mins"))
			{
				radioButton6.setChecked(true);
			}
			else
			{
				radioButton1.setChecked(true);
			}
			
			// Same pattern as the brightness rows: the row's label is written under
			// "ScreenTimeOut", read back into txttime, and the dialog is closed.
			Relative1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenTimeOut", text1.getText().toString());
					String timeout = getpreferences("ScreenTimeOut");
					txttime.setText(timeout);
					dialog.dismiss();
				}
			});
		
			Relative2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenTimeOut", text2.getText().toString());
					String timeout = getpreferences("ScreenTimeOut");
					txttime.setText(timeout);
					dialog.dismiss();
				}
			});
		
			Relative3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenTimeOut", text3.getText().toString());
					String timeout = getpreferences("ScreenTimeOut");
					txttime.setText(timeout);
					dialog.dismiss();
				}
			});
			
			Relative4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenTimeOut", text4.getText().toString());
					String timeout = getpreferences("ScreenTimeOut");
					txttime.setText(timeout);
					dialog.dismiss();
				}
			});
			
			Relative5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenTimeOut", text5.getText().toString());
					String timeout = getpreferences("ScreenTimeOut");
					txttime.setText(timeout);
					dialog.dismiss();
				}
			});
		
			Relative6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SavePreferences("ScreenTimeOut", text6.getText().toString());
					String timeout = getpreferences("ScreenTimeOut");
					txttime.setText(timeout);
					dialog.dismiss();
				}
			});
			
			
			dialog.show();
		}
		
		else if(v.getId() == R.id.relativeWifi)
		{
			
		}
		else if(v.getId() == R.id.relativeBluetooth)
		{
			
		}
		else if(v.getId() == R.id.relativeSync)
		{
			
		}
		else if(v.getId() == R.id.relativeHapstic)
		{
			
		}
		else if(v.getId() == R.id.btnSave)
		{
			// Each switch becomes "on" or "off"; "on" is the only value onCreate treats as
			// checked.
			if(togglebuttonVibrate.isChecked())
			{
				vibrate = "on";
			}
			else
			{
				vibrate = "off";
			}
			
			if(togglebuttonwifi.isChecked())
			{
				wifi = "on";
			}
			else
			{
				wifi = "off";
			}
			
			if(togglebuttonbluetooth.isChecked())
			{
				bluetooth = "on";
			}
			else
			{
				bluetooth = "off";
			}
			
			if(togglebuttonSync.isChecked())
			{
				sync = "on";
			}
			else
			{
				sync = "off";
			}
			
			if(togglebuttonHapstic.isChecked())
			{
				hapstic = "on";
			}
			else
			{
				hapstic = "off";
			}
			
			// Brightness and timeout are taken from the on-screen labels rather than from
			// preferences, so the defaults shown for unset values ("100%", "15 Secs") are what get
			// written.
			String brightness = txtpercentage.getText().toString();
			// Written under "bright"; the timeout and the name below go under "timeout" and
			// "strtitle".
			SavePreferences("bright", brightness);
			
			String timeout = txttime.getText().toString();
			SavePreferences("timeout", timeout);
			
			String strtitle = editTextmodeName.getText().toString();
			SavePreferences("strtitle", strtitle);
			
			SavePreferences("vibrate", vibrate);
			SavePreferences("wifi", wifi);
			SavePreferences("bluetooth", bluetooth);
			SavePreferences("sync", sync);
			// The haptic switch is written under "feedback", the same key onCreate reads to set
			// togglebuttonHapstic.
			SavePreferences("feedback", hapstic);
			
			// Runs after all eight commits in this branch have returned, so the values are stored
			// before the screen closes.
			finish();
		}
		else if(v.getId() == R.id.btnCancel)
		{
			// Closes without writing the name or the switches; a brightness or timeout picked in a
			// dialog stays saved.
			finish();
		}
		
	}
	
	/**
	 * Opens the "pref" file on each call and returns the string stored under the key, or "0" when
	 * the key is absent; callers treat "0" as "not set".
	 */
	private String getpreferences(String pref){
		SharedPreferences data = getSharedPreferences("pref", Context.MODE_PRIVATE);	
		String selectedprofile = data.getString(pref, "0");
		return selectedprofile;
	}
		
	/**
	 * Writes one key per call and commits it synchronously, so a later getpreferences sees the new
	 * value. Save therefore does eight separate commits.
	 */
	private void SavePreferences(String key, String value){
		SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
