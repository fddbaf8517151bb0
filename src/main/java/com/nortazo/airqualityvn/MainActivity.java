/*
 * Shows the air quality for the device on a single text view. A background thread asks GeoService
 * for a location and fetches data by its coordinates, or by the city string resource when there is
 * no location. It then posts either "name: AQI value" or the no_data string back to the UI thread.
 */
package com.nortazo.airqualityvn;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.nortazo.airqualityvn.service.GeoService;
import com.nortazo.airqualityvn.service.RemoteFetch;
import com.nortazo.airqualityvn.utils.LangUtils;

import org.json.JSONObject;

public class MainActivity extends Activity {

    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is package-private and is assigned in the same expression, so tests can read
        // the shown text from it.
        setContentView(textView = new TextView(this));
        GeoService geoService = new GeoService(this);
        RemoteFetch remoteFetch = new RemoteFetch(this);
        LangUtils langUtils = new LangUtils(this);
        new Thread(() -> {
            Location location = geoService.getLocation();
            JSONObject data = location == null ? remoteFetch.getDataByCity(this, getString(R.string.city))
                    : remoteFetch.getDataByLocation(this, location.getLatitude(), location.getLongitude());
            // The text stays empty until this post runs on the main thread, and the test's launch
            // loop waits on exactly that.
            runOnUiThread(() -> textView.setText(data == null ? langUtils.getStringResourceByName("no_data")
                    : data.optJSONObject("data").optJSONObject("city").optString("name") + ": AQI "
                    + data.optJSONObject("data").optString("aqi")));
        }).start();
    }
}
