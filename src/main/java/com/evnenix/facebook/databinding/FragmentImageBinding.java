/*
 * Gives the image tab a binding type of its own over FragmentAllBinding's views: inflate lets
 * FragmentAllBinding inflate, attach and bind the layout, then passes that binding to the
 * superclass constructor.
 */
package com.evnenix.facebook.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the tab's layout, fragment_all, which it shares with the All tab.
 */
public final class FragmentImageBinding extends FragmentAllBinding {

  private FragmentImageBinding(@NonNull FragmentAllBinding binding) {
    super(binding);
  }

  @NonNull
  public static FragmentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return new FragmentImageBinding(FragmentAllBinding.inflate(inflater, parent, attachToParent));
  }
}
