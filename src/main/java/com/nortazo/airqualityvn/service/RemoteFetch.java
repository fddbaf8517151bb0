/*
 * Fetches air quality feeds from the WAQI API, either by city name or by latitude and longitude.
 * The constructor reads the API token from string resources. Each query method fills a URL
 * template, downloads the body through getURL and parses it as JSON. It returns the JSON only when
 * its status field equals ok, ignoring case; a network error, a parse error or any other status
 * gives null.
 */
package com.nortazo.airqualityvn.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nortazo.airqualityvn.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class RemoteFetch {

    /**
     * The aqicn.api system property can replace the server base; without it the public WAQI host
     * is used.
     */
    private static final String AQICN_SERVER = System.getProperty("aqicn.api", "https://api.waqi.info");
    private static final String AQICN_API = AQICN_SERVER + "/feed/@%s/?token=%s";
    private static final String AQICN_API_BY_LOCATION = AQICN_SERVER + "/feed/geo:%s;%s/?token=%s";

    private Activity activity;

    private String aqiToken;

    public RemoteFetch(Activity activity) {
        this.activity = activity;
        aqiToken = activity.getResources().getString(R.string.aqicn_api_token);
    }

    private static String getURL(URL url) {
        String ret = null;
        try {
            // The query string carries the API token, so it is left out of the log
            Log.i("AirQualityVN", "url=" + url.getProtocol() + "://" + url.getHost() + url.getPath());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                StringBuffer json = new StringBuffer(1024);
                String line;
                // readLine drops line endings, so a newline is appended after every line that is
                // read.
                while ((line = reader.readLine()) != null)
                    json.append(line).append("\n");
                ret = json.toString();
            }
        } catch (Exception ex) {
            return null;
        }
        return ret;
    }

    public JSONObject getDataByCity(Context context, String city) {
        try {
            // If getURL returns null, ret.toString() throws a NullPointerException, and the catch
            // turns it into a null result.
            String ret = getURL(new URL(String.format(AQICN_API, city, aqiToken)));
            JSONObject data = new JSONObject(ret.toString());
            Log.i("AirQualityVN", "getDataByCity data=" + data.toString());
            if (!"ok".equalsIgnoreCase(data.getString("status"))) {
                return null;
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject getDataByLocation(Context context, double latitude, double longitude) {
        try {
            // %s formats each double with Double.toString, so 21.0278 and 105.8342 give
            // geo:21.0278;105.8342 in the path.
            String ret = getURL(new URL(String.format(AQICN_API_BY_LOCATION, latitude, longitude, aqiToken)));
            JSONObject data = new JSONObject(ret.toString());
            Log.i("AirQualityVN", "getDataByLocation data=" + data.toString());
            if (!"ok".equalsIgnoreCase(data.getString("status"))) {
                return null;
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
