/*
 * View binding for the gallery screen's layout. bind looks up the tab bar, toolbar and pager under
 * a given root and holds them, with the root, in final fields; inflate first builds that root from
 * the layout.
 */
package com.evnenix.facebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evnenix.facebook.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityGalleryBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root gets no layout params from a container until the
    // caller attaches it.
    return bind(inflater.inflate(R.layout.activity_gallery, null, false));
  }

  @NonNull
  public static ActivityGalleryBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order. The first one that fails leaves the labeled block with id still
    // naming that view, and the resource name of that id goes into the NullPointerException.
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new ActivityGalleryBinding((LinearLayout) rootView, tabLayout, toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
