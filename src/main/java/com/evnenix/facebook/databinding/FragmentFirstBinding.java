/*
 * Gives typed access to the views of the fragment_first layout. inflate builds the layout from its
 * resource and hands the root to bind, which finds the ViewPager2 by id and keeps it together with
 * the root FrameLayout, or throws an exception naming the missing id.
 */
package com.evnenix.facebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.evnenix.facebook.R;

public final class FragmentFirstBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 verticalPager;

  private FragmentFirstBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 verticalPager) {
    this.rootView = rootView;
    this.verticalPager = verticalPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params without attaching the view;
    // attaching happens only in the next step, and only when asked.
    View root = inflater.inflate(R.layout.fragment_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirstBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block holds the success path; a failed lookup breaks out of it with id still set
    // to the view it was looking for.
    missingId: {
      id = R.id.verticalPager;
      ViewPager2 verticalPager = ViewBindings.findChildViewById(rootView, id);
      if (verticalPager == null) {
        break missingId;
      }

      return new FragmentFirstBinding((FrameLayout) rootView, verticalPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
