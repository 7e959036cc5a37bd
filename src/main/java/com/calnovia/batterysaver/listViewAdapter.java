/*
 * Binds a list of string maps to rows that each show a remote image and a coin label. The
 * constructor sets up the shared image loader and its display options. getView reuses or inflates
 * a row, prefixes the row's "image" value with the saved "IPAddress" preference to form the load
 * path, and picks the label icon from the "imgcoin" value.
 */
package com.calnovia.batterysaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class listViewAdapter extends BaseAdapter {
	  int[] image;
	  int[] img;
	  private LayoutInflater mInflater = null;
		 Context activity;
		
	  ArrayList<HashMap<String, String>> imgdata;
 public ImageLoader imageLoader; 
		
	 public DisplayImageOptions options;
		RelativeLayout relativeLayout1;
	  public listViewAdapter(Context context,ArrayList<HashMap<String, String>> imgdata1) {
		
      activity = context;
      imgdata=imgdata1;
      
      mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      imageLoader=ImageLoader.getInstance();
      imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
      // Shows the placeholder until the image arrives, caches in memory and on disk, follows EXIF
      // rotation, and decodes as RGB_565 at two bytes per pixel instead of four.
      options=new DisplayImageOptions.Builder()
      .showImageOnLoading(R.drawable.unknown).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

      
  }
  
  public int getCount() {
      return imgdata.size();
  }

  /**
   * Returns the position itself, not the row's map, so callers get an Integer equal to the index.
   */
  public Object getItem(int position) {
      return position;
  }

  public long getItemId(int position) {
      return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent) {
	
     
      View vi=convertView;
      if(convertView==null)
          vi = mInflater.inflate(R.layout.frame1data, null);
     
      ViewHolder holder = new ViewHolder();
      holder.img = (ImageView) vi.findViewById(R.id.AdapterimageView);
      holder.btncoin = (Button) vi.findViewById(R.id.btncoin);    
      
      // Overwritten on every call, so the field holds the layout of the row bound most recently.
      relativeLayout1 = (RelativeLayout) vi
				.findViewById(R.id.relativeLayout1);
          
      HashMap<String, String> hm = imgdata.get(position);
      String pdt_imgdata = hm.get("image");
    
       
      // Every map needs an "imgcoin" entry, because a missing one comes back null and the
      // equalsIgnoreCase check below cannot run on it.
      String imgcoindata = hm.get("imgcoin");
      
     
      
       // Falls back to "0" when no address is saved, so an image value "a.png" becomes the path
       // "0a.png".
       String IPAddress=getpreferences("IPAddress");      
     
	       	  String serverpath=IPAddress + pdt_imgdata;
	             Log.e("Path",serverpath);
	          
            imageLoader.displayImage(serverpath, holder.img, options);
            
            // Free or already owned items show no coin icon
            if(imgcoindata.equalsIgnoreCase("Free")||imgcoindata.equalsIgnoreCase("Use"))
            {
            	 holder.btncoin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);        	
            }
            else
            {
            	 // A recycled row may come from a free or owned item, so the coin is set again.
            	 holder.btncoin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu3light, 0, 0, 0);
            }
            // The raw value becomes the label, so a "Free" row reads Free without an icon.
            holder.btncoin.setText(imgcoindata);            
      

      return vi;
  }

  private String getpreferences(String key) {	   	
	    SharedPreferences settings = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
	      String data = settings.getString(key, "0");
	      
	    return data;
	}
  public class ViewHolder{
	   
      ImageView img;
      Button btncoin;
  }
  

}
