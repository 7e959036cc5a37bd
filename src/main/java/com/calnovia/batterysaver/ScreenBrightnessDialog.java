/*
 * Activity that shows a list of seven rows and routes a click on any of them to its own onClick.
 * The rows are looked up in onCreate after setContentView, since findViewById needs the layout
 * inflated first.
 */
package com.calnovia.batterysaver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class ScreenBrightnessDialog extends Activity implements View.OnClickListener {

	RelativeLayout Relative1,Relative2,Relative3,Relative4,Relative5,Relative6,Relative7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_brightness_dialog);
		
		Relative1 = (RelativeLayout) findViewById(R.id.Relative1);
		Relative2 = (RelativeLayout) findViewById(R.id.Relative2);
		Relative3 = (RelativeLayout) findViewById(R.id.Relative3);
		Relative4 = (RelativeLayout) findViewById(R.id.Relative4);
		Relative5 = (RelativeLayout) findViewById(R.id.Relative5);
		Relative6 = (RelativeLayout) findViewById(R.id.Relative6);
		Relative7 = (RelativeLayout) findViewById(R.id.Relative7);
		

		Relative1.setOnClickListener(this);
		Relative2.setOnClickListener(this);
		Relative3.setOnClickListener(this);
		Relative4.setOnClickListener(this);
		Relative5.setOnClickListener(this);
		Relative6.setOnClickListener(this);
		Relative7.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Only the first row is handled, by showing a short toast; clicks on the other six reach
		// this method but match no branch.
		if (v.getId() == R.id.Relative1) {
			// Layout1 has been selected
			Toast.makeText(getApplicationContext(), "Layout1Selected",
					Toast.LENGTH_SHORT).show();
			
			
		}
	}
}
