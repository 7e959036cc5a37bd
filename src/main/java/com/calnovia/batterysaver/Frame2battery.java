/*
 * Lists battery theme images from a server with their coin prices, and on a tap spends coins and
 * downloads the chosen image pair to external storage. onCreateView reads the server prefix from
 * SharedPreferences and starts imgdata, which posts to image_list.php, fills the parallel lists
 * and the adapter, and calls checkidinfile to mark ids already recorded in samplefile.txt as
 * "Use". A row tap compares the row's price with the saved coin balance and starts
 * DownloadFileFromURL. That task saves flags, balance and image names, appends the id through
 * fOut, downloads both files and finishes the activity. Fields such as json1, id, coin_detail,
 * imgposition and fOut are shared between these steps, so imgdata must complete before a tap can
 * succeed.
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

public class Frame2battery extends Fragment {

	ListView listViewData;
	JSONObject json;
	jsonparser jsonparser = new jsonparser();
	/**
	 * One map per server item with keys "image", "imgcoin" and "id", handed to listViewAdapter.
	 */
	ArrayList<HashMap<String, String>> imgdata = new ArrayList<HashMap<String, String>>();
	JSONObject json1;
	String imgname,imghorizontal;
	String id;
	/**
	 * Opened for append in imgdata.onPreExecute, then written and closed by DownloadFileFromURL.
	 */
	FileOutputStream fOut;
	String coin_value,coin_detail;
	ImageView imageView1;
	/**
	 * These three lists are appended in server order, so index i matches row i and imgposition
	 * selects from all three.
	 */
	ArrayList<String> imgselecteimage = new ArrayList<String>();
	ArrayList<String> imghorizontalimage = new ArrayList<String>();
	ArrayList<String> imgid = new ArrayList<String>();
	Button btnbatery1, btnbatery2, btn;
	int img[] = { R.drawable.batt_100_8, R.drawable.batt_100_2 };
	/**
	 * The balance comes from the "CurrentCoinValue" pref and the price from the tapped row; their
	 * difference is saved back.
	 */
	int current_coin_value, final_coin_value;
	RelativeLayout relativeLayout1, relativeLayout2;
	int image;
	/**
	 * Mirrors the "flagfirsttime1" pref; while it is 0, prices are taken straight from the server
	 * without reading samplefile.txt.
	 */
	int flagfirsttime1 = 0;
	int imgposition = 0;
	/**
	 * Prefix joined to "image_list.php" and to each image path; it is "0" when the pref was never
	 * saved.
	 */
	String IPAddress;
	
	ProgressDialog pd;
	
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
		View v = inflater.inflate(R.layout.fragment_frame2battery, container,
				false);

		// permitAll lifts StrictMode thread checks for the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
        
		IPAddress=getpreferences("IPAddress");
		// This can start before listViewData is assigned below, because onPostExecute runs later
		// on the UI thread.
		new imgdata().execute();

		listViewData = (ListView) v.findViewById(R.id.listViewFrame2Data);

		listViewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The price is read back from the text of the tapped row's button.
				btn = (Button) view.findViewById(R.id.btncoin);
				coin_value = btn.getText().toString();

				// A missing pref yields "0", so the balance is 0; non-numeric text would make
				// parseInt throw NumberFormatException.
				current_coin_value = Integer
						.parseInt(getpreferences("CurrentCoinValue"));

				// "FREE" and already-owned "Use" items cost 0. Example: balance 50, price "30"
				// starts the download and later saves 20.
				if (coin_value.equalsIgnoreCase("FREE")||coin_value.equalsIgnoreCase("Use")) {
					final_coin_value = 0;
				} else {
					final_coin_value = Integer.parseInt(coin_value);
				}
				imgposition = position;

				// An equal balance is enough: 30 against 30 proceeds and leaves 0.
				if (current_coin_value >= final_coin_value) {
					new DownloadFileFromURL().execute();
				} else {
					Toast.makeText(getActivity(), "Sorry!! Not Enough Coin",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		return v;
	}

	public class imgdata extends AsyncTask<Void, Integer, Void> {
        

		protected void onPreExecute() {

			try {
				// If opening fails, the exception is only printed and fOut stays null.
				fOut = getActivity().openFileOutput("samplefile.txt",
						Context.MODE_APPEND);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			pd = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
			pd.setMessage("Loading....");
			pd.show();

		}

		protected Void doInBackground(Void... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// The request body carries themename=natural.
			param.add(new BasicNameValuePair("themename", "natural"));
			json = jsonparser.makeHttpRequest(IPAddress+"image_list.php","POST",param);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With no response, the user sees a toast and the host activity is finished.
			if (json == null) {
				Toast.makeText(getActivity(), "Can not Connect With Server",
						Toast.LENGTH_SHORT).show();
				getActivity().finish();
			} else {
				try {
					Log.e("jsonoutput", "jsonsecond");
					imgdata.clear();
					// "success" serves as the item count; items sit under keys "0", "1" and so on,
					// so a value of 2 reads "0" and "1".
					Integer success = json.getInt("success");
					if (success > 0) {
						for (int i = 0; i < success; i++) {
							json1 = json.getJSONObject("" + i);
							id = json1.getString("id");
							imgname = json1.getString("imgname");
							imghorizontal = json1.getString("imghorizontal");
							// Reread for every item; it becomes "1" after the first purchase.
							flagfirsttime1=Integer.parseInt(getpreferences("flagfirsttime1"));
							if (flagfirsttime1==0) {
									coin_detail = json1.getString("imgcoin");
							}
							else
							{
								// checkidinfile reads the shared json1 and id fields, so it must
								// run after both are set for this item.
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
				} catch (JSONException e) {
					
					// A missing key or bad JSON ends the loop; the dialog is still dismissed
					// below.
					Toast.makeText(getActivity(),
							"Connect To Server Or Turn on Internet", Toast.LENGTH_SHORT)
							.show();
				}
			}

			pd.dismiss();
		}
	}

	/**
	 * Sets coin_detail for the current item to the server price, or to "Use" when a line of
	 * samplefile.txt equals id ignoring case. For example, with lines "3" and "7" and id "7", it
	 * stops at the second line with "Use". A missing file or read error leaves the server price.
	 */
	public void checkidinfile() throws JSONException {

		// The price stands when the file has no lines.
		coin_detail = json1.getString("imgcoin");
		try {

			InputStream inputStream = getActivity().openFileInput(
					"samplefile.txt");

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				while ((receiveString = bufferedReader.readLine()) != null) {
					if (receiveString.equalsIgnoreCase(id)) {
						coin_detail = "Use";
						break;
					} else {
						// Each non-matching line re-sets the server price, so only a match changes
						// it.
						coin_detail = json1.getString("imgcoin");

					}
					stringBuilder.append(receiveString);
				}

				inputStream.close();

			}

		} catch (FileNotFoundException e) {
			coin_detail = json1.getString("imgcoin");

		} catch (IOException e) {
			coin_detail = json1.getString("imgcoin");
		}

	}
	 
	public int getShownIndex() {
		// Returns the "Image" argument, or 0 when that key is absent.
		return getArguments().getInt("Image", 0);
	}

	private void SavePreferences(String key, String value) {
		// Every value goes into the private "pref" file as a string, and commit writes it
		// synchronously.
		SharedPreferences sharedPreferences=getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private String getpreferences(String key) {
		String data;
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		// The "0" default lets callers parseInt keys that were never saved.
		data = sharedPreferences.getString(key, "0");
		return data;
	}	
	private ProgressDialog pDialog;

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
			// The same rule as the tap handler: free items show a plain message, and paid ones a
			// horizontal bar fed by onProgressUpdate.
			if (coin_value.equalsIgnoreCase("FREE")||coin_value.equalsIgnoreCase("Use")) {
				pDialog.setMessage("Please wait...");
			} else {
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
			// Once this flag is saved, later loads check samplefile.txt for owned ids.
			flagfirsttime1=1;
			SavePreferences("flagfirsttime1", "1");
			SavePreferences("flagvalue","1");
			// The balance is deducted and saved before any download starts.
			int coinvalue_after_decrement = current_coin_value
					- final_coin_value;
			SavePreferences("CurrentCoinValue", coinvalue_after_decrement + "");
			String separator = System.getProperty("line.separator");
			try {
				// The id plus the platform line separator forms one line that checkidinfile later
				// matches; closing the writer also closes fOut.
				OutputStreamWriter osw = new OutputStreamWriter(fOut);
				osw.append(imgid.get(imgposition) + "");
				osw.append(separator);
				osw.close();
			} catch (Exception e) {
				System.out.println("Error: " + e.getMessage());
			}

			String url = IPAddress
					+ imgselecteimage.get(imgposition);
			String url2 = IPAddress
					+ imghorizontalimage.get(imgposition);
			// A failed download below puts the previous "Image" back.
			String previousImage = getpreferences("Image");
			// The prefs are updated before downloading; only "Image" is restored if the download
			// fails.
			SavePreferences("imghorizontal",imghorizontalimage.get(imgposition));
			SavePreferences("Image",imgselecteimage.get(imgposition));
			
			// Separation of image name from URL
			String str = imgselecteimage.get(imgposition);
			String str2 = imghorizontalimage.get(imgposition);
			String filepath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();

			// Keeps the text after the last slash: "a/b/c.png" gives "c.png", and a name with no
			// slash is kept whole because -1 + 1 is 0.
			String filename = str.substring(str.lastIndexOf("/") + 1);
			String filename2 = str2.substring(str2.lastIndexOf("/") + 1);

			try {

				URL url1 = new URL(url);
				URL url3 = new URL(url2);

				HttpURLConnection urlConnection = (HttpURLConnection) url1
						.openConnection();
				HttpURLConnection urlConnection2 = (HttpURLConnection) url3
						.openConnection();

				urlConnection.connect();
				urlConnection2.connect();

				int lengthOfFile = urlConnection.getContentLength();

				// A hidden folder under the external storage root; createNewFile throws
				// IOException if it does not exist, which leads to the catch below.
				String PATH = filepath + "/.powerSaver";

				Log.i("Local filename:", "" + filename);
				Log.i("Local filename2:", "" + filename2);
				File file1 = new File(PATH, filename);

				Log.e("file1==", file1 + "");

				File file2 = new File(PATH, filename2);

				Log.e("file2==", file2 + "");

				// createNewFile returns false for an existing file, and FileOutputStream then
				// overwrites it.
				if (file1.createNewFile()) {
					Log.e("file1created", "file1created");
				}

				if (file2.createNewFile()) {
					Log.e("file1created", "file1created");
				}

				// FileOutputStream(for vertical and horizontal)
				FileOutputStream fileOutput1 = new FileOutputStream(file1);
				FileOutputStream fileOutput2 = new FileOutputStream(file2);

				InputStream inputStream1 = urlConnection.getInputStream();
				int totalSize1 = urlConnection.getContentLength();

				InputStream inputStream2 = urlConnection2.getInputStream();
				int totalSize2 = urlConnection2.getContentLength();

				int downloadedSize1 = 0;
				byte[] buffer1 = new byte[1024];
				int bufferLength1 = 0;

				int downloadedSize2 = 0;
				byte[] buffer2 = new byte[1024];
				int bufferLength2 = 0;

				// image1 (vertical image)
				while ((bufferLength1 = inputStream1.read(buffer1)) > 0) {

					fileOutput1.write(buffer1, 0, bufferLength1);

					publishProgress("" + ((downloadedSize1 * 100) / lengthOfFile));

					downloadedSize1 += bufferLength1;

				}
				// image2(horizontalImage)
				while ((bufferLength2 = inputStream2.read(buffer2)) > 0) {

					fileOutput2.write(buffer2, 0, bufferLength2);
					downloadedSize2 += bufferLength2;

				}

				fileOutput1.close();
				fileOutput2.close();
				inputStream1.close();
				inputStream2.close();
				urlConnection.disconnect();
				urlConnection2.disconnect();

				// When both byte counts match, filepath ends as file2's path; it is only logged.
				if (downloadedSize1 == totalSize1) {
					filepath = file1.getPath();
				}
				if (downloadedSize2 == totalSize2) {
					filepath = file2.getPath();
				}

			} catch (MalformedURLException e) {
				// The old "Image" is restored; for a malformed URL filepath keeps the storage
				// root.
				SavePreferences("Image", previousImage);
				e.printStackTrace();
			} catch (IOException e) {
				SavePreferences("Image", previousImage);
				filepath = null;
				e.printStackTrace();
			}
			Log.i("filepath:", " " + filepath);

			// The host activity is finished after any outcome of the download attempt.
			getActivity().finish();
			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			pDialog.dismiss();
		}

	}
}
