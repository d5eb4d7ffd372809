/*
 * Decides when a full-screen interstitial ad may appear, and loads and shows it with the Facebook
 * Audience Network SDK, falling back to a Chartboost interstitial when loading fails. One shared
 * instance keeps a static context that is replaced on every getInstance call, so each later method
 * uses the most recent context. showInterstitialAd asks checkInterstitialTime whether the app is
 * not the full version, is old enough since install, and has waited long enough since the last
 * display. The display callback stores that display time in AppSettings, which feeds the next
 * check. interstitialAd is only assigned in LoadInterstitialAd, so that method has to run before
 * showInterstitialAd.
 */
package com.belbebex.Quran;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AdHelperInterstitial {

    private final String LOG_TAG = "Ads-Interstitial";
    private InterstitialAd interstitialAd;
    private static AdHelperInterstitial instance;
    private static Context mContext = null;

    private AdHelperInterstitial()
    {

    }

    /**
     * Creates the single instance on first use, but the context is overwritten on every call,
     * whichever instance caller passes it.
     */
    public static AdHelperInterstitial getInstance(Context context)
    {
        if (instance==null)
        {
            instance = new AdHelperInterstitial();
        }
        mContext = context;
        return instance;
    }

    /**
     * Returns false in the full version and during the first configured days after install;
     * otherwise returns true only when more than the configured delay has passed since the last
     * recorded display.
     */
    public boolean checkInterstitialTime()
    {
        AppSettings.getInstance(mContext).LoadCurrentSettingsFromPrefrences();
        boolean is_full = AppSettings.getInstance(mContext).is_full;
        if(is_full) return false;
        long currentTime = Calendar.getInstance().getTimeInMillis();

        long installedTime = 0;
        // The day count is read from a string resource and converted to milliseconds, so a value
        // of 2 gives 172800000 ms.
        Long interstitialfirstDelay = TimeUnit.DAYS.toMillis(Long.valueOf(mContext.getResources().getString(R.string.ads_interstitialAfterDays)));
        // If the package lookup fails, installedTime stays 0, so currentTime minus 0 exceeds any
        // delay of days and the install-age gate passes.
        try {
            installedTime = mContext.getPackageManager().
                    getPackageInfo("com.belbebex.Quran", 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (currentTime - installedTime <interstitialfirstDelay)
        {
            return false;
        }
        AppSettings.getInstance(mContext).LoadCurrentSettingsFromPrefrences();
        // AdsInterstitialTime is in milliseconds and the delay resource is in seconds, hence the
        // factor 1000: a delay of 60 with a last display 61000 ms ago returns true.
        return currentTime - Long.valueOf(AppSettings.getInstance(mContext).AdsInterstitialTime) > Long.valueOf(mContext.getResources().getString(R.string.ads_interstitialDelay))* 1000;
    }

    /**
     * Does nothing in the full version; otherwise builds a new ad object on each call, replacing
     * any earlier one, and starts an asynchronous load.
     */
    public void LoadInterstitialAd()
    {
        AppSettings.getInstance(mContext).LoadCurrentSettingsFromPrefrences();
        boolean is_full = AppSettings.getInstance(mContext).is_full;
        if(is_full) return;
        interstitialAd = new InterstitialAd(mContext, "YOUR_PLACEMENT_ID");
        // Create the interstitial unit with a listener
        InterstitialAdListener adListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(LOG_TAG, "Interstitial ad displayed.");
                // Reloads before writing so that saving the new display time does not overwrite
                // other settings with stale values.
                AppSettings.getInstance(mContext).LoadCurrentSettingsFromPrefrences();
                AppSettings.getInstance(mContext).AdsInterstitialTime = Calendar.getInstance().getTimeInMillis();
                AppSettings.getInstance(mContext).SaveCurrentSettingsFromPrefrences();

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(LOG_TAG, "Interstitial ad dismissed.");

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback; fall back to a Chartboost interstitial
                Log.e(LOG_TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Any load error triggers a Chartboost interstitial at the "Default" location
                // instead.
                Chartboost.showInterstitial("Default");

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(LOG_TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(LOG_TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(LOG_TAG, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }

    /**
     * When the time gate passes, a ready ad is shown; otherwise a load is started so that a later
     * call can show it, and nothing appears on this call.
     */
    public void showInterstitialAd()
    {
        if (checkInterstitialTime())
        {
            if (interstitialAd.isAdLoaded()) {
                // Show the ad
                interstitialAd.show();
            }
            else
            {
                LoadInterstitialAd();
            }
        }

    }

}
