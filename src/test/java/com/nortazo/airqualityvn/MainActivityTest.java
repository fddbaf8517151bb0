/*
 * Robolectric tests that run MainActivity against a local HTTP server from WaqiStub, which mimics
 * the AQICN feed. The main test checks that the screen shows the default city's station before
 * fine-location permission is granted and the nearest station afterwards. Other tests cover null
 * data for an unknown station and string lookup by resource name. A shadow LocationManager makes
 * getLastKnownLocation check the permission first, so the granted and ungranted cases differ.
 */
package com.nortazo.airqualityvn;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;

import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;

import com.nortazo.airqualityvn.service.GeoService;
import com.nortazo.airqualityvn.service.RemoteFetch;
import com.nortazo.airqualityvn.utils.LangUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import stubs.WaqiStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.DeviceLocationManager.class)
public class MainActivityTest {

    // A device's permission check
    @Implements(LocationManager.class)
    public static class DeviceLocationManager extends ShadowLocationManager {
        @Implementation
        protected Location getLastKnownLocation(String provider) {
            // This throws SecurityException while ACCESS_FINE_LOCATION is not granted; the
            // provider name is used only as the exception message.
            RuntimeEnvironment.getApplication().enforceCallingOrSelfPermission(ACCESS_FINE_LOCATION, provider);
            return super.getLastKnownLocation(provider);
        }
    }

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();

    public MainActivityTest() throws Exception {
        // JUnit builds a new instance for each test, so this check keeps one stub server per JVM
        // and later instances reuse its URL.
        if (System.getProperty("aqicn.api") == null) // RemoteFetch reads it once
            System.setProperty("aqicn.api", WaqiStub.start(activity.getString(R.string.aqicn_api_token)));
    }

    private static String launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 200 times at 50 ms, about 10 seconds in all, and drains the main looper each
        // round so the worker thread's posted update can set the text.
        for (int i = 0; i < 200 && main.textView.length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return main.textView.getText().toString();
    }

    @Test
    public void startShowsDefaultStationUntilLocationIsGrantedThenTheNearest() throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(10.8);
        fix.setLongitude(106.6);
        Shadows.shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        GeoService geoService = new GeoService(activity);
        assertNull(geoService.getLocation());
        // Without the permission the activity falls back to the city resource, which the stub
        // answers with its Hanoi station.
        assertEquals("Hanoi: AQI 152", launch());
        Shadows.shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        assertEquals(fix, geoService.getLocation());
        // The fix 10.8, 106.6 lies about 0.10 degrees from the Ho Chi Minh City station at 10.78,
        // 106.7, against about 5.5 for Da Nang.
        assertEquals("Ho Chi Minh City: AQI 87", launch());
    }

    @Test
    public void dataOfUnknownStationIsNull() {
        // The stub has no station with id 1, so it replies with status error, and the test expects
        // null for that.
        assertNull(new RemoteFetch(activity).getDataByCity(activity, "1"));
    }

    @Test
    public void stringByNameOrNotFound() {
        LangUtils langUtils = new LangUtils(activity);
        assertEquals("AirQualityVN", langUtils.getStringResourceByName("app_name"));
        assertThrows(Resources.NotFoundException.class, () -> langUtils.getStringResourceByName("unknown"));
    }
}
