/*
 * Maps pager positions to new fragments: 0 to MainActivity, 1 to Saver, 2 to Charge, 3 to
 * BatteryMonitor, and any other position to null. getCount returns the tab count given to the
 * constructor, so a count above four would ask getItem for a position with no fragment.
 */
package com.calnovia.batterysaver;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

//Extends FragmentStatePagerAdapter
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
 
    //Declare variables
    int[] Titles; 
    int NumbOfTabs;      
    CharSequence[] textdata;
    private Context xmlresource;

    private int[] imageResSelected={
    		R.drawable.menu1light,
    		R.drawable.menu2light,
    		R.drawable.menu3light,
    		R.drawable.menu4light
    };
    
    //Constructor 
    public ViewPagerAdapter(FragmentManager fm, int[] iCONS, CharSequence[] textdata, int mNumbOfTabsumb, Context context) {
        super(fm);
        Titles = iCONS;
        NumbOfTabs = mNumbOfTabsumb;
        xmlresource=context;
        this.textdata=textdata;
    }
 
    //Returning the fragment for each tab
    @Override
    public Fragment getItem(int position) {
 
        if(position==0)
        {
        	 // A new fragment is created on each call; FragmentStatePagerAdapter calls this when a
        	 // page has no live fragment.
        	 return new MainActivity();
        }
        
        else if (position==1)
        {
        	return new Saver();
        }
        
        else if (position==2)
        {
        	
        	return new Charge();
        }
        
        else if (position==3)
        {
        	
        	return new BatteryMonitor();
        }
        
		return null;
		
    }
 
    // This method returns the number of tabs
    @Override
    public int getCount() {
        return  NumbOfTabs;
    }
}
