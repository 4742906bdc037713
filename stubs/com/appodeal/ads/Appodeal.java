/*
 * Stand-in for the Appodeal ad SDK (com.appodeal.ads), which no registry here serves. An ad
 * network is not rebuilt: this one has no ads, so it shows nothing.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static final int BANNER_BOTTOM = 8;
    public static final int MREC = 256;

    private static int mrecViewId;

    /** Names the layout's MrecView that MREC ads go into. */
    public static void setMrecViewId(int id) {
        mrecViewId = id;
    }

    /** Shows no ad and answers false, as the SDK does when it has no ad of those types. */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }
}
