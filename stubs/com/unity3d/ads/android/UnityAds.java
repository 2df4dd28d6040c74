// Stand-in for the Unity Ads SDK: just the calls that UnityAd makes. There is no ad service here, so
// no video is ever ready and canShow() answers false; nothing is fetched or shown.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
    }

    public static void setListener(IUnityAdsListener listener) {
    }

    public static void changeActivity(Activity activity) {
    }

    public static void setTestMode(boolean testMode) {
    }

    public static boolean canShow() {
        return false;
    }

    public static boolean setZone(String zone) {
        return false;
    }

    public static boolean show() {
        return false;
    }
}
