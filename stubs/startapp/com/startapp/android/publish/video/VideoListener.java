package com.startapp.android.publish.video;

/**
 * Stand-in for the StartApp ad SDK's rewarded video callback.
 */
public interface VideoListener {

	void onVideoCompleted();
}
