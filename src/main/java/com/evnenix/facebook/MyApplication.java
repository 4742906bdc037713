/*
 * At process start, begins Mobile Ads initialization, copies five saved flags from the shared
 * preference file into MainActivity's static fields, and creates an AppOpenManager with this
 * application, keeping it in a static field.
 */
package com.evnenix.facebook;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {

    private static AppOpenManager appOpenManager;
    @Override
    public void onCreate() {
        super.onCreate();
        // The completion callback is empty, so nothing here waits for the ads SDK to finish
        // initializing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });
        SharedPreferences sharedPreferences=getSharedPreferences(
                "com.evnenix.facebook.preference", Context.MODE_PRIVATE);





        // Each flag defaults to false when its key is missing, for example on a first launch.
        MainActivity.isActiveSubscription=sharedPreferences.getBoolean("isActiveSubscription", false);
        MainActivity.isShowInGallery=sharedPreferences.getBoolean("isShowInGallery", false);
        MainActivity.isAdFreeAdId=sharedPreferences.getBoolean("isAdFreeAdId", false);
        MainActivity.isSwitchToMyOpenAppAds=sharedPreferences.getBoolean("isSwitchToMyOpenAppAds", false);
        MainActivity.isSwitchOpenCustomAppAds=sharedPreferences.getBoolean("isSwitchOpenCustomAppAds", false);

        appOpenManager=new AppOpenManager(this);

    }
}
