// Stand-in for the interstitial ad wrapper. Ads are not rebuilt: showAD shows nothing.
package com.mireza.dragonphoto;

import android.app.Activity;

public class GAdv {
    public GAdv(Activity activity) {
    }

    public void showAD(int place) {
    }
}
