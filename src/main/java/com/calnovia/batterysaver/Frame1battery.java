/*
 * Loads a list of images from a server, shows each with its coin price or "Use", and on a tap
 * spends coins and downloads the chosen image pair. imgdata posts to IPAddress+"image_list.php"
 * and fills parallel lists and row maps from the reply. The click listener compares the row's
 * label with the stored coin balance and, if the balance covers it, starts DownloadFileFromURL.
 * That task saves the new balance, appends the item id to samplefile.txt, stores the image paths
 * in preferences and copies both images to external storage. imgdata must run first, because it
 * opens fOut and fills the lists that the listener and download read by imgposition.
 */
package com.calnovia.batterysaver;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Frame1battery extends Fragment {
	/**
	 * Loading dialog for the list request, created in imgdata.onPreExecute and dismissed in its
	 * onPostExecute.
	 */
	ProgressDialog pd;
	int image;
	ListView listViewData;
	RelativeLayout relativeLayout1, relativeLayout2;
	ImageView imageView1;
	jsonparser jsonparser = new jsonparser();
	/**
	 * One map per row with keys "image", "imgcoin" and "id", handed to listViewAdapter and cleared
	 * before each refill.
	 */
	ArrayList<HashMap<String, String>> imgdata = new ArrayList<HashMap<String, String>>();
	/**
	 * Parallel to imgdata, these three lists hold each row's vertical path, horizontal path and id
	 * at the row's position, which imgposition later indexes.
	 */
	ArrayList<String> imgselecteimage = new ArrayList<String>();
	ArrayList<String> imghorizontalimage = new ArrayList<String>();
	ArrayList<String> imgid = new ArrayList<String>();
	Button btnbatery1,btnbatery2,btn;
	String imgname,imghorizontal,id;
	/**
	 * json is the whole server reply, and json1 is the item being read, which checkidinfile also
	 * uses.
	 */
	JSONObject json,json1;
	int[] img = { R.drawable.batt_100_8,R.drawable.batt_100_2 };
	/**
	 * Stays 0 until a first purchase and is mirrored by the "flagfirsttime" preference, which
	 * decides whether rows check the owned-id file.
	 */
	int flagfirsttime=0;
    /**
     * IPAddress is a prefix for the list URL and for every image path, and coin_value is the label
     * of the tapped row's button.
     */
    String IPAddress,coin_value;
    /**
     * Balance and price are set by the click listener and subtracted in doInBackground.
     */
    int current_coin_value,final_coin_value,imgposition=0;
    /**
     * Append stream to samplefile.txt, opened in imgdata.onPreExecute and written once, then
     * closed, by DownloadFileFromURL.
     */
    FileOutputStream fOut;
    private ProgressDialog pDialog;
    /**
     * Label for the row being built: the item's price, or "Use" when its id is already in the
     * file.
     */
    String coin_detail;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

  @SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_frame1battery, container,
				false);

		// Permits all disk and network work on this thread, so StrictMode does not flag it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// Read before the list task starts, since that task builds its URL from this value.
		IPAddress=getpreferences("IPAddress");
		
		 new imgdata().execute();
	
		listViewData = (ListView) v.findViewById(R.id.listViewData);

		listViewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				 btn=(Button)view.findViewById(R.id.btncoin);
				 coin_value=btn.getText().toString();
				 // The balance is kept as a string and defaults to "0", so a user with nothing
				 // saved has zero coins.
				 current_coin_value=Integer.parseInt(getpreferences("CurrentCoinValue"));
				 // "FREE" and owned ("Use") rows cost nothing, and any other label is parsed as a
				 // number. For example, label "50" with a balance of 120 passes the check below.
				 if(coin_value.equalsIgnoreCase("FREE")||coin_value.equalsIgnoreCase("Use"))
				 {
					 final_coin_value=0;
				 }
				 else
				 {
					 final_coin_value=Integer.parseInt(coin_value);
				 }
				 
				 imgposition=position;
				
				 // An equal balance is enough: 50 coins buy a 50-coin item, leaving 0.
				 if(current_coin_value>=final_coin_value)
				 {
					 new DownloadFileFromURL().execute();
					
				 }
				 else
				 {
					 Toast.makeText(getActivity(),"Sorry!! Not Enough Coin",Toast.LENGTH_SHORT).show();

				 }
				
			}
		});

		return v;
	}
	
	
	/**
	 * Uses the fields id and json1, which the caller sets for the current item. A matching line
	 * sets coin_detail to "Use". A missing, empty or unreadable file falls back to the item's
	 * "imgcoin" price.
	 */
	public void checkidinfile() throws JSONException {

		 // The price stands when the file has no lines.
		 coin_detail=json1.getString("imgcoin");
		 // Reads one id per line, and the break at the first match keeps later lines from
		 // resetting the label to the price.
		 try {
			    InputStream inputStream = getActivity().openFileInput( "samplefile.txt" );

			    if ( inputStream != null ) {
			        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			        
			        String receiveString = "";
			        StringBuilder stringBuilder = new StringBuilder();
			        while ( (receiveString = bufferedReader.readLine()) != null ) {
			            if(receiveString.equalsIgnoreCase(id))
			            {
			            	
			            	coin_detail="Use";
			            	break;
			            	
			            }
			            else
			            {
			            	coin_detail=json1.getString("imgcoin");
			            }
			            
			            stringBuilder.append(receiveString);
			        }

			        inputStream.close();
			    }
			} catch (FileNotFoundException e) {
				coin_detail=json1.getString("imgcoin");
			} catch (IOException e) {
				coin_detail=json1.getString("imgcoin");
			}

	}

	public int getShownIndex() {
		return getArguments().getInt("Image", 0);
	}
	
	
	/**
	 * commit() writes synchronously, so a getpreferences call later in the same task sees the new
	 * value.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Every missing key yields "0", which callers treat as a zero count, a zero flag or a zero
	 * balance.
	 */
	private String getpreferences(String key) {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "0");
	}

	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		
		/**
		 * Free or owned rows show a plain spinner, and paid rows show a horizontal bar ranging 0
		 * to 100, fed by onProgressUpdate.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity(),
					ProgressDialog.THEME_HOLO_DARK);
			if(coin_value.equalsIgnoreCase("FREE")||coin_value.equalsIgnoreCase("Use"))
			 {
				pDialog.setMessage("Please wait...");
			 }
			else
			{
			pDialog.setMessage("Downloading file. Please wait...");
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			}
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			
			// Marks that a purchase has happened, so the next list load calls checkidinfile for
			// each row.
			flagfirsttime=1;
			SavePreferences("flagfirsttime","1");
			SavePreferences("flagvalue","1");
			// With a balance of 120 and a price of 50, "70" is stored, and free or owned rows
			// subtract 0.
			int coinvalue_after_decrement=current_coin_value-final_coin_value;
			SavePreferences("CurrentCoinValue", coinvalue_after_decrement+"");
			// Writes one id per line with the platform separator, matching readLine in
			// checkidinfile.
			String separator = System.getProperty("line.separator");
			try{          
		        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
		        osw.append(imgid.get(imgposition)+"");
		        osw.append(separator);
		        osw.close();
		      }catch(Exception e){ System.out.println("Error: "+e.getMessage());}
			
			// Server paths are relative, so prefixing IPAddress forms the full URLs.
			String verticalimg=IPAddress+imgselecteimage.get(imgposition);
			String horizontalimg=IPAddress+imghorizontalimage.get(imgposition);
			// Both relative paths are stored before the download below; a failed download puts
			// the previous "Image" back.
			String previousImage=getpreferences("Image");
			SavePreferences("imghorizontal",imghorizontalimage.get(imgposition));
			SavePreferences("Image",imgselecteimage.get(imgposition));
			String verimg=imgselecteimage.get(imgposition);
				String horimg=imghorizontalimage.get(imgposition);
				String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// Keeps the text after the last "/", so "img/a.png" becomes "a.png". With no
				// slash, lastIndexOf gives -1 and the whole path is kept.
				String local_filename = verimg.substring(verimg.lastIndexOf("/")+1);
				String local_filename2 = horimg.substring(horimg.lastIndexOf("/")+1);
		        try{
		            URL url = new URL(verticalimg);
		            URL url2 = new URL(horizontalimg);
		            HttpURLConnection c = (HttpURLConnection) url.openConnection();
		            HttpURLConnection c2 = (HttpURLConnection) url2.openConnection();
		            c.connect();
		            c2.connect();
		         int lengthOfFile = c.getContentLength();
		       
		         // Both images land in a hidden folder under the external storage root.
		         String PATH = folderPath + "/.powerSaver";
		            String filename1 = local_filename;
		            String filename2 = local_filename2;
		           
		            Log.i("Local filename:", "" + filename1);
		            Log.i("Local filename2:", "" + filename2);
		           
		            File file = new File(PATH,filename1);
		            Log.e("file1==",""+file);
		            File file2 = new File(PATH,filename2);
		            Log.e("file2==",""+file2);
		           
		            // createNewFile returns false for an existing file, and the FileOutputStream
		            // below overwrites it either way.
		            if(file.createNewFile()){
		                Log.e("file1created","file1created");
		            }
		            if(file2.createNewFile()){
		                Log.e("file1created","file1created");
		            }
		            FileOutputStream fos = new FileOutputStream(file);
		            FileOutputStream fos2 = new FileOutputStream(file2);
		           
		            InputStream is = c.getInputStream();
		            int len1 = c.getContentLength();
		           
		            InputStream is2 = c2.getInputStream();
		            int len2 = c2.getContentLength();
		           
		            int total = 0;
		            byte[] buffer1 = new byte[1024];
		            int bufferLength1;
		            while ((bufferLength1 = is.read(buffer1)) > 0) {
		               fos.write(buffer1,0, bufferLength1);
		               // Percent is taken from the bytes written before this chunk: with a length
		               // of 4096, the first update is 0 and the second is 1024*100/4096 = 25. Only
		               // the vertical image reports progress.
		               publishProgress("" + total * 100 / lengthOfFile);
		               total += bufferLength1;
		              
		            }
		            int total2 = 0;
		            byte[] buffer2 = new byte[1024];
		            int bufferLength2;
		            while ((bufferLength2 = is2.read(buffer2)) > 0) {
		               fos2.write(buffer2,0,bufferLength2);
		               total2 += bufferLength2;
		              
		            }
	
		            fos.close();
		            fos2.close();
		            is.close();
		            is2.close();
		            c.disconnect();
		            c2.disconnect();
		           
		            // When the byte counts match the reported lengths, folderPath becomes the
		            // local path, which only the log below uses.
		            if(total == len1)
		            {
		               
		                folderPath = file.getPath();
		            }
		            if(total2==len2)
		            {
		              
		                folderPath = file2.getPath();
		            }
		
		        }catch(MalformedURLException mue){
		            SavePreferences("Image",previousImage);
		            mue.printStackTrace();
		            
		        }catch(IOException ioe){
		            SavePreferences("Image",previousImage);
		            // Besides the restore, folderPath becomes null, so the log shows the download
		            // failed.
		            folderPath = null;
		            ioe.printStackTrace();
		           
		        }
		        Log.i("filepath:"," "+folderPath);
		        // The activity is finished whether or not the download succeeded.
		        getActivity().finish();
			return null;
		}

		/**
		 * Updating progress bar
		 * */
		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			pDialog.dismiss();
		}

	}
	
	

	/**
	 * Fetches the item list, labels each row with its price or "Use", and binds the rows to
	 * listViewData.
	 */
	public class imgdata extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			// The server is asked only for the "simple" theme.
			param.add(new BasicNameValuePair("themename", "simple"));

			// getting JSON string from URL
			json = jsonparser.makeHttpRequest(IPAddress+"image_list.php",
					"POST", param);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Log.e("jsonoutput", "" + json);
			if (json == null) {
				getActivity().finish();

			} else {
				try {

					imgdata.clear();
					// "success" is the item count, and items are keyed by index strings: a count
					// of 3 reads keys "0", "1" and "2". A count of 0 or less leaves the list
					// unset.
					Integer success = json.getInt("success");

					if (success > 0) {

						for (int i = 0; i < success; i++) {
							json1=json.getJSONObject(i + "");
						  id= json1.getString("id");
						  imgname = json1.getString("imgname");
						  imghorizontal = json1.getString("imghorizontal");
						  // Before any purchase the file check is skipped and the price is shown.
						  flagfirsttime=Integer.parseInt(getpreferences("flagfirsttime"));
						   if(flagfirsttime==0){
							   coin_detail=json1.getString("imgcoin");
						   }
						   else
						   {
							   // checkidinfile reads the id and json1 set just above for this
							   // item.
							   checkidinfile();
						   }

							imgselecteimage.add(imgname);
							imghorizontalimage.add(imghorizontal);
							imgid.add(id);
							HashMap<String, String> hashimg = new HashMap<String, String>();

							hashimg.put("image", imgname);
							hashimg.put("imgcoin", coin_detail);
							hashimg.put("id", id);
							imgdata.add(hashimg);

						}

						listViewAdapter listadp = new listViewAdapter(
								getActivity(), imgdata);
						listViewData.setAdapter(listadp);

					}

				} catch (JSONException e1) {
					Toast.makeText(getActivity(),
							"Connect To Server Or Turn on Internet", Toast.LENGTH_SHORT)
							.show();

				}
			}
			// Runs after both branches, including the one that finishes the activity on a null
			// reply.
			pd.dismiss();
		}

		@Override
		protected void onPreExecute() {
			
			try {
				// MODE_APPEND keeps ids saved earlier. The stream is opened here so a later
				// download can write to it, and if opening fails, fOut stays null and the write's
				// exception is caught there.
				fOut = getActivity().openFileOutput("samplefile.txt",Context.MODE_APPEND);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
	
			pd = new ProgressDialog(getActivity(),
					ProgressDialog.THEME_HOLO_DARK);
			pd.setMessage("Loading....");
			pd.show();
		}

	}

}
