package com.startapp.android.publish;

import android.content.Context;

import com.startapp.android.publish.video.VideoListener;

/**
 * Stand-in for the StartApp ad SDK's ad object. loadAd marks an ad of that mode ready; showAd shows
 * nothing, uses up the ready ad, and for a rewarded video reports completion to the VideoListener.
 * No network is used.
 */
public class StartAppAd {

	public enum AdMode {
		AUTOMATIC, REWARDED_VIDEO
	}

	private AdMode readyAd;
	private VideoListener videoListener;

	public StartAppAd(Context context) {
	}

	public void loadAd() {
		loadAd(AdMode.AUTOMATIC);
	}

	public void loadAd(AdMode adMode) {
		readyAd = adMode;
	}

	public boolean showAd() {
		AdMode shown = readyAd;
		readyAd = null;
		if (shown == AdMode.REWARDED_VIDEO && videoListener != null) {
			videoListener.onVideoCompleted();
		}
		return shown != null;
	}

	public void setVideoListener(VideoListener videoListener) {
		this.videoListener = videoListener;
	}
}
