/*
 * Binds the ad dialog layout to typed fields: a LinearLayout root holding three ad views, two
 * medium-rectangle ad views, three banner containers and a return text view. The inflate overloads
 * inflate the layout and hand its root to bind. bind looks up each child by id in a fixed order
 * and builds the binding only once all nine are found. A missing child stops bind with an
 * exception that names the first id not found.
 */
package com.evnenix.facebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appodeal.ads.MrecView;
import com.evnenix.facebook.R;
import com.google.android.gms.ads.AdView;

public final class SwitchAppAdDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final AdView adView2;

  @NonNull
  public final AdView adView3;

  @NonNull
  public final MrecView appodealMrecView;

  @NonNull
  public final MrecView appodealMrecView2;

  @NonNull
  public final LinearLayout bannerContainer;

  @NonNull
  public final LinearLayout bannerContainer2;

  @NonNull
  public final LinearLayout bannerContainer3;

  @NonNull
  public final TextView returnBtn;

  private SwitchAppAdDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull AdView adView2, @NonNull AdView adView3, @NonNull MrecView appodealMrecView,
      @NonNull MrecView appodealMrecView2, @NonNull LinearLayout bannerContainer,
      @NonNull LinearLayout bannerContainer2, @NonNull LinearLayout bannerContainer3,
      @NonNull TextView returnBtn) {
    this.rootView = rootView;
    this.adView = adView;
    this.adView2 = adView2;
    this.adView3 = adView3;
    this.appodealMrecView = appodealMrecView;
    this.appodealMrecView2 = appodealMrecView2;
    this.bannerContainer = bannerContainer;
    this.bannerContainer2 = bannerContainer2;
    this.bannerContainer3 = bannerContainer3;
    this.returnBtn = returnBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchAppAdDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent layout parameters from inflation and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchAppAdDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that attaching happens only through addView below, and only once. If
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.switch_app_ad_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchAppAdDialogLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that came
    // back null.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path. The return inside the
    // block runs only when every lookup succeeds.
    missingId: {
      id = R.id.adView;
      // Searches the children of rootView for the id, so a view that is the root itself would not
      // be found here.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.adView2;
      AdView adView2 = ViewBindings.findChildViewById(rootView, id);
      if (adView2 == null) {
        break missingId;
      }

      id = R.id.adView3;
      AdView adView3 = ViewBindings.findChildViewById(rootView, id);
      if (adView3 == null) {
        break missingId;
      }

      id = R.id.appodealMrecView;
      MrecView appodealMrecView = ViewBindings.findChildViewById(rootView, id);
      if (appodealMrecView == null) {
        break missingId;
      }

      id = R.id.appodealMrecView2;
      MrecView appodealMrecView2 = ViewBindings.findChildViewById(rootView, id);
      if (appodealMrecView2 == null) {
        break missingId;
      }

      id = R.id.banner_container;
      LinearLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.banner_container2;
      LinearLayout bannerContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer2 == null) {
        break missingId;
      }

      id = R.id.banner_container3;
      LinearLayout bannerContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer3 == null) {
        break missingId;
      }

      id = R.id.returnBtn;
      TextView returnBtn = ViewBindings.findChildViewById(rootView, id);
      if (returnBtn == null) {
        break missingId;
      }

      return new SwitchAppAdDialogLayoutBinding((LinearLayout) rootView, adView, adView2, adView3,
          appodealMrecView, appodealMrecView2, bannerContainer, bannerContainer2, bannerContainer3,
          returnBtn);
    }
    // Example: if adView and adView2 are found but adView3 is not, id still equals R.id.adView3,
    // so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
