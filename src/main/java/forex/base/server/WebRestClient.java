/*
 * Performs blocking HTTP GET requests that expect a JSON object body and reports the outcome
 * through a WebRestResponseHandler. The query string is built from the parameter map, and the body
 * is read in full and parsed. The handler gets onSuccess for HTTP 200, onFailure with the HTTP
 * code for other statuses, and onFailure with code 99 for I/O or JSON errors.
 */
package forex.base.server;

import android.net.Uri;
import android.util.Log;

import forex.base.ForexApp;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebRestClient {

	private static WebRestClient instance = null;

	/**
	 * Singleton pattern implementation
	 */
	public synchronized static WebRestClient getClient() {
		// The first call creates the instance and sets the process-wide http.keepAlive system
		// property.
		if (instance == null) {
			instance = new WebRestClient();
			System.setProperty("http.keepAlive", "true");
		}
		return instance;
	}

	/**
	 * Builds request from given parameters and performs the request.
	 */
	public static void get(String urlString, HashMap<String, String> params, WebRestResponseHandler responseHandler) {
		try {
            Uri.Builder builder = Uri.parse(urlString).buildUpon();
            if (params != null && !params.isEmpty()) {
                // HashMap order is unspecified, so parameter order in the URL may differ from
                // insertion order; appendQueryParameter percent-encodes names and values.
                for (String paramName : params.keySet()) {
                    builder.appendQueryParameter(paramName, params.get(paramName));
                }
            }
			URL url = new URL(builder.build().toString());
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// Connecting and each wait for data are limited to 3 seconds.
			urlConnection.setConnectTimeout(3000);
			urlConnection.setReadTimeout(3000);
			// Only exactly 200 counts as success; other 2xx codes such as 204 go to onFailure.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String line;
				// readLine drops line breaks, so a multi-line body is joined into one string,
				// which JSON parsing tolerates because newlines there are only whitespace.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject result = parseResponse(sb.toString());

				// The handler runs on this thread before get returns, which is what lets Server
				// read its response right after the call.
				responseHandler.onSuccess(urlConnection.getResponseCode(), result);
				Log.v(ForexApp.getTag(),
						url.toString() + " success request, server returns code: " + urlConnection.getResponseCode());
				urlConnection.disconnect();
			} else {
				Log.w(ForexApp.getTag(),
                        url.toString() + " error request, server returns code:" + urlConnection.getResponseCode());
				responseHandler.onFailure(urlConnection.getResponseCode(), "server returned error: "+urlConnection.getResponseMessage());
				urlConnection.disconnect();
			}
		} catch (IOException e) {
			Log.e(ForexApp.getTag(), e.getMessage());
			// 99 marks a local failure, such as no network or a timeout, rather than an HTTP
			// status.
			responseHandler.onFailure(99, e.getMessage());
		} catch (JSONException e) {
            Log.e(ForexApp.getTag(), e.getMessage());
            // Also code 99: the body was not a valid JSON object, for example a JSON array or an
            // HTML page.
            responseHandler.onFailure(99, e.getMessage());
        }
	}

	/**
	 * Response is always Json String. Method return a JSONObject that should be
	 * parsed by specific handler.
	 */
	private static JSONObject parseResponse(String stream) throws JSONException {
		return new JSONObject(stream);
	}
}
