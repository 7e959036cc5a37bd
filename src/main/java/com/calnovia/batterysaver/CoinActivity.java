/*
 * Offers two tappable areas that show StartApp ads and credit coins, kept as a string under
 * CurrentCoinValue in the private preferences file "pref". Tapping the interstitial area shows an
 * ad, loads the next one and adds 5 coins at once. Tapping the video area shows a rewarded video
 * and loads the next one, while its listener adds 10 coins only when a video completes.
 */
package com.calnovia.batterysaver;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.video.VideoListener;

public class CoinActivity extends ActionBarActivity {
	private StartAppAd rewardedVideoAd = new StartAppAd(this);
	private StartAppAd interstitialAd = new StartAppAd(this);
	RelativeLayout lout_video_ad, lout_int_ad;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		lout_video_ad = (RelativeLayout) findViewById(R.id.lout_video_ad);
		lout_int_ad = (RelativeLayout) findViewById(R.id.lout_int_ad);

		// Both ads are loaded here so a first tap has one ready; each click handler reloads after
		// showing to prepare the next tap.
		rewardedVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
		interstitialAd.loadAd();
		lout_video_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rewardedVideoAd.showAd();
				rewardedVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
			}
		});

		lout_int_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interstitialAd.showAd();
				interstitialAd.loadAd();
				// Read, add, write: with nothing stored, the default "0" makes the first credit 5,
				// and a stored value that is not a whole number makes parseInt throw.
				String latestValue = getpreferences("CurrentCoinValue");
				int incrementvalue = Integer.parseInt(latestValue) + 5;
				SavePreferences("CurrentCoinValue", incrementvalue + "");
			}
		});

		rewardedVideoAd.setVideoListener(new VideoListener() {
			@Override
			public void onVideoCompleted() {
				String latestValue = getpreferences("CurrentCoinValue");
				int incrementvalue = Integer.parseInt(latestValue) + 10;
				SavePreferences("CurrentCoinValue", incrementvalue + "");

			}
		});
	}


	/**
	 * Opens the same "pref" file as SavePreferences, through the application context, so both
	 * methods share one store.
	 */
	private String getpreferences(String key) {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("pref", MODE_PRIVATE);
		return sharedPreferences.getString(key, "0");
	}

	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, so the next read sees the new total.
		editor.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.coin, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
