/*
 * Runs a service that adds a subclass-supplied view to the window manager as a floating overlay
 * that the user can drag or tap. The touch listener moves the view by the finger's raw offset from
 * where the press began. On release, a drag saves the position to the "x```y" preferences and a
 * tap starts Toucher_Animation. A broadcast receiver reloads the saved position on "scale_tocher"
 * and makes the view visible on "show"; onDestroy undoes the receiver registration and the overlay
 * added in onCreate.
 */
package com.calnovia.batterysaver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Floats the view of getFloatingView over other screens at the position kept as "x" and "y" in
 * the "x```y" preferences. Dragging moves it and keeps the new position; a tap opens
 * Toucher_Animation.
 */
public abstract class TouchService_battery extends Service implements View.OnDragListener {

	private WindowManager wm;
	private View floatingView;
	private WindowManager.LayoutParams mLayoutParams;
	private SharedPreferences xy;

	/**
	 * Called once, from onCreate; the returned view becomes the overlay and gets this class's
	 * touch, key and drag listeners.
	 */
	protected abstract View getFloatingView();

	public void onBackPressed() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		xy = getSharedPreferences("x```y", Context.MODE_PRIVATE);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		// Top-left gravity makes x and y offsets from the screen's top-left corner, matching the
		// raw touch coordinates used when dragging.
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Positions are stored as floats and truncated back to ints; with nothing saved yet, the
		// view starts at 0, 0.
		mLayoutParams.x = (int) xy.getFloat("x", 0);
		mLayoutParams.y = (int) xy.getFloat("y", 0);

		floatingView = getFloatingView();
		floatingView.setOnTouchListener(new View.OnTouchListener() {
			private int initialX, initialY;
			private float initialTouchX, initialTouchY;
			private boolean moved;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					initialX = mLayoutParams.x;
					initialY = mLayoutParams.y;
					initialTouchX = event.getRawX();
					initialTouchY = event.getRawY();
					moved = false;
					// Returning true for the down event is what makes the later move and up events
					// arrive at this listener.
					return true;
				case MotionEvent.ACTION_MOVE:
					float dx = event.getRawX() - initialTouchX;
					float dy = event.getRawY() - initialTouchY;
					int slop = ViewConfiguration.get(TouchService_battery.this).getScaledTouchSlop();
					// Only finger travel beyond the system touch slop in either axis counts as a
					// drag, so small jitter still ends as a tap.
					if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
						moved = true;
					}
					// The position is the start point plus the total travel, not the sum of
					// per-event deltas: starting at 40, a finger moved 25 px right puts x at 65.
					mLayoutParams.x = initialX + (int) dx;
					mLayoutParams.y = initialY + (int) dy;
					wm.updateViewLayout(floatingView, mLayoutParams);
					return true;
				case MotionEvent.ACTION_UP:
					if (moved) {
						SharedPreferences.Editor editor = xy.edit();
						editor.putFloat("x", mLayoutParams.x);
						editor.putFloat("y", mLayoutParams.y);
						editor.commit();
					} else {
						Intent intent = new Intent(getApplicationContext(), Toucher_Animation.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					return true;
				}
				return false;
			}
		});
		floatingView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					onBackPressed();
					return true;
				}
				return false;
			}
		});
		floatingView.setOnDragListener(this);
		wm.addView(floatingView, mLayoutParams);

		IntentFilter filter = new IntentFilter("scale_tocher");
		filter.addAction("show");
		registerReceiver(mPlaceReceiver, filter);
	}

	private BroadcastReceiver mPlaceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("scale_tocher")) {
				mLayoutParams.x = (int) xy.getFloat("x", 0);
				mLayoutParams.y = (int) xy.getFloat("y", 0);
				wm.updateViewLayout(floatingView, mLayoutParams);
			} else {
				floatingView.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public boolean onDrag(View v, DragEvent event) {
		return false;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mPlaceReceiver);
		wm.removeView(floatingView);
		super.onDestroy();
	}
}
