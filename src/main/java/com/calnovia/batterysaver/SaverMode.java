/*
 * Presents four battery-saving presets as radio buttons in a Fragment and applies the chosen one
 * to the device. Picking a button opens that preset's confirmation dialog. Apply writes
 * brightness, brightness mode and screen-off timeout into system settings, turns Wi-Fi and
 * Bluetooth off, sets global auto-sync and haptic feedback, then stores the button's position in
 * the group through SavePreferences. Cancel closes the dialog and calls LoadPreferences, which
 * re-checks the stored button while the loading flag is set so the group listener skips it. The
 * group listener, the two preference helpers and toggleWiFi share the radioGroup, key and loading
 * fields set up in onCreateView.
 */
package com.calnovia.batterysaver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SaverMode extends Fragment {

	RadioGroup radioGroup;
	RadioButton radio0, radio1, radio2, radio3;
	/**
	 * Rebound each time a preset is picked, so they hold the buttons of whichever dialog was shown
	 * last.
	 */
	Button btnapply, btncancel;
	RelativeLayout relative;
	/**
	 * Value cells of the shared dialog layout; only the radio1 and radio3 cases overwrite some of
	 * them before showing their dialog.
	 */
	TextView txt1, text10, text20, text30, text40, text50, text60, text70;
	/**
	 * Preference key under which the checked button's position is stored; assigned in onCreateView
	 * before LoadPreferences first reads it.
	 */
	String KEY_SAVED_RADIO_BUTTON_INDEX;
	/**
	 * True only while LoadPreferences checks the stored button, so the change listener can tell
	 * that check from a user tap.
	 */
	boolean loading;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_saver_mode, container,
				false);

		radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup1);
		radio1 = (RadioButton) v.findViewById(R.id.radio1);
		radio2 = (RadioButton) v.findViewById(R.id.radio2);
		radio3 = (RadioButton) v.findViewById(R.id.radio3);

		relative = (RelativeLayout) v.findViewById(R.id.relative);

		// One dialog per preset, created once per view. Each selection calls setContentView again,
		// so its buttons and click listeners are looked up and bound afresh every time the dialog
		// opens.
		final Dialog dialogRadio0 = new Dialog(getActivity());
		final Dialog dialogRadio1 = new Dialog(getActivity());
		final Dialog dialogRadio2 = new Dialog(getActivity());
		final Dialog dialogRadio3 = new Dialog(getActivity());

		KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";
		
		// Runs before the listener below is attached, so the first restore of the stored preset
		// opens no dialog. With nothing stored, the default 0 checks the group's first child.
		LoadPreferences();
		
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, final int checkedId) {
						// Re-checking the saved mode after Cancel opens no dialog.
						if (loading)
							return;
						// Looked up in the activity's view hierarchy only to use its label as the
						// dialog title.
						RadioButton rb = (RadioButton) getActivity()
								.findViewById(checkedId);

						switch (checkedId) {

						case R.id.radio0:
							dialogRadio0.setContentView(R.layout.custom);
							dialogRadio0.setTitle(rb.getText());

							btnapply = (Button) dialogRadio0
									.findViewById(R.id.btnapply);
							btncancel = (Button) dialogRadio0
									.findViewById(R.id.btncancel);

							// if button is clicked, close the custom dialog
							btnapply.setOnClickListener(new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {

									// Preset for radio0: fixed brightness 50 on the 0–255 scale,
									// then a 15000 ms (15 s) screen-off timeout.
									android.provider.Settings.System
											.putInt(getActivity()
													.getApplicationContext()
													.getContentResolver(),
													android.provider.Settings.System.SCREEN_BRIGHTNESS,
													50);

									// Manual mode makes the device keep the fixed level just
									// written instead of adjusting it by ambient light.
									android.provider.Settings.System.putInt(
											getActivity().getContentResolver(),
											android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
											android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

									android.provider.Settings.System.putInt(
											getActivity().getContentResolver(),
											android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
											15000);

									// Changes Wi-Fi only when it is currently on; see toggleWiFi.
									toggleWiFi(false);

									BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
											.getDefaultAdapter();
									// A device without Bluetooth has no default adapter.
									if (mBluetoothAdapter != null)
										mBluetoothAdapter.disable();

									// Turns off the global automatic sync setting, which covers
									// all accounts.
									ContentResolver.setMasterSyncAutomatically(false);

									android.provider.Settings.System
											.putInt(getActivity()
													.getContentResolver(),
													android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED,
													1);
									// The captured checkedId is turned into a child position, the
									// form LoadPreferences reads back with getChildAt. Reordering
									// the buttons in the layout therefore changes which preset a
									// stored position restores.
									RadioButton checkedRadioButton = (RadioButton) radioGroup
											.findViewById(checkedId);
									int checkedIndex = radioGroup
											.indexOfChild(checkedRadioButton);
									SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, checkedIndex);

									dialogRadio0.dismiss();
								}
							});

							btncancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogRadio0.dismiss();
									// Re-checks the stored preset so the group does not stay on
									// the preset whose dialog was cancelled.
									LoadPreferences();
								}
							});

							dialogRadio0.show();
							Log.e("One", "One");
							break;

						case R.id.radio1:
							dialogRadio1.setContentView(R.layout.custom);
							dialogRadio1.setTitle(rb.getText());

							text10 = (TextView) dialogRadio1
									.findViewById(R.id.text10);
							text20 = (TextView) dialogRadio1
									.findViewById(R.id.text20);
							text30 = (TextView) dialogRadio1
									.findViewById(R.id.text30);
							text70 = (TextView) dialogRadio1
									.findViewById(R.id.text70);

							// This preset's dialog overrides three cells and darkens the first and
							// last; the other cells keep the layout's text and colour.
							text10.setText("Auto");
							text20.setText("30 secs");
							text30.setText("On");

							text10.setTextColor(Color.parseColor("#000000"));
							text70.setTextColor(Color.parseColor("#000000"));

							btnapply = (Button) dialogRadio1
									.findViewById(R.id.btnapply);
							btncancel = (Button) dialogRadio1
									.findViewById(R.id.btncancel);

							btnapply.setOnClickListener(new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									// Automatic brightness with a 30000 ms (30 s) timeout; no
									// fixed level is written for this preset.
									android.provider.Settings.System.putInt(
											getActivity()
													.getApplicationContext()
													.getContentResolver(),
											android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
											android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

									android.provider.Settings.System.putInt(
											getActivity().getContentResolver(),
											android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
											30000);

									toggleWiFi(false);

									BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
											.getDefaultAdapter();
									if (mBluetoothAdapter != null)
										mBluetoothAdapter.disable();

									ContentResolver.setMasterSyncAutomatically(false);

									android.provider.Settings.System
											.putInt(getActivity()
													.getContentResolver(),
													android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED,
													1);
									RadioButton checkedRadioButton = (RadioButton) radioGroup
											.findViewById(checkedId);
									int checkedIndex = radioGroup
											.indexOfChild(checkedRadioButton);
									SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, checkedIndex);

									dialogRadio1.dismiss();
								}
							});

							btncancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogRadio1.dismiss();
									LoadPreferences();
								}
							});

							dialogRadio1.show();
							Log.e("two", "two");
							break;

						case R.id.radio2:
							dialogRadio2.setContentView(R.layout.custom);
							dialogRadio2.setTitle(rb.getText());

							btnapply = (Button) dialogRadio2
									.findViewById(R.id.btnapply);
							btncancel = (Button) dialogRadio2
									.findViewById(R.id.btncancel);

							// if button is clicked, close the custom dialog
							btnapply.setOnClickListener(new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {

									// Lowest fixed level of the presets, 10 of 255, paired with
									// the 15 s timeout.
									android.provider.Settings.System.putInt(
											getActivity()
													.getApplicationContext()
													.getContentResolver(),
											android.provider.Settings.System.SCREEN_BRIGHTNESS,
											10);

									// Manual mode, so the fixed level above also takes effect
									// after a preset that turned automatic brightness on.
									android.provider.Settings.System.putInt(
											getActivity().getContentResolver(),
											android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
											android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

									android.provider.Settings.System.putInt(
											getActivity().getContentResolver(),
											android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
											15000);

									toggleWiFi(false);
									BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
											.getDefaultAdapter();
									if (mBluetoothAdapter != null)
										mBluetoothAdapter.disable();

									ContentResolver.setMasterSyncAutomatically(false);

									android.provider.Settings.System
											.putInt(getActivity()
													.getContentResolver(),
													android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED,
													1);
									RadioButton checkedRadioButton = (RadioButton) radioGroup
											.findViewById(checkedId);
									int checkedIndex = radioGroup
											.indexOfChild(checkedRadioButton);
									SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, checkedIndex);

									dialogRadio2.dismiss();
								}
							});

							btncancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogRadio2.dismiss();
									LoadPreferences();
								}
							});

							dialogRadio2.show();
							Log.e("Three", "Three");
							break;

						case R.id.radio3:
							dialogRadio3.setContentView(R.layout.custom);
							dialogRadio3.setTitle(rb.getText());

							btnapply = (Button) dialogRadio3
									.findViewById(R.id.btnapply);
							btncancel = (Button) dialogRadio3
									.findViewById(R.id.btncancel);

							text10 = (TextView) dialogRadio3
									.findViewById(R.id.text10);
							text20 = (TextView) dialogRadio3
									.findViewById(R.id.text20);
							text30 = (TextView) dialogRadio3
									.findViewById(R.id.text30);
							text40 = (TextView) dialogRadio3
									.findViewById(R.id.text40);
							text50 = (TextView) dialogRadio3
									.findViewById(R.id.text50);
							text60 = (TextView) dialogRadio3
									.findViewById(R.id.text60);
							text70 = (TextView) dialogRadio3
									.findViewById(R.id.text70);

							// Fills all seven cells and colours every one black, unlike the radio1
							// case.
							text10.setText("Auto");
							text20.setText("30 secs");
							text30.setText("Off");
							text40.setText("Off");
							text50.setText("Off");
							text60.setText("Off");
							text70.setText("On");

							text10.setTextColor(Color.parseColor("#000000"));
							text20.setTextColor(Color.parseColor("#000000"));
							text30.setTextColor(Color.parseColor("#000000"));
							text40.setTextColor(Color.parseColor("#000000"));
							text50.setTextColor(Color.parseColor("#000000"));
							text60.setTextColor(Color.parseColor("#000000"));
							text70.setTextColor(Color.parseColor("#000000"));

							// if button is clicked, close the custom dialog
							btnapply.setOnClickListener(new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {

									// Same brightness mode and timeout as radio1, but this preset
									// turns global sync on and haptic feedback off, the opposite
									// of the other three.
									android.provider.Settings.System.putInt(
											getActivity()
													.getApplicationContext()
													.getContentResolver(),
											android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
											android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

									android.provider.Settings.System.putInt(
											getActivity().getContentResolver(),
											android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
											30000);

									toggleWiFi(false);

									BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
											.getDefaultAdapter();
									if (mBluetoothAdapter != null)
										mBluetoothAdapter.disable();

									ContentResolver
											.setMasterSyncAutomatically(true);

									android.provider.Settings.System
											.putInt(getActivity()
													.getContentResolver(),
													android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED,
													0);
									RadioButton checkedRadioButton = (RadioButton) radioGroup
											.findViewById(checkedId);
									int checkedIndex = radioGroup
											.indexOfChild(checkedRadioButton);
									SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, checkedIndex);

									dialogRadio3.dismiss();
								}
							});

							btncancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogRadio3.dismiss();
									LoadPreferences();
								}
							});

							dialogRadio3.show();
							Log.e("Three", "Three");
							break;

						// Reached when checkedId matches none of the four ids, for example -1 when
						// the group is cleared; closes whichever dialog is open.
						default:
							dialogRadio0.dismiss();
							dialogRadio1.dismiss();
							dialogRadio2.dismiss();
							dialogRadio3.dismiss();
							break;
						}

					}
				});

		return v;
	}
	
	private void SavePreferences(String key, int value) {
		// Uses the same private file name as LoadPreferences; commit writes synchronously before
		// returning.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	private void LoadPreferences() {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		// Defaults to position 0 when no preset has been applied yet.
		int savedRadioIndex = sharedPreferences.getInt(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
		RadioButton savedCheckedRadioButton = (RadioButton) radioGroup.getChildAt(savedRadioIndex);
		// The group listener runs inside setChecked, so the flag is raised just around that call
		// and cleared right after it.
		loading = true;
		savedCheckedRadioButton.setChecked(true);
		loading = false;
	}

	/**
	 * Calls setWifiEnabled only when the current state differs from status; for example,
	 * toggleWiFi(false) with Wi-Fi already off does nothing.
	 */
	public void toggleWiFi(boolean status) {
		WifiManager wifiManager = (WifiManager) getActivity()
				.getSystemService(Context.WIFI_SERVICE);
		if (status == true && !wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		} else if (status == false && wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}
}
