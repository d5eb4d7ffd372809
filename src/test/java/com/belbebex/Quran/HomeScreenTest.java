/*
 * Exercises the home screen through fresh launches. The feature buttons open their screens, and
 * the banner slot holds a Facebook or a MoPub view depending on the isMopub remote config value.
 * With the full version the ad containers stay empty, and the location button asks for permission.
 * Other tests read timestamps in the "MyPref" preferences to check when the update dialog and the
 * interstitial are due. Reflection reaches AdHelperInterstitial's static instance and its
 * interstitialAd field, which the tests clear or read.
 */
package com.belbebex.Quran;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 19: the home screen's buttons, ads, update and review checks, interstitial rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * 3,600,000 ms in an hour and 86,400,000 in a day; used to place install and ad times relative
     * to now.
     */
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;

    /**
     * The app's preference file; mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    private static Field field(String name) throws Exception {
        // Throws NoSuchFieldException if the helper's field is renamed.
        Field f = AdHelperInterstitial.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The interstitial the helper holds, or null without a helper. */
    private static Object interstitial() throws Exception {
        // The static singleton is read with a null receiver; null means no helper has been made.
        Object helper = field("instance").get(null);
        return helper == null ? null : field("interstitialAd").get(helper);
    }

    @Test
    public void freeHomeShowsABannerAndOpensEveryFeature() throws Exception {
        // Clearing the helper first means the interstitial asserted below must come from this
        // launch.
        field("instance").set(null, null);
        dashboardActivity home = AppFlow.home();
        LinearLayout banner = home.findViewById(R.id.adView);
        // With the free version and default config, the banner container's first child is a
        // Facebook AdView.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNotNull(interstitial());
        // Each open taps a button on the same home screen, builds the screen it started and
        // asserts its class.
        AppFlow.open(home, R.id.btn_quran, QuranActivity.class);
        AppFlow.open(home, R.id.btn_hijri_calendar, HijriCalendarActivity.class);
        AppFlow.open(home, R.id.btn_allah_names, AllahNamesActivity.class);
        AppFlow.open(home, R.id.btn_posts, PostsActivity.class);
        AppFlow.open(home, R.id.btn_reciter, ReciterSelectActivity.class);
        AppFlow.open(home, R.id.btn_themes, ThemesActivity.class);
    }

    @Test
    public void startFetchesRemoteConfigWhoseIsMopubPicksTheMoPubBanner() throws Exception {
        AppFlow.home();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Waits until the fetch status leaves NO_FETCH_YET, up to about five seconds.
        AppFlow.idleUntil(() -> config.getInfo().getLastFetchStatus() != FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET);
        assertEquals(FirebaseRemoteConfig.LAST_FETCH_STATUS_FAILURE, config.getInfo().getLastFetchStatus()); // no server here

        // Because the fetch failed, the config falls back to its defaults, so setting isMopub as a
        // default is how the test turns it on.
        Task<Void> mopub = config.setDefaultsAsync(Collections.singletonMap("isMopub", true));
        AppFlow.idleUntil(mopub::isComplete);
        try {
            // A new launch reads the flag, so its banner is expected to be a MoPubView.
            LinearLayout banner = AppFlow.home().findViewById(R.id.adView);
            assertTrue(banner.getChildAt(0) instanceof MoPubView);
        } finally {
            // Set back to false in finally, so later tests get the Facebook banner even when the
            // assertion above fails.
            Task<Void> facebook = config.setDefaultsAsync(Collections.singletonMap("isMopub", false));
            AppFlow.idleUntil(facebook::isComplete);
        }
    }

    @Test
    public void fullVersionShowsNoAds() throws Exception {
        field("instance").set(null, null);
        // With is_full set, neither the home screen nor the posts screen adds anything to its ad
        // container, and no interstitial helper is made.
        prefs().edit().putBoolean("is_full", true).commit();
        dashboardActivity home = AppFlow.home();
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.adView)).getChildCount());
        PostsActivity posts = AppFlow.open(home, R.id.btn_posts, PostsActivity.class);
        assertEquals(0, ((LinearLayout) posts.findViewById(R.id.adView)).getChildCount());
        assertNull(interstitial());
    }

    @Test
    public void locationButtonAsksForLocationOnlyWhileItIsMissing() throws Exception {
        // Location is not granted here, yet with is_first_launch_location set the start screen is
        // expected to open the home screen directly.
        prefs().edit().putBoolean("is_first_launch_location", true).commit();
        dashboardActivity home = AppFlow.next(AppFlow.launch(), dashboardActivity.class);
        home.findViewById(R.id.btn_location).performClick();
        // The button is expected to start LocationPermissionActivity for a result under
        // dashboardActivity.LOCATION_REQUEST_CODE.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LocationPermissionActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(dashboardActivity.LOCATION_REQUEST_CODE, asked.requestCode);

        // Granted but no fix yet: still the button, no times
        home = AppFlow.home();
        // Both visibilities together show the screen still waits for a location: button shown,
        // times hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_location).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.prayer_times_layout).getVisibility());
    }

    @Test
    public void updateAndReviewChecksRecordTimesOnlyWhenDue() throws Exception {
        AppFlow.home();
        // A full idle run gives the update lookup time to finish.
        AppFlow.idleUntil(() -> false);
        // Due, but no store on this device offers an update: nothing is recorded
        assertEquals(0, prefs().getLong("last_update_dialog_time", -1));
        // An hour ago is expected to be too recent for either check, so a second launch must leave
        // both timestamps as they are.
        long recent = System.currentTimeMillis() - HOUR;
        prefs().edit().putLong("last_update_dialog_time", recent).putLong("last_review_dialog_time", recent).commit();
        AppFlow.home();
        assertEquals(recent, prefs().getLong("last_update_dialog_time", 0));
        assertEquals(recent, prefs().getLong("last_review_dialog_time", 0));
    }

    @Test
    public void interstitialWaitsForDaysAfterInstallThenForTheDelay() throws Exception {
        AppFlow.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable PackageInfo lets the test set the firstInstallTime the helper
        // reads.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        AdHelperInterstitial ads = AdHelperInterstitial.getInstance(app);
        long now = System.currentTimeMillis();
        // Two days after install the interstitial is not allowed, but three days and an hour is,
        // so the threshold lies in between.
        info.firstInstallTime = now - 2 * DAY;
        assertFalse(ads.checkInterstitialTime());
        info.firstInstallTime = now - 3 * DAY - HOUR;
        assertTrue(ads.checkInterstitialTime());
        // 30 s since the last interstitial blocks it and 61 s allows it, so the delay lies between
        // those two values.
        prefs().edit().putLong("AdsInterstitialTime", now - 30000).commit();
        assertFalse(ads.checkInterstitialTime());
        prefs().edit().putLong("AdsInterstitialTime", now - 61000).commit();
        assertTrue(ads.checkInterstitialTime());
        // The full version blocks the interstitial whatever the times are.
        prefs().edit().putBoolean("is_full", true).commit();
        assertFalse(ads.checkInterstitialTime());
    }
}
