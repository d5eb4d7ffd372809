// Stand-in for the Chartboost ad SDK, which is not available here. It shows no ads.

package com.chartboost.sdk;

public class Chartboost {

    /**
     * Would show an interstitial ad for the given location; here it does nothing.
     */
    public static void showInterstitial(String location) {
    }
}
