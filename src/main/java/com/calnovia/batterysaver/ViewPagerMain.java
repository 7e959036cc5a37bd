/*
 * Hosts the app's main screen: a toolbar showing a stored coin value, and a four-tab pager whose
 * pages come from ViewPagerAdapter and whose tab strip is a SlidingTabLayout. onCreate initialises
 * the StartApp SDK, seeds the coin value in the "pref" preferences when none is stored, wires
 * pager and tabs, and starts the BatteryReceiver service. onResume re-reads the coin value so it
 * reflects writes made while the screen was away. The back key needs two presses to close the
 * activity.
 */
package com.calnovia.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppSDK;

public class ViewPagerMain extends ActionBarActivity
{
    // Declare Variables
    Toolbar toolbar;
    SlidingTabLayout tabs;
    TextView batteryper;
    CharSequence textdata[];
    int Numboftabs;
    ViewPager pager;
    View mainView;
    int backPresses,imglogo;
    int mLargeIconWidth,mLargeIconHeight;

	ViewPagerAdapter adapter;
	private long[] mVibratePattern={0,200,200,300};
	TextView textview1;
    // ================================Tab icons================
    
     
    private static int[] ICONS = {
        R.drawable.menu1dark,
        R.drawable.menu2dark,
        R.drawable.menu3dark,
        R.drawable.menu4dark,
    };
   
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_main);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        backPresses=0;
        textdata = new CharSequence[] { "Battery","Saver","Charge","Monitor" };
        // Four tabs, matching textdata and the positions ViewPagerAdapter returns fragments for.
        Numboftabs =4;
        
        
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        textview1=(TextView)findViewById(R.id.textviewvalue);
		setSupportActionBar(toolbar);
		String latestValue = getpreferences("CurrentCoinValue");
		// "0" is the read default, so both a missing value and a stored "0" are replaced by 50.
		if (latestValue.equalsIgnoreCase("0"))
		{
			textview1.setText("50");
			SavePreferences("CurrentCoinValue", "50");

		}
		else{
		textview1.setText(latestValue);
		}

		toolbar.setTitleTextColor(Color.WHITE);

        
        // =======================Assigning values to adapter============================
        adapter =  new ViewPagerAdapter(getSupportFragmentManager(),ICONS, textdata , Numboftabs,ViewPagerMain.this);
 
        
        // ===============Find the pager==============================
        
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
 
        
        // ==============Assigning the Sliding Tab Layout to the View=================
        
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        
        
        
        // ============Color separator=============================
        
        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer()
        {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab uses the same indicator colour.
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });
        
        // ===============main tabs==================
        tabs.setCustomTabView(R.layout.custom_tab_img,0);
        // ===============Assigning ViewPager View for SlidingTabsLayout=========
        
        tabs.setViewPager(pager);
        
        	// Start Battery Service
		startService(new Intent(this, BatteryReceiver.class));
	
    }
    
    
    @Override
	protected void onResume() {
    	// Re-read on every resume, including the first one after onCreate, so a value saved to
    	// "pref" in the meantime is shown.
    	String latestValue = getpreferences("CurrentCoinValue");
		textview1.setText(latestValue);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	

	// ===========Press the back key 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Get the result code from the boolean system method
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press only shows the toast and returns false, which leaves the
			// activity open. backPresses is reset only in onCreate, so every later back press finishes.
			if (backPresses == 0) {
				backPresses = 1;
				Toast.makeText(getApplicationContext(),
						"Quit by pressing the back button again",
						Toast.LENGTH_SHORT).show();
				return result;
			}

			if (backPresses == 1) {
				finish();
			}
		}

		// Other keys, and the second back press after finish, go to the default handling.
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	/**
	 * Missing keys read as "0"; getpreferencesString below reads the same file the same way.
	 */
	private String getpreferences(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		String text = sharedPreferences.getString(key, "0");
		return text;
	}

	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the onResume read sees the seeded value.
		editor.commit();
	}


	private String getpreferencesString(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		String text = sharedPreferences.getString(key, "0");
		return text;
	}

	

}
