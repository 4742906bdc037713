/*
 * Full-screen dialog that fills three slots with ads from one network and lets the user leave
 * through a return button only after a delay or a loaded ad. For subscribers or ad-free users,
 * onCreate loads no ads. Otherwise MainActivity flags pick AppLovin MAX first, then Audience
 * Network, else AdMob. The dialog also listens to MAX callbacks, where a loaded ad unlocks the
 * return button early. onStop destroys whichever set of ad views was created.
 */
package com.evnenix.facebook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class SwitchAppAdCustomDialog extends Dialog implements MaxAdViewAdListener {
    public Context context;
    private com.google.android.gms.ads.AdView mAdView;
    private com.google.android.gms.ads.AdView mAdView2;
    private com.google.android.gms.ads.AdView mAdView3;
    private AdView adView,adView2,adView3;
    /**
     * Gates the return button only; the Dialog's own cancelable setting is already true from
     * onCreate, so the back key can close the dialog at once.
     */
    private boolean isCancelable;
    private MaxAdView adViewAppLovin,adViewAppLovin2,adViewAppLovin3;

    public SwitchAppAdCustomDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.switch_app_ad_dialog_layout);
        setCancelable(true);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Ad-free users still get the dialog and the timed return button; only ad creation and
        // loading are skipped.
        if(!(MainActivity.isActiveSubscription || MainActivity.isAdFreeAdId)) {
            LinearLayout bannerContainer = findViewById(R.id.banner_container);
            LinearLayout bannerContainer2 = findViewById(R.id.banner_container2);
            LinearLayout bannerContainer3 = findViewById(R.id.banner_container3);
            if (MainActivity.SwitchToAppLovin) {
                // Two slots get MREC views and the third gets a banner sized by the banner_height
                // dimension. Each view gets match-parent width and is added to its container
                // before loadAd.
                adViewAppLovin = new MaxAdView("YOUR_APPLOVIN_MREC_AD_UNIT_ID", MaxAdFormat.MREC, context);
                adViewAppLovin2 = new MaxAdView("YOUR_APPLOVIN_MREC_AD_UNIT_ID", MaxAdFormat.MREC, context);
                adViewAppLovin3 = new MaxAdView("YOUR_APPLOVIN_BANNER_AD_UNIT_ID", context);
                adViewAppLovin.setExtraParameter("adaptive_banner", "true");
                adViewAppLovin.setListener(SwitchAppAdCustomDialog.this);
                adViewAppLovin2.setExtraParameter("adaptive_banner", "true");
                adViewAppLovin2.setListener(SwitchAppAdCustomDialog.this);
                adViewAppLovin3.setExtraParameter("adaptive_banner", "true");
                adViewAppLovin3.setListener(SwitchAppAdCustomDialog.this);
                int widthPx = ViewGroup.LayoutParams.MATCH_PARENT;
                // dpToPx converts 250 dp to pixels at the device density, e.g. 750 px at density
                // 3.
                int heightPx = AppLovinSdkUtils.dpToPx(context, 250);
                adViewAppLovin.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
                adViewAppLovin2.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
                adViewAppLovin3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.banner_height)));
                bannerContainer.addView(adViewAppLovin);
                bannerContainer2.addView(adViewAppLovin2);
                bannerContainer3.addView(adViewAppLovin3);
                adViewAppLovin.loadAd();
                adViewAppLovin2.loadAd();
                adViewAppLovin3.loadAd();
            } else {
                // Audience Network views are built in code, and each container is cleared first so
                // it holds only the new view. The AdMob branch instead uses AdView instances
                // already in the layout, giving each its own request.
                if (MainActivity.SwitchToFaceBookAdNetWork) {
                    adView = new AdView(getContext(), "YOUR_FACEBOOK_RECTANGLE_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                    adView.loadAd();

                    adView2 = new AdView(getContext(), "YOUR_FACEBOOK_RECTANGLE_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
                    bannerContainer2.removeAllViews();
                    bannerContainer2.addView(adView2);
                    adView2.loadAd();

                    adView3 = new AdView(getContext(), "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                    bannerContainer3.removeAllViews();
                    bannerContainer3.addView(adView3);
                    adView3.loadAd();
                } else {
                    mAdView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);

                    mAdView2 = findViewById(R.id.adView2);
                    AdRequest adRequest2 = new AdRequest.Builder().build();
                    mAdView2.loadAd(adRequest2);

                    mAdView3 = findViewById(R.id.adView3);
                    AdRequest adRequest3 = new AdRequest.Builder().build();
                    mAdView3.loadAd(adRequest3);
                }
            }
        }
        TextView returnBtn = findViewById(R.id.returnBtn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the unlock are ignored, not queued.
                if (isCancelable) {
                    dismiss();
                }
            }
        });
        // Unlocks after 7000 ms even if no ad has loaded. The Handler uses the current thread's
        // looper rather than the dialog, so the task still runs after dismissal, only setting
        // fields.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setCancelable(true);
                isCancelable = true;
            }
        }, 7000);
    }

    /**
     * A dialog's onStop runs when it is dismissed. Only the first view of each set is
     * null-checked, because a set's three views are always created together in one branch.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Each show makes a new dialog, so its ad views end with it.
        if (adViewAppLovin != null) {
            adViewAppLovin.destroy();
            adViewAppLovin2.destroy();
            adViewAppLovin3.destroy();
        }
        if (adView != null) {
            adView.destroy();
            adView2.destroy();
            adView3.destroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
            mAdView2.destroy();
            mAdView3.destroy();
        }
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    /**
     * Fires for any of the three MAX views, so the first one to load unlocks the return button.
     * The other MAX callbacks are empty, so failed loads leave only the timer.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        setCancelable(true);
        isCancelable = true;
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(@NonNull MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(@NonNull MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {

    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {

    }
}
