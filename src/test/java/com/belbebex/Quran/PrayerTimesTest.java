/*
 * Checks prayer times in two ways: on the home screen, and directly against the native PrayerInfo
 * wrapper. On the home screen, a GPS fix is either cached on the shadowed LocationManager or
 * delivered later to a pending listener. The app stores it in "MyPref" and turns it into six
 * displayed times, a next-prayer line and an analog clock. The library checks share one PrayerInfo
 * whose location, method and adjustment state is set by times() before each read, so each result
 * depends on the setter calls made just before it. One check changes the default time zone, and it
 * is put back after every test.
 */
package com.belbebex.Quran;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belbebex.Quran.clocks.AnalogClockView;
import com.belbebex.libprayertime.PrayerInfo;
import com.belbebex.libprayertime.SolarInfoStruct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: prayer times on the home screen, then the native library's own rules. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {

    /**
     * Stateful: each setLocation, setCalcMehods and setAdjustment call changes what later
     * updatePrayerTimesForToday and getPrayerTimeStr calls return. JUnit builds a new instance for
     * each test method, so this state does not carry from one test to the next.
     */
    private final PrayerInfo lib = new PrayerInfo();
    /**
     * Captured when the test instance is built, before any test changes the default, so
     * restoreTimeZone can undo the GMT+03:00 setting.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /** "h:mm AM" to minutes of the day. */
    private static int minutes(String time) {
        // Splits on a colon or a space, so "1:30 PM" gives ["1","30","PM"] and (1 % 12 + 12) * 60
        // + 30 = 810. The % 12 turns 12 into 0, so "12:15 AM" is 15 and "12:00 PM" is 720. Input
        // in any other shape throws.
        String[] p = time.split("[: ]");
        return (Integer.parseInt(p[0]) % 12 + (p[2].equals("PM") ? 12 : 0)) * 60 + Integer.parseInt(p[1]);
    }

    @Test
    public void homeShowsTodaysTimesAndTheNextPrayerForTheDeviceLocation() throws Exception {
        // Makkah's UTC offset, so the device's local day and the library's times refer to the same
        // place.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        // Set before home opens, so the cached fix is used straight away instead of waiting for a
        // location update.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(21.4225, 39.8262));
        dashboardActivity home = AppFlow.home();

        SharedPreferences pref = home.getSharedPreferences("MyPref", 0);
        assertEquals("21.4225,39.8262", pref.getString("currentLatitude", "") + "," + pref.getString("currentLongitude", ""));
        // With a fix already known, the button that asks for location is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.btn_location).getVisibility());
        int[] ids = {R.id.txt_fajr, R.id.txt_sunrise, R.id.txt_dhuhr, R.id.txt_asr, R.id.txt_maghrib, R.id.txt_isha};
        String[] labels = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
        int[] shown = new int[6];
        for (int i = 0; i < 6; i++) {
            String text = ((TextView) home.findViewById(ids[i])).getText().toString();
            shown[i] = minutes(text.replace(labels[i] + ": ", ""));
            // Each time must be later than the one before it. This also shows that the labels were
            // stripped and parsed in display order.
            assertTrue(text, i == 0 || shown[i] > shown[i - 1]);
        }
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), next = 0;
        // Walks from Isha down to Fajr, skipping Sunrise at index 1, and overwrites next at every
        // later time. It therefore ends at the earliest prayer still ahead. If nothing is ahead
        // (after Isha), next stays 0, meaning Fajr of the following day.
        for (int i : new int[]{5, 4, 3, 2, 0})
            if (shown[i] > now) next = i;
        String line = ((TextView) home.findViewById(R.id.txt_next_prayer)).getText().toString();
        Matcher m = Pattern.compile("Next: (\\w+) at (.+), in (\\d+)h (\\d+)m").matcher(line);
        assertTrue(line, m.find());
        assertEquals(labels[next], m.group(1));
        assertEquals(shown[next], minutes(m.group(2)));
        // Adding 1440 before % 1440 wraps past midnight. At 23:00 (1380) with Fajr at 4:30 (270),
        // the wait is (270 - 1380 + 1440) % 1440 = 330, shown as "5h 30m". The delta of 1 allows
        // for a minute boundary crossed between rendering and this check.
        assertEquals((shown[next] - now + 1440) % 1440, Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4)), 1);
        AnalogClockView clock = home.findViewById(R.id.clock_next_prayer);
        // The analog clock shows the next prayer on a 12-hour dial. For 810 minutes that is 13 %
        // 12 = 1 and 30, compared as "1:30" with the clock's hour and minute fields truncated to
        // int.
        assertEquals(shown[next] / 60 % 12 + ":" + shown[next] % 60, (int) clock.clk_hour + ":" + (int) clock.clk_min);
    }

    /**
     * Shadow of the application's LocationManager. It is used both to seed a last known fix and to
     * inspect and feed update listeners.
     */
    private static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * A GPS-provider Location that carries only the given coordinates; no time or accuracy is set
     * on it.
     */
    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    @Test
    public void withNoCachedFixHomeAsksForOneAndShowsItsTimes() throws Exception {
        dashboardActivity home = AppFlow.home();
        // With no cached fix, the times stay hidden and exactly one update listener is registered.
        assertEquals(View.GONE, home.findViewById(R.id.prayer_times_layout).getVisibility());
        assertEquals(1, locations().getLocationUpdateListeners().size());
        locations().simulateLocation(fix(21.4225, 39.8262));
        // Runs whatever the listener posted to the main thread before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences pref = home.getSharedPreferences("MyPref", 0);
        assertEquals("21.4225,39.8262", pref.getString("currentLatitude", "") + "," + pref.getString("currentLongitude", ""));
        assertEquals(View.VISIBLE, home.findViewById(R.id.prayer_times_layout).getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.txt_fajr)).getText().toString().matches("Fajr: \\d+:\\d\\d [AP]M"));
        // The listener unregisters after the first fix, so later fixes reach the app only through
        // a new launch.
        assertEquals(0, locations().getLocationUpdateListeners().size()); // one fix only

        // No listener remains at this point, so only the next home launch can see this fix, and it
        // must replace the stored coordinates.
        locations().simulateLocation(fix(24.8607, 67.0011)); // a later launch elsewhere
        AppFlow.home();
        assertEquals("24.8607,67.0011", pref.getString("currentLatitude", "") + "," + pref.getString("currentLongitude", ""));
    }

    private double[] times(double tz, double lat, double lng, String method, String asr, int... adjust) {
        // Seven zero-filled slots, one per setAdjustment argument. The varargs fill the first
        // slots in order; passing more than seven would throw.
        short[] a = new short[7];
        for (int i = 0; i < adjust.length; i++) a[i] = (short) adjust[i];
        lib.setLocation(tz, lat, lng);
        // The third and fourth options are fixed here; only the method and the Asr school vary
        // between calls.
        lib.setCalcMehods(method, asr, "AngleBased", "None");
        lib.setAdjustment(a[0], a[1], a[2], a[3], a[4], a[5], a[6]);
        // hr holds decimal hours in the local time of tz. The assertions below read it as Fajr at
        // 0 through Isha at 5, with Sunrise at 1 and Dhuhr at 2.
        return lib.updatePrayerTimesForToday().hr;
    }

    @Test
    public void timesAreInOrderWithDhuhrAtSolarNoonAndTheSunBelowTheHorizonAtMidnight() {
        // Each row is {UTC offset, latitude, longitude} for London, Makkah, Jakarta and New York.
        // Together they cover both hemispheres and both sides of Greenwich.
        double[][] places = {{0, 51.5074, -0.1278}, {3, 21.4225, 39.8262}, {7, -6.2088, 106.8456}, {-5, 40.7128, -74.006}};
        for (double[] p : places) {
            double[] hr = times(p[0], p[1], p[2], "MWL", "Shafii");
            for (int i = 1; i < 6; i++)
                assertTrue(p[1] + ": prayer " + i, hr[i] > hr[i - 1]);
            // Mean solar noon is 12 + tz - longitude / 15 hours. For Makkah that is 15 - 2.655 =
            // 12.345, about 12:21. The 17-minute slack covers the equation of time across the
            // year.
            assertEquals(12 + p[0] - p[2] / 15, hr[2], 17 / 60.0);
            SolarInfoStruct noon = lib.calculateSun(hr[2], p[0]);
            assertFalse(noon.isBelowHorizon);
            // After subtracting the library's own equation of time, given in minutes, the estimate
            // must match Dhuhr to within one minute.
            assertEquals(12 + p[0] - p[2] / 15 - noon.eqT / 60, hr[2], 1 / 60.0);
            // North of 30 degrees, the noon sun stands due south. Nearer the equator it can pass
            // to the north, so the azimuth is not checked there.
            if (p[1] > 30) assertEquals(180, noon.solar_azm, 1);
            // At local midnight the sun must be below the horizon for every listed place.
            assertTrue(lib.calculateSun(0, p[0]).isBelowHorizon);
        }
    }

    @Test
    public void methodsAsrSchoolsAndAdjustmentsShiftTheRightTimes() {
        String[] methods = {"MWL", "ISNA", "Egypt", "Makkah", "Karachi"};
        // The five method names map to indexes 0 to 4 in the order listed.
        for (int i = 0; i < 5; i++) {
            lib.setCalcMehods(methods[i], "Shafii", "AngleBased", "None");
            assertEquals(i, lib.getFajrIshaMethod());
        }
        double[] mwl = times(3, 21.4225, 39.8262, "MWL", "Shafii");
        // Under the Makkah method, Isha comes 1.5 hours after Maghrib, taken here from the MWL
        // result for the same place and day.
        assertEquals(mwl[4] + 1.5, times(3, 21.4225, 39.8262, "Makkah", "Shafii")[5], 1e-9);
        double[] hanafi = times(3, 21.4225, 39.8262, "MWL", "Hanafi");
        // Hanafi Asr comes more than 30 minutes after Shafii Asr, while Dhuhr is unchanged.
        assertTrue(hanafi[3] > mwl[3] + 0.5);
        assertEquals(mwl[2], hanafi[2], 1e-9);
        // Six values in minutes, with the seventh slot left at 0. Each time moves by value / 60
        // hours; for example, -3 moves Sunrise 0.05 hours earlier.
        int[] adjust = {2, -3, 4, 5, 6, 7};
        double[] moved = times(3, 21.4225, 39.8262, "MWL", "Shafii", adjust);
        for (int i = 0; i < 6; i++)
            assertEquals(mwl[i] + adjust[i] / 60.0, moved[i], 1e-9);

        // Resets to plain MWL, so the calls below can show that getPrayerTimesMultiple leaves the
        // stored settings alone.
        times(3, 21.4225, 39.8262, "MWL", "Shafii");
        String dhuhr = lib.getPrayerTimeStr(2);
        double[] jakarta = lib.getPrayerTimesMultiple((short) 0, 7, -6.2088, 106.8456).hr;
        // The Jakarta result uses its own offset and place. Even so, the Dhuhr string and the full
        // array for the stored Makkah settings must come back unchanged.
        assertEquals(12 + 7 - 106.8456 / 15, jakarta[2], 17 / 60.0);
        assertEquals(dhuhr, lib.getPrayerTimeStr(2));
        assertArrayEquals(mwl, lib.updatePrayerTimesForToday().hr, 1e-9);
    }

    @Test
    public void indexesTimeStringsAndQiblaAngles() {
        // Expected results for inputs -1 to 5. Inputs 0 to 4 map to 0, 2, 3, 4 and 5, so slot 1 is
        // never returned; -1 and 5 both give -1.
        int[] index = {-1, 0, 2, 3, 4, 5, -1};
        for (int i = -1; i <= 5; i++)
            assertEquals(index[i + 1], lib.getPrayerStructIndex(i));

        assertEquals("13:30", lib.getTimeStr(13.5, true));
        assertEquals("1:30 PM", lib.getTimeStr(13.5, false));
        assertEquals("12:15 AM", lib.getTimeStr(0.25, false));
        assertEquals("12:00 PM", lib.getTimeStr(12, false));
        // 5.9999 hours is 5 h 59.994 min, which rounds up to a whole 6:00 rather than showing
        // 5:60.
        assertEquals("6:00 AM", lib.getTimeStr(5.9999, false));
        assertEquals("1h 45m", lib.getDurationStr(1.75));
        assertEquals("0h 5m", lib.getDurationStr(5 / 60.0));

        // Arguments are longitude first, then latitude. Each bearing is measured clockwise from
        // true north and checked to within 0.3 degrees.
        assertEquals(119.0, lib.qiblaAngleFromTrueNorth(-0.1278, 51.5074), 0.3);
        assertEquals(58.5, lib.qiblaAngleFromTrueNorth(-74.006, 40.7128), 0.3);
        assertEquals(295.1, lib.qiblaAngleFromTrueNorth(106.8456, -6.2088), 0.3);
        // A non-empty reply shows that the native library is loaded and answering calls.
        assertFalse(lib.TestJni().isEmpty());
    }
}
