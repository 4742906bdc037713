package com.evnenix.facebook;

import android.content.Context;

/**
 * Whether the device is online, by InternetDialog's rule: a connected Wi-Fi or mobile network.
 */
public class DetectConnection {

    public static boolean isInternetAvailable(Context context) {
        return new InternetDialog(context).isConnected();
    }
}
