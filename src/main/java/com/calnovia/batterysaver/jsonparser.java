/*
 * Makes one blocking HTTP request per call and turns the reply into a JSONObject; network or parse
 * failures are printed and yield null.
 */
package com.calnovia.batterysaver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends form-encoded parameters to a URL and parses the reply as JSON.
 */
public class jsonparser {

	/**
	 * POST sends the parameters in the body, anything else in the query. Returns null when there
	 * is no usable answer.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				// An ampersand goes before every pair except the first, so "a"=1 and "b"=2 give
				// "a=1&b=2".
				if (query.length() > 0) {
					query.append('&');
				}
				// Both name and value are URL-encoded, so a space becomes "+" and "&" becomes
				// "%26" instead of splitting a pair.
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection;
			if (method.equalsIgnoreCase("POST")) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("POST");
				// setDoOutput must be called before getOutputStream so that the body can be sent.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream os = connection.getOutputStream();
				os.write(query.toString().getBytes("UTF-8"));
				os.close();
			} else {
				connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
			}
			// getInputStream throws IOException on a 4xx or 5xx status, which lands in the catch
			// below and returns null.
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads in 1 KB chunks until read returns -1 at the end of the stream.
			while ((len = is.read(buffer)) > 0) {
				reply.write(buffer, 0, len);
			}
			is.close();
			return new JSONObject(reply.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
