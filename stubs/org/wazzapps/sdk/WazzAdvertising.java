// Stand-in for the Wazz ad SDK: just the calls that MainActivity makes. Ads are not rebuilt:
// loadAd(true) marks an ad ready without fetching anything, showAd() uses it up and draws nothing,
// loadAd(false) loads none.
package org.wazzapps.sdk;

import android.app.Activity;

public class WazzAdvertising {
    private boolean adReady = false;

    public WazzAdvertising(Activity activity) {
    }

    public void loadAd(boolean show) {
        adReady = show;
    }

    public boolean isAdReady() {
        return adReady;
    }

    public void showAd() {
        adReady = false;
    }
}
