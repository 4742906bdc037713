/*
 * Sets up the app's shared state when the main screen is created: the launch count from
 * preferences, a billing client whose listener acknowledges new purchases and rechecks the
 * subscription, and static handles to the toolbar, search field and download button that other
 * classes use. The search field loads the submitted text into HomeFragment's web view. Static
 * helpers serve the rest of the app: the download folder, media scanning, full-screen ads chosen
 * by the network switches, and a tutorial shown one tap target at a time. Ads from two of the
 * networks go through ShowWhenLoaded, one instance per load, which shows the ad it holds once that
 * ad reports it has loaded.
 */
package com.evnenix.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedInterstitialAd;
import com.evnenix.facebook.ui.gallery.Gallery;
import com.evnenix.facebook.ui.home.HomeFragment;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;
import java.util.List;

/**
 * The main screen: HomeFragment's web view under a toolbar that opens the gallery and a link
 * search, with the download button that HomeFragment shows. Its statics are the app's shared
 * settings, loaded by MyApplication and SplashScreen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * When isActiveSubscription or isAdFreeAdId is true, both ad helpers here and AppOpenManager
     * show nothing. SwitchToAppLovin outranks SwitchToFaceBookAdNetWork when both are set.
     */
    public static boolean isActiveSubscription, isShowInGallery, isAdFreeAdId, isSwitchToMyOpenAppAds,
            isSwitchOpenCustomAppAds, darkMode, SwitchToAppLovin, SwitchToFaceBookAdNetWork, SwitchToAppodeal,
            isEnableBottomBannerAd, isNewOnCreate, isLimitSubInfo, isOpenSubActOnSubInfLimit;
    /** order: 1 newest first, 0 oldest first. numberOfLaunch counts the tutorial's showings from 1. */
    public static int order, numberOfLaunch;
    /**
     * Computed once, when the class is first loaded, from the external storage root and
     * HomeFragment's folder name.
     */
    public static String PATH_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + HomeFragment.FOLDER_NAME;
    public static String jsString;
    /**
     * Created anew in each onCreate; BillingActivity connects and queries through it.
     */
    public static BillingClient billingClient;
    /**
     * These static view handles are replaced on each onCreate or menu creation, so they point at
     * the latest MainActivity's views.
     */
    public static Toolbar toolbar;
    public static SearchView searchView;
    public static View downloadBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the layout inflates HomeFragment, which decides on the tutorial from it.
        isNewOnCreate = true;
        // Defaults to 1 when the preference has never been written.
        numberOfLaunch = getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE)
                .getInt("numberOfLaunch", 1);
        // Built before super.onCreate and the layout, so the field is already set when fragments
        // created by either of them run.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Only finished purchases that are not yet acknowledged get an
                    // acknowledgement, since Play Billing expects each purchase to be
                    // acknowledged; the acknowledgement's result is ignored.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
                    }
                }
                // Runs right after the acknowledgements are sent, without waiting for them, and
                // reads the state back from the store with its own client.
                BillingActivity.checkSubscription(getApplicationContext());
            }
        }).build();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        downloadBtn = findViewById(R.id.downloadBtn);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // HomeFragment's web view exists once the first start has run.
        new InternetDialog(this).getInternetStatus(HomeFragment.webView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        searchView = (SearchView) menu.findItem(R.id.search_bar).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The text is loaded as typed, only trimmed; no scheme or search URL is added.
                HomeFragment.webView.loadUrl(query.trim());
                // Iconifying a field that holds text only clears it: clear it first so it closes,
                // and let the toolbar hide again as before the search.
                searchView.setQuery("", false);
                searchView.setIconified(true);
                HomeFragment.isRemainVisible = false;
                // Returning true marks the submit as handled, so SearchView does not start its own
                // search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The gallery item opens the file list; any other item falls to the default handling.
        if (item.getItemId() == R.id.gallery) {
            startActivity(new Intent(this, Gallery.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * HomeFragment registers its web view for a context menu, so a long-press lands here: it
     * shows the toolbar, which the fragment hides again after 3 s.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Creates PATH_DIRECTORY, with any missing parent folders, when it is absent; an existing
     * folder is left as it is.
     */
    public static void checkFolder() {
        File folder = new File(PATH_DIRECTORY);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /** Media-scans the file so that the device's gallery lists it. */
    public static void showInGallery(Context context, String path) {
        // Null MIME types let the scanner infer each type from the file extension, and no
        // completion callback is passed.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void setAdRecycleView(Context context, RecyclerView recyclerView, MyAdapter myAdapter) {
        recyclerView.setAdapter(myAdapter);
    }

    /** Loads a full-screen ad of the network the switches pick and shows it once it has loaded. */
    public static void showInterstitialAd(Context context) {
        // Subscribers and ad-free ids get no ad, and nothing is loaded.
        if (isActiveSubscription || isAdFreeAdId) {
            return;
        }
        ShowWhenLoaded listener = new ShowWhenLoaded();
        // AppLovin is checked first, then Audience Network, and AdMob serves when neither switch
        // is set. AppLovin needs the context to be an Activity; any other context throws
        // ClassCastException.
        if (SwitchToAppLovin) {
            listener.maxInterstitialAd = new MaxInterstitialAd("YOUR_APPLOVIN_INTERSTITIAL_AD_UNIT_ID", (Activity) context);
            listener.maxInterstitialAd.setListener(listener);
            listener.maxInterstitialAd.loadAd();
        } else if (SwitchToFaceBookAdNetWork) {
            listener.fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
            listener.fbInterstitialAd.loadAd(listener.fbInterstitialAd.buildLoadAdConfig().withAdListener(listener).build());
        } else {
            // The AdMob interstitial shows from its own listener as soon as it loads; a failed
            // load shows nothing.
            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /** Like showInterstitialAd, with the networks' rewarded formats. */
    public static void showRewardedInterstitialAd(Context context) {
        if (isActiveSubscription || isAdFreeAdId) {
            return;
        }
        // One listener per load; only the field for the chosen network is set, and that field
        // tells its onAdLoaded what to show.
        ShowWhenLoaded listener = new ShowWhenLoaded();
        if (SwitchToAppLovin) {
            listener.maxRewardedAd = new MaxRewardedInterstitialAd("YOUR_APPLOVIN_REWARDED_AD_UNIT_ID", (Activity) context);
            listener.maxRewardedAd.setListener(listener);
            listener.maxRewardedAd.loadAd();
        } else if (SwitchToFaceBookAdNetWork) {
            listener.fbRewardedAd = new RewardedVideoAd(context, "YOUR_FACEBOOK_REWARDED_PLACEMENT_ID");
            listener.fbRewardedAd.loadAd(listener.fbRewardedAd.buildLoadAdConfig().withAdListener(listener).build());
        } else {
            // The AdMob rewarded ad needs an Activity context to show; the reward callback is
            // empty, so earning the reward changes nothing.
            RewardedAd rewardedAd = new RewardedAd(context, "ca-app-pub-3940256099942544/5224354917");
            rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    rewardedAd.show((Activity) context, new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Walks through the tutorial: views[index] is shown as a tap target; when it is dismissed,
     * by a tap or a cancel, its runnable runs and the next one shows.
     */
    public static void showTutorial(Context context, List<HomeFragment.TutorialView> views, int index) {
        // The walk ends past the last view, and an empty list shows nothing. E.g. with three
        // views, indexes 0, 1 and 2 show in turn and index 3 returns.
        if (index >= views.size()) {
            return;
        }
        HomeFragment.TutorialView view = views.get(index);
        TapTargetView.showFor((Activity) context,
                TapTarget.forView(view.view, view.title, view.description)
                        .cancelable(view.cancelable)
                        .transparentTarget(view.transparentTarget),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetDismissed(TapTargetView tapTargetView, boolean userInitiated) {
                        // A view's runnable is optional; when present it runs before the next
                        // target appears.
                        if (view.runnable != null) {
                            view.runnable.run();
                        }
                        // Each step recurses from the dismiss listener, so targets follow the
                        // list's order and none is skipped.
                        showTutorial(context, views, index + 1);
                    }
                });
    }

    /** Listens to one AppLovin or Audience Network full-screen ad and shows it once loaded. */
    private static class ShowWhenLoaded implements MaxRewardedAdListener, InterstitialAdListener, RewardedVideoAdListener {
        /**
         * Each use sets only one of these four: the two Max fields pair with onAdLoaded(MaxAd),
         * and the two Audience Network fields pair with onAdLoaded(Ad).
         */
        MaxInterstitialAd maxInterstitialAd;
        MaxRewardedInterstitialAd maxRewardedAd;
        com.facebook.ads.InterstitialAd fbInterstitialAd;
        RewardedVideoAd fbRewardedAd;

        @Override
        public void onAdLoaded(MaxAd ad) {
            // An interstitial load sets maxInterstitialAd, so null here means the rewarded path.
            if (maxInterstitialAd != null) {
                maxInterstitialAd.showAd();
            } else {
                maxRewardedAd.showAd();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (fbInterstitialAd != null) {
                fbInterstitialAd.show();
            } else {
                fbRewardedAd.show();
            }
        }

        /**
         * The remaining callbacks are empty, so a failed load or show, a close and a reward all
         * pass without effect.
         */
        @Override public void onAdDisplayed(MaxAd ad) { }
        @Override public void onAdHidden(MaxAd ad) { }
        @Override public void onAdClicked(MaxAd ad) { }
        @Override public void onAdLoadFailed(String adUnitId, MaxError error) { }
        @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) { }
        @Override public void onRewardedVideoStarted(MaxAd ad) { }
        @Override public void onRewardedVideoCompleted(MaxAd ad) { }
        @Override public void onUserRewarded(MaxAd ad, MaxReward reward) { }
        @Override public void onError(Ad ad, AdError adError) { }
        @Override public void onAdClicked(Ad ad) { }
        @Override public void onLoggingImpression(Ad ad) { }
        @Override public void onInterstitialDisplayed(Ad ad) { }
        @Override public void onInterstitialDismissed(Ad ad) { }
        @Override public void onRewardedVideoCompleted() { }
        @Override public void onRewardedVideoClosed() { }
    }
}
