/*
 * View binding for the layout that each gallery tab uses. bind finds seven required views under a
 * root and holds them, with the root, in final fields, and inflate builds the root from the layout
 * and then binds it. The protected copy constructor lets a subclass reuse the views of an existing
 * binding rather than look them up again.
 */
package com.evnenix.facebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnenix.facebook.R;
import com.google.android.gms.ads.AdView;

/**
 * The gallery's three tabs share this layout; the Images and Videos bindings extend this one.
 */
public class FragmentAllBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, typed as the layout's RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final LinearLayout bannerContainer;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Button noFileBtn;

  @NonNull
  public final LinearLayout noFileLayout;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentAllBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull LinearLayout bannerContainer, @NonNull ProgressBar loading, @NonNull Button noFileBtn,
      @NonNull LinearLayout noFileLayout, @NonNull SwipeRefreshLayout pullToRefresh,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.adView = adView;
    this.bannerContainer = bannerContainer;
    this.loading = loading;
    this.noFileBtn = noFileBtn;
    this.noFileLayout = noFileLayout;
    this.pullToRefresh = pullToRefresh;
    this.recyclerView = recyclerView;
  }

  /**
   * Copies each reference, so the new binding and the given one point at the same views.
   */
  protected FragmentAllBinding(@NonNull FragmentAllBinding binding) {
    this(binding.rootView, binding.adView, binding.bannerContainer, binding.loading, binding.noFileBtn,
        binding.noFileLayout, binding.pullToRefresh, binding.recyclerView);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout params but not attached; when asked, the attach
    // follows as a separate addView. attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllBinding bind(@NonNull View rootView) {
    int id;
    // Checked in this order: adView, banner_container, loading, noFileBtn, noFileLayout,
    // pullToRefresh, recyclerView. The first missing view breaks out with its id, so a layout
    // lacking loading reports that id even if later views are missing too.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.banner_container;
      LinearLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.noFileBtn;
      Button noFileBtn = ViewBindings.findChildViewById(rootView, id);
      if (noFileBtn == null) {
        break missingId;
      }

      id = R.id.noFileLayout;
      LinearLayout noFileLayout = ViewBindings.findChildViewById(rootView, id);
      if (noFileLayout == null) {
        break missingId;
      }

      id = R.id.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout.
      return new FragmentAllBinding((RelativeLayout) rootView, adView, bannerContainer, loading,
          noFileBtn, noFileLayout, pullToRefresh, recyclerView);
    }
    // getResourceName turns the id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
