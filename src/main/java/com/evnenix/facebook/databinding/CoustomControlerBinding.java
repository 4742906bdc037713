/*
 * Wraps an inflated view as a binding that keeps only its root; bind rejects null, casts the view
 * and looks up no child views.
 */
package com.evnenix.facebook.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the included video controls; ViewRecycleItemBinding needs only its root.
 */
public final class CoustomControlerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private CoustomControlerBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoustomControlerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws ClassCastException here.
    return new CoustomControlerBinding((RelativeLayout) rootView);
  }
}
