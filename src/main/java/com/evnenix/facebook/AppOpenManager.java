/*
 * Tells a return from the background by counting activities through the Application's lifecycle
 * callbacks, then lets showAd pick an ad path. The counter and the background flag are the only
 * state, and only the start and stop callbacks change them. The flag is never cleared, so the
 * app's first start shows nothing and every later return shows an ad. The constructor registers
 * the instance, so creating it is all a caller does.
 */
package com.evnenix.facebook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;

/**
 * Shows an ad when the app comes back to the foreground: SwitchAppAdCustomDialog when
 * isSwitchOpenCustomAppAds is set, else an app-open ad. Subscribers and ad-free ids get none.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    /**
     * Started minus stopped activities; zero means none is in the started state.
     */
    private int startedActivities;
    private boolean wasInBackground;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Example: A starts (0 to 1, flag false, no ad); Home stops A (1 to 0, flag set); A starts
     * again (0 to 1, flag set, ad). Opening B from A starts B before A stops (1 to 2, then 2 to
     * 1), so that shows no ad.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The first activity to start after all had stopped means a return to the app.
        if (startedActivities++ == 0 && wasInBackground) {
            showAd(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (--startedActivities == 0) {
            wasInBackground = true;
        }
    }

    /**
     * The flags are read at each return, so a change since the last return counts. The app-open ad
     * loads asynchronously in portrait with the application context; once loaded it is laid over
     * the given activity at full size, and its closed callback removes it from its parent.
     */
    private void showAd(Activity activity) {
        if (MainActivity.isActiveSubscription || MainActivity.isAdFreeAdId) {
            return;
        }
        if (MainActivity.isSwitchOpenCustomAppAds) {
            new SwitchAppAdCustomDialog(activity).show();
            return;
        }
        AppOpenAd.load(application, "ca-app-pub-3940256099942544/3419835294", new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                        AppOpenAdView adView = new AppOpenAdView(activity);
                        adView.setAppOpenAd(appOpenAd);
                        adView.setAppOpenAdPresentationCallback(new AppOpenAdPresentationCallback() {
                            @Override
                            public void onAppOpenAdClosed() {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                        });
                        activity.addContentView(adView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
