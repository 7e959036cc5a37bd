/*
 * Loads a list of downloadable images from the server, shows each one with its coin price, and
 * downloads the chosen image pair so it can be applied. The imgdata task posts to image_list.php
 * and fills imgdata, which drives the list, plus three parallel lists (image name, horizontal
 * image, id) that are indexed by list position. Tapping a row compares the price on that row's
 * button with the stored coin balance. If the balance covers it, DownloadFileFromURL deducts the
 * price and appends the id to samplefile.txt through the fOut stream opened earlier by imgdata. It
 * then saves the new images to preferences, downloads both files, and finishes the activity. All
 * settings live in the "pref" store as strings.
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

public class Frame3battery  extends Fragment {

	
	
	int image;
	
	int final_coin_value;
	
	int current_coin_value;
	
	ProgressDialog pd;


	String imgname,imghorizontal,id,IPAddress,coin_detail,coin_value;

	Button btn,btnbatery1,btnbatery2;

	jsonparser jsonparser = new jsonparser();

	JSONObject json;
	JSONObject json1;

	ArrayList<HashMap<String, String>> imgdata = new ArrayList<HashMap<String, String>>();
	ArrayList<String> imgselecteimage = new ArrayList<String>();

	ArrayList<String> imghorizontalimage = new ArrayList<String>();
	
	ArrayList<String> imgid = new ArrayList<String>();

	ListView listViewData;
	ImageView imageView1;
	RelativeLayout relativeLayout1,relativeLayout2;
	private ProgressDialog pDialog;
	FileOutputStream fOut;


	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	int[] img = { R.drawable.batt_100_8,R.drawable.batt_100_2};

	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_frame3battery, container, false);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		// Lets network and disk work run on the main thread without StrictMode penalties.
		StrictMode.setThreadPolicy(policy); 
		
		// IPAddress is used as the prefix both for the list endpoint and for every image URL built
		// during download.
		IPAddress=getpreferences("IPAddress");
		
		// onPostExecute runs on the main thread only after onCreateView returns, so listViewData
		// is already assigned below before the adapter is set on it.
		new imgdata().execute();
		listViewData = (ListView)v.findViewById(R.id.listViewFrame3Data);
		listViewData.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				btn=(Button)view.findViewById(R.id.btncoin);
				coin_value=btn.getText().toString();
				// getpreferences defaults to "0", so a balance that was never saved parses as 0.
				current_coin_value=Integer.parseInt(getpreferences("CurrentCoinValue"));
				
				// A "FREE" or "Use" label costs nothing. Any other label must be an integer
				// string, or parseInt throws.
				if(coin_value.equalsIgnoreCase("FREE") || coin_value.equalsIgnoreCase("Use")){

					final_coin_value=0;

				}else{
					
					final_coin_value=Integer.parseInt(coin_value);
				}

				Log.e("current_coin_value", ""+current_coin_value);

				Log.e("final_coin_value", ""+final_coin_value);

				// Stored so that DownloadFileFromURL can index imgid, imgselecteimage and
				// imghorizontalimage for the tapped row.
				imgposition = position;				
				
				// The comparison allows equality. A balance of 30 and a price of 30 proceeds and
				// leaves 0.
				if(current_coin_value>=final_coin_value){

					new DownloadFileFromURL().execute();

				}else{

					Toast.makeText(getActivity(), "Sorry!! Not Enough Coin", Toast.LENGTH_SHORT).show();
				}

			}

		});

		return v;
	}

	/**
	 * Fetches the "most_download" image list in the background, then builds the rows on the main
	 * thread.
	 */
	public class imgdata extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("themename","most_download"));

			json = jsonparser.makeHttpRequest(IPAddress+"image_list.php", "POST", param);

			return null;
		}

		protected void onPostExecute(Void result) {

			// A null response finishes the hosting activity. pd is still dismissed below on either
			// path.
			if(json==null){

				Toast.makeText(getActivity(), "Can not Connect With Server", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}else{

				try {

					imgdata.clear();

					// "success" doubles as the entry count. A value of 3 reads objects keyed "0",
					// "1" and "2", and 0 or less sets no adapter.
					Integer success = json.getInt("success");
					Log.e("Success :::: ", "" + success);

					if (success > 0) {

						for(int i=0;i<success;i++){
							
							json1=json.getJSONObject(String.valueOf(i));

							id=json1.getString("id");

							imgname=json1.getString("imgname");
							
							imghorizontal=json1.getString("imghorizontal");

							// The flag is read from preferences for each entry. It stays 0 until a
							// download saves "1", and until then the server price is shown without
							// consulting samplefile.txt.
							flagfirsttime2=Integer.parseInt(getpreferences("flagfirsttime2"));

							if(flagfirsttime2==0){

								coin_detail=json1.getString("imgcoin");

							}else{

								checkidinfile();
							}


							// These three lists must stay aligned with the rows of imgdata,
							// because the click handler reads them by list position.
							imgselecteimage.add(imgname);
							
							imghorizontalimage.add(imghorizontal);
							
							imgid.add(id);

							Log.e("coindetail", ""+coin_detail);
							
							HashMap<String, String> hashimg=new HashMap<String, String>();
							hashimg.put("image",imgname);
							hashimg.put("imgcoin",coin_detail);
							hashimg.put("id",id);
							
							imgdata.add(hashimg);

						}

						listViewAdapter listadp;
						listadp = new listViewAdapter(getActivity(),imgdata);
						listViewData.setAdapter(listadp);
					}

				} catch (JSONException e) {

					Toast.makeText(getActivity(), "Connect To Server Or Turn on Internet", Toast.LENGTH_SHORT).show();
				}
			}

			pd.dismiss();

		}


		protected void onPreExecute() {

			try {

				// MODE_APPEND keeps ids already written. This stream is the one
				// DownloadFileFromURL later writes the purchased id to, so this task must start
				// first. If opening fails, fOut keeps whatever it held before.
				fOut = getActivity().openFileOutput("samplefile.txt", Context.MODE_APPEND);

			} catch (FileNotFoundException e1) {

				e1.printStackTrace();

			}

			pd = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
			pd.setMessage("Loading....");
			pd.show();


		}
	}

	/**
	 * Looks up the current id in samplefile.txt, one id per line, compared ignoring case. A match
	 * sets coin_detail to "Use"; otherwise, or when the file is empty or cannot be opened or read,
	 * the server's imgcoin value is used.
	 */
	public void checkidinfile() throws JSONException{

		coin_detail=json1.getString("imgcoin");
		try {

			InputStream inputStream = getActivity().openFileInput("samplefile.txt");


			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				
				Log.e("idjnbjghghjghjn ", ""+id);

				while ((receiveString = bufferedReader.readLine()) != null) {

					// Only the first matching line counts. The loop breaks, so stringBuilder holds
					// only the lines read before the match, joined without separators, for
					// logging.
					if(receiveString.equalsIgnoreCase(id)){

						coin_detail="Use";
						break;

					}else{

						coin_detail=json1.getString("imgcoin");
					}

					stringBuilder.append(receiveString);
					
				}

				inputStream.close();
				String ret = stringBuilder.toString();
				Log.e("PurchaseData", ret);
			}
		}
		catch (FileNotFoundException e) {
			coin_detail=json1.getString("imgcoin");
			Log.e("login activity", "File not found: " + e.toString());
		} catch (IOException e) {
			coin_detail=json1.getString("imgcoin");
			Log.e("login activity", "Can not read file: " + e.toString());
		}
	}

	/**
	 * Reads the "Image" int argument passed to the fragment, defaulting to 0.
	 */
	public int getShownIndex() {
		return getArguments().getInt("Image", 0);
	}


	int flagfirsttime2=0;
	int imgposition=0;

	/**
	 * Charges the coin price, records the purchase, and downloads the selected vertical and
	 * horizontal images into .powerSaver on external storage.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);

			// Free or owned items show a plain wait message. Paid items get a horizontal bar whose
			// max of 100 matches the percentages published during download.
			if(coin_value.equalsIgnoreCase("FREE") || coin_value.equalsIgnoreCase("Use")){
				
				pDialog.setMessage("Please wait...");
				
			}else{
			
				pDialog.setMessage("Downloading file. Please wait...");
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				
			}
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... f_url) {

			flagfirsttime2=1;

			// Saving "1" makes later list loads call checkidinfile, so ids written to
			// samplefile.txt show as "Use".
			SavePreferences("flagfirsttime2", "1");
			
			SavePreferences("flagvalue", "1");
			
					
			// For example, a balance of 50 and a price of 30 stores 20. A free item stores 50
			// unchanged.
			int coinvalue_after_decrement = current_coin_value - final_coin_value;

			Log.e("coinvalue_after_decrement", "" + coinvalue_after_decrement);
			
			SavePreferences("CurrentCoinValue", "" + coinvalue_after_decrement);

			String lineSep = System.getProperty("line.separator");

			try {

				OutputStreamWriter osw = new OutputStreamWriter(fOut);

				// Each id is followed by the line separator so that checkidinfile can match it
				// line by line.
				osw.append(""+imgid.get(imgposition));
				osw.append(lineSep);
				osw.close();

			} catch (Exception e1) {

				System.out.println("Error: " + e1.getMessage());
			}

			String destinationFile = "";

			String imgname=IPAddress+imgselecteimage.get(imgposition);
			
			String imgname2=IPAddress+imghorizontalimage.get(imgposition);
			

			// A failed download below puts the previous "Image" back.
			String previousImage = getpreferences("Image");

			SavePreferences("imghorizontal", imghorizontalimage.get(imgposition));

			// The preferences are updated before the download. Only "Image" is restored on
			// failure; "imghorizontal" keeps its new value.
			SavePreferences("Image", imgselecteimage.get(imgposition));
			
			String span= imgselecteimage.get(imgposition);

			String span2=imghorizontalimage.get(imgposition);
			
			Log.e("Secondlog", span2);
			
			String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();

			String localFileName = "";
			String localFileName2 = "";

			// Keeps the text after the last slash, so "a/b/c.png" becomes "c.png". A name with no
			// slash is used whole.
			localFileName = span.substring(span.lastIndexOf("/") + 1);

			localFileName2 = span2.substring(span2.lastIndexOf("/") + 1);
			
			Log.e("Firstlog", localFileName2);

			try {

				URL url = new URL(imgname);

				URL url2 = new URL(imgname2);

				HttpURLConnection c = (HttpURLConnection) url.openConnection();

				HttpURLConnection c2 = (HttpURLConnection) url2.openConnection();

				// Both connections open before any reading. The first file is read completely,
				// then the second.
				c.connect();

				c2.connect();

				int lengthOfFile = c.getContentLength();

				// createNewFile throws an IOException when this directory does not exist, which
				// lands in the catch that restores "Image".
				String PATH = sdCard+"/.powerSaver";


				Log.i("Local filename:",""+localFileName);
				Log.i("Local filename2:",""+localFileName2);

				File file = new File(PATH,localFileName);

				File file2 = new File(PATH,localFileName2);


				file.createNewFile();


				file2.createNewFile();


				FileOutputStream fos = new FileOutputStream(file);

				FileOutputStream fos2 = new FileOutputStream(file2);

				InputStream is = c.getInputStream();

				int totalSize = c.getContentLength();
				int downloadedSize = 0;
				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				InputStream is2 = c2.getInputStream();

				int downloadedSize2 = 0;
				byte[] buffer2 = new byte[1024];
				int bufferLength2 = 0;

		        while ( (bufferLength = is.read(buffer)) > 0 ) {

		            fos.write(buffer, 0, bufferLength);

		            // progress is reported from the size before this chunk
		            publishProgress(""+((downloadedSize*100)/lengthOfFile));
		          
		            downloadedSize += bufferLength;

		        }

		        // The second file publishes no progress, so the bar stays at the first file's last
		        // value.
		        while ( (bufferLength2 = is2.read(buffer2)) > 0 ) {

		            fos2.write(buffer2, 0, bufferLength2);
		          
		            downloadedSize2 += bufferLength2;
		        

		        }

		        fos.close();
		        fos2.close();
		        is.close();
		        is2.close();
		        c.disconnect();
		        c2.disconnect();

				// destinationFile is set only when the byte count equals Content-Length. If the
				// server sends no length, getContentLength returns -1 and the path stays empty.
				// The result is only logged.
				if (downloadedSize == totalSize) destinationFile = file.getPath();

			} catch (MalformedURLException e2) {

				SavePreferences("Image", previousImage);
				e2.printStackTrace();

			} catch (IOException e) {

				SavePreferences("Image", previousImage);
				destinationFile = null;

				e.printStackTrace();
			}

			Log.i("filepath:"," "+destinationFile);


			// The activity finishes whether or not the download succeeded.
			getActivity().finish();

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			
			pDialog.dismiss();
		}

	}

	/**
	 * commit writes synchronously, so the value is stored before the next step runs.
	 */
	private void SavePreferences(String key, String value) {

		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * Every missing key reads as "0", which is why the numeric keys can be parsed with parseInt
	 * before they are ever saved.
	 */
	private String getpreferences(String key) {

		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "0"); 

	}


}
