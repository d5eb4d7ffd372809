/*
 * Runs the home screen. onCreate picks ad or ad-free mode from the stored full flag, wires the
 * buttons to their screens, and fills the day's cards from JSON read through AssetDataParser. It
 * also refreshes posts.json at most once a day and asks Play for an update or a review once their
 * intervals have passed. Each onResume refreshes the stored coordinates, then recomputes prayer
 * times from them with libprayertime. Shared state lives in the AppSettings singleton, and every
 * method here reloads it before reading or saving, so values written by another screen or a late
 * callback are not overwritten. The install-state listener registered in onCreate is unregistered
 * in onDestroy.
 */
package com.belbebex.Quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbebex.Quran.clocks.AnalogClockView;
import com.belbebex.libprayertime.PrayerInfo;
import com.belbebex.libprayertime.PrayerInfoStruct;
import com.belbebex.libprayertime.SolarInfoStruct;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Home screen: today's Hijri date, prayer times, the day's dua, hadith, name of Allah and post,
 * and the buttons that open the feature screens.
 */
public class dashboardActivity extends AppCompatActivity {

    /**
     * Static, and set again from AppSettings.is_full on every onCreate here. False turns on the
     * banner and the interstitial ads.
     */
    public static boolean is_full_version;
    /**
     * Passed to startUpdateFlowForResult so the update flow's result can be told apart from the
     * location screen's, which uses LOCATION_REQUEST_CODE.
     */
    public static final int UPDATE_REQUEST_CODE = 11;
    public static final int LOCATION_REQUEST_CODE = 12;

    /**
     * Lets the anonymous listeners below reach the activity, since inside them this refers to the
     * listener.
     */
    Activity mActivity;
    AppUpdateManager appUpdateManager;
    /**
     * Held so onDestroy unregisters the very object that onCreate registered.
     */
    InstallStateUpdatedListener installStateUpdatedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mActivity = this;

        // Loads before reading is_full, so the latest stored value is used rather than whatever
        // the singleton held.
        AppSettings.getInstance(getApplicationContext()).LoadCurrentSettingsFromPrefrences();
        if (AppSettings.getInstance(getApplicationContext()).is_full) {
            is_full_version = true;
        } else {
            is_full_version = false;
        }

        if (!is_full_version) {
            LinearLayout adViewLinearLayout = findViewById(R.id.adView);
            // Ads are set up only when not full; the banner goes into the adView container.
            new adsBannerProvider().init(this, adViewLinearLayout);
            // Loading the interstitial now gives setFeatureButton's clicks one ready to show.
            AdHelperInterstitial.getInstance(this).LoadInterstitialAd();
        }

        ((TextView) findViewById(R.id.txt_hijri_date)).setText(DateHijri.writeIslamicDate(Calendar.getInstance()));

        // Each feature button and the post card open their screen through setFeatureButton, which
        // also shows an interstitial when not full. btn_posts and card_post both lead to
        // PostsActivity.
        setFeatureButton(R.id.btn_quran, QuranActivity.class);
        setFeatureButton(R.id.btn_hijri_calendar, HijriCalendarActivity.class);
        setFeatureButton(R.id.btn_allah_names, AllahNamesActivity.class);
        setFeatureButton(R.id.btn_posts, PostsActivity.class);
        setFeatureButton(R.id.btn_reciter, ReciterSelectActivity.class);
        setFeatureButton(R.id.btn_themes, ThemesActivity.class);
        setFeatureButton(R.id.card_post, PostsActivity.class);
        // The location button is started for a result with LOCATION_REQUEST_CODE instead of going
        // through setFeatureButton, so it shows no interstitial.
        findViewById(R.id.btn_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mActivity, LocationPermissionActivity.class), LOCATION_REQUEST_CODE);
            }
        });

        // Fills the cards from whatever posts.json is present now. downloadPosts calls
        // showDayItems again once a newer file has been saved.
        showDayItems();
        downloadPosts();

        // The listener is registered before checkForUpdate, so it is in place for any flexible
        // update that flow starts.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        installStateUpdatedListener = new UpdateStateListener(this);
        appUpdateManager.registerListener(installStateUpdatedListener);
        checkForUpdate();
        requestReview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a permission granted on the location screen leads to stored
        // coordinates and visible times without a restart. It runs before showPrayerTimes so the
        // fresh last known location is the one used.
        updateLocation();
        showPrayerTimes();
    }

    @Override
    protected void onDestroy() {
        // Stops install-state updates from reaching this activity once it is destroyed.
        appUpdateManager.unregisterListener(installStateUpdatedListener);
        super.onDestroy();
    }

    void setFeatureButton(int viewId, final Class<?> activityClass) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_full_version) {
                    AdHelperInterstitial.getInstance(mActivity).showInterstitialAd();
                }
                Intent intent = new Intent(mActivity, activityClass);
                // The reader opens at the place saved when it was last left.
                if (activityClass == QuranActivity.class) {
                    // Reloads so the aya index saved when the reader was last left is sent, not
                    // the copy loaded when this screen was created. It goes as a String under
                    // ayaNum.
                    AppSettings.getInstance(mActivity).LoadCurrentSettingsFromPrefrences();
                    intent.putExtra("ayaNum", String.valueOf(AppSettings.getInstance(mActivity).CurrentAyaIndex));
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the dua, hadith, name of Allah and post cards with the entries for today's day of the
     * year. The post card is shown only when a post is available.
     */
    void showDayItems() {
        // DAY_OF_YEAR runs from 1 to 365 or 366; for example, 1 January gives 1. Every launch on
        // the same day therefore shows the same entries.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        HashMap<String, String> dua = AssetDataParser.getObjectFromJsonWithDayDua(this, "duas.json", day);
        ((TextView) findViewById(R.id.txt_dua_title)).setText(dua.get("en_title"));
        ((TextView) findViewById(R.id.txt_dua_arabic)).setText(dua.get("ar_dua"));
        ((TextView) findViewById(R.id.txt_dua_translation)).setText(dua.get("en_translation"));
        ((TextView) findViewById(R.id.txt_dua_reference)).setText(dua.get("en_reference"));

        HashMap<String, String> hadith = AssetDataParser.getObjectFromJsonWithDayHadees(this, "hadith.json", day);
        ((TextView) findViewById(R.id.txt_hadith_title)).setText(hadith.get("title"));
        ((TextView) findViewById(R.id.txt_hadith_arabic)).setText(hadith.get("hadith_text_ar"));
        ((TextView) findViewById(R.id.txt_hadith_text)).setText(hadith.get("hadith_text"));
        ((TextView) findViewById(R.id.txt_hadith_reference)).setText(hadith.get("takhrij"));

        HashMap<String, String> name = AssetDataParser.getObjectFromJsonWithDayAllahNames(this, "allah_names.json", day);
        // A null result hides the card instead of leaving placeholder text in it.
        if (name != null) {
            ((TextView) findViewById(R.id.txt_allah_name_arabic)).setText(name.get("title_arabic"));
            ((TextView) findViewById(R.id.txt_allah_name_english)).setText(name.get("title_english") + " - " + name.get("meaning_english"));
            findViewById(R.id.card_allah_name).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.card_allah_name).setVisibility(View.GONE);
        }

        // When called again after a download, this reads posts.json once more and can make a
        // previously hidden card visible.
        HashMap<String, String> post = AssetDataParser.getObjectFromJsonWithDayPosts(this, "posts.json", day);
        if (post != null) {
            ((TextView) findViewById(R.id.txt_post_name)).setText(post.get("name"));
            ((TextView) findViewById(R.id.txt_post_time)).setText(post.get("time"));
            findViewById(R.id.card_post).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.card_post).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches posts.json into the cache directory when it was never fetched or is a day old.
     */
    void downloadPosts() {
        AppSettings.getInstance(this).LoadCurrentSettingsFromPrefrences();
        long postTime = AppSettings.getInstance(this).PostDownloadedTime;
        // A postTime of 0 means never fetched. Otherwise the download is skipped until 86,400,000
        // ms have passed; a fetch 23 hours ago is kept, one 25 hours ago is replaced.
        if (postTime != 0 && System.currentTimeMillis() - postTime < TimeUnit.DAYS.toMillis(1)) {
            return;
        }
        // The file is saved as posts.json in the cache directory. Only a successful download
        // stamps PostDownloadedTime.
        PRDownloader.download(StartupActivity.posts_url, getCacheDir().getPath(), "posts.json")
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // This callback arrives after onCreate has returned, so settings are
                        // reloaded before the time is stamped, keeping values that changed
                        // meanwhile.
                        AppSettings.getInstance(mActivity).LoadCurrentSettingsFromPrefrences();
                        AppSettings.getInstance(mActivity).PostDownloadedTime = System.currentTimeMillis();
                        AppSettings.getInstance(mActivity).SaveCurrentSettingsFromPrefrences();
                        // Redraws the cards from the newly saved file.
                        showDayItems();
                    }

                    // An error leaves PostDownloadedTime unchanged, so the next onCreate tries the
                    // download again.
                    @Override
                    public void onError(com.downloader.Error error) {

                    }
                });
    }

    /**
     * Starts the flexible update flow when Play offers an update, at most once a day.
     */
    void checkForUpdate() {
        AppSettings.getInstance(this).LoadCurrentSettingsFromPrefrences();
        // With 0 stored, the difference is the whole epoch time and the check passes. The time is
        // stamped only when an update is offered, so while none is available, Play is queried on
        // every onCreate.
        if (System.currentTimeMillis() - AppSettings.getInstance(this).last_update_dialog_time < TimeUnit.DAYS.toMillis(1)) {
            return;
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // A flexible update downloads while the app stays usable; an immediate update is
                // never requested here.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    AppSettings.getInstance(mActivity).LoadCurrentSettingsFromPrefrences();
                    // The time is stored before the flow starts, so even a start that throws waits
                    // a day before asking again.
                    AppSettings.getInstance(mActivity).last_update_dialog_time = System.currentTimeMillis();
                    AppSettings.getInstance(mActivity).SaveCurrentSettingsFromPrefrences();
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, mActivity, UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks Play for the in-app review dialog, at most once every 7 days.
     */
    void requestReview() {
        AppSettings.getInstance(this).LoadCurrentSettingsFromPrefrences();
        // The window is 604,800,000 ms. This method never writes last_review_dialog_time; with 0
        // stored, the difference is the whole epoch time and the request goes ahead.
        if (System.currentTimeMillis() - AppSettings.getInstance(this).last_review_dialog_time < TimeUnit.DAYS.toMillis(7)) {
            return;
        }
        final ReviewManager reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnSuccessListener(new OnSuccessListener<ReviewInfo>() {
            @Override
            public void onSuccess(ReviewInfo reviewInfo) {
                // Play decides whether the dialog actually appears, and the completion listener is
                // called either way.
                reviewManager.launchReviewFlow(mActivity, reviewInfo).addOnCompleteListener(new ReviewCompleteListener(dashboardActivity.this));
            }
        });
    }

    /** Stores a fix that arrives after updateLocation asked for one, and shows its times. */
    final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Delivered on the main looper given to requestSingleUpdate, so showPrayerTimes can
            // update views directly.
            storeLocation(location);
            showPrayerTimes();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Stores the device's last known location when location permission is granted. With no last
     * known location, asks an enabled provider for one fix.
     */
    void updateLocation() {
        // Without permission the stored coordinates are left unchanged, and showPrayerTimes then
        // shows the location button.
        if (!LocationPermissionActivity.checkPermissions(this, LocationPermissionActivity.locationPermissions, false)) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried before the network provider. Both calls return a cached fix and do not
        // start a new one.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            storeLocation(location);
        } else {
            // An empty Criteria with enabledOnly true picks any enabled provider. Null means none
            // is enabled, and nothing is requested.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider != null) {
                // Asks for one fix only. locationListener stores it and redraws the times when it
                // arrives.
                locationManager.requestSingleUpdate(provider, locationListener, getMainLooper());
            }
        }
    }

    void storeLocation(Location location) {
        AppSettings.getInstance(this).LoadCurrentSettingsFromPrefrences();
        // Stored as the text of the double, for example 51.5 becomes "51.5"; showPrayerTimes
        // parses it back.
        AppSettings.getInstance(this).currentLatitude = String.valueOf(location.getLatitude());
        AppSettings.getInstance(this).currentLongitude = String.valueOf(location.getLongitude());
        AppSettings.getInstance(this).SaveCurrentSettingsFromPrefrences();
    }

    /**
     * Shows today's prayer times for the stored location, or the location button while none is
     * stored or location isn't granted.
     */
    void showPrayerTimes() {
        AppSettings.getInstance(this).LoadCurrentSettingsFromPrefrences();
        String latitude = AppSettings.getInstance(this).currentLatitude;
        String longitude = AppSettings.getInstance(this).currentLongitude;
        // Both strings being "0.0" is treated as no stored location. The check compares text, not
        // numbers.
        boolean hasLocation = !(latitude.equals("0.0") && longitude.equals("0.0"));
        boolean granted = LocationPermissionActivity.checkPermissions(this, LocationPermissionActivity.locationPermissions, false);

        Button locationButton = findViewById(R.id.btn_location);
        // The button shows when permission is missing or no location is stored. The times show
        // whenever a location is stored, even without permission.
        locationButton.setVisibility(!granted || !hasLocation ? View.VISIBLE : View.GONE);
        findViewById(R.id.prayer_times_layout).setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        if (!hasLocation) {
            return;
        }

        double lat = Double.parseDouble(latitude);
        double lng = Double.parseDouble(longitude);
        // The current UTC offset in hours, including daylight saving in effect now. For example,
        // 19,800,000 ms gives 5.5.
        double tz = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;

        PrayerInfo prayerInfo = new PrayerInfo();
        prayerInfo.setLocation(tz, lat, lng);
        // Method names are passed to libprayertime as strings, and all seven adjustments are 0.
        prayerInfo.setCalcMehods("MWL", "Shafii", "AngleBased", "None");
        prayerInfo.setAdjustment((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
        // Must run after setLocation and setCalcMehods so the times read below are today's at this
        // location. Indices 0 to 5 fill fajr, sunrise, dhuhr, asr, maghrib and isha in that order.
        prayerInfo.updatePrayerTimesForToday();

        ((TextView) findViewById(R.id.txt_fajr)).setText(getString(R.string.dash_fajr, prayerInfo.getPrayerTimeStr(0)));
        ((TextView) findViewById(R.id.txt_sunrise)).setText(getString(R.string.dash_sunrise, prayerInfo.getPrayerTimeStr(1)));
        ((TextView) findViewById(R.id.txt_dhuhr)).setText(getString(R.string.dash_dhuhr, prayerInfo.getPrayerTimeStr(2)));
        ((TextView) findViewById(R.id.txt_asr)).setText(getString(R.string.dash_asr, prayerInfo.getPrayerTimeStr(3)));
        ((TextView) findViewById(R.id.txt_maghrib)).setText(getString(R.string.dash_maghrib, prayerInfo.getPrayerTimeStr(4)));
        ((TextView) findViewById(R.id.txt_isha)).setText(getString(R.string.dash_isha, prayerInfo.getPrayerTimeStr(5)));

        // hourNext and hourTillNext are hours with fractions, for example 13.5 for 13:30. They
        // feed both the text and the clock below.
        PrayerInfoStruct info = prayerInfo.getPrayerInfo();
        ((TextView) findViewById(R.id.txt_next_prayer)).setText(getString(R.string.dash_next_prayer, info.szCurrent, info.szNext,
                prayerInfo.getTimeStr(info.hourNext, false), prayerInfo.getDurationStr(info.hourTillNext)));

        // The sun's position is computed for the current hour in the same offset used for the
        // times.
        SolarInfoStruct sun = prayerInfo.calculateSun(info.hourNow, tz);
        ((TextView) findViewById(R.id.txt_qibla_sun)).setText(getString(R.string.dash_qibla_sun,
                prayerInfo.qiblaAngleFromTrueNorth(lng, lat), sun.solar_alt, sun.solar_azm));

        // The clock shows the next prayer's time on a 12-hour dial.
        long minutes = Math.round(info.hourNext * 60);
        AnalogClockView clock = findViewById(R.id.clock_next_prayer);
        // For example, hourNext 15.75 gives 945 minutes, so the hour is 945 / 60 = 15, then % 12 =
        // 3, and the minute is 45.
        clock.clk_hour = (minutes / 60) % 12;
        clock.clk_min = minutes % 60;
        // Setting the fields alone does not redraw; invalidate makes the clock draw the new hands.
        clock.invalidate();
    }
}
