/*
 * Puts one banner ad into a caller-supplied LinearLayout, picking the network from the Firebase
 * Remote Config boolean "isMopub": true loads a MoPub banner, false a Facebook Audience Network
 * banner. init has to be called first because both setup methods use the activity and container it
 * stores. For MoPub, the banner view is inflated and added straight away but is configured and
 * loaded only once SDK initialisation reports finished. This object receives that banner's events.
 */
package com.belbebex.Quran;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class adsBannerProvider implements MoPubView.BannerAdListener {

    MoPubView moPubView;
    AdView facebookAdView;
    Activity mActivity;
    LinearLayout adView;

    public void init(Activity activity, LinearLayout viewToAddAd) {
        mActivity = activity;
        adView = viewToAddAd;
        // getBoolean yields false when the key has no value, so the Facebook path is taken by
        // default.
        boolean isMopub = FirebaseRemoteConfig.getInstance().getBoolean("isMopub");
        if (isMopub) {
            initMopub();
        } else {
            initFacebookAds();
        }
    }

    /**
     * The Facebook banner is added to the container before loading, with a test device registered.
     */
    public void initFacebookAds() {
        facebookAdView = new AdView(mActivity, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adView.addView(facebookAdView);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        facebookAdView.loadAd();
    }

    public void initMopub() {
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");

        builder.withLogLevel(MoPubLog.LogLevel.NONE);

        MoPub.initializeSdk(mActivity, builder.build(), initSdkListener());

        // Inflated with a null parent so that addView below attaches it to the container.
        moPubView = (MoPubView) mActivity.getLayoutInflater().inflate(R.layout.mopub_banner_layout, null);
        adView.addView(moPubView);
        moPubView.setBannerAdListener(this);
    }

    /**
     * Ad unit id, size and loadAd are applied only inside this callback, after the SDK reports it
     * is initialised.
     */
    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
                moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);

                moPubView.loadAd();
            }
        };
    }

    //Implement the BannerAdListener Interface
    @Override
    public void onBannerLoaded(MoPubView banner) {
        // Only a successful MoPub load touches the container; failure, click, expand and collapse
        // events do nothing.
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

    }

    @Override
    public void onBannerClicked(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }

}
