/*
 * Binds the video speed layout, a RelativeLayout root with a button and an image, to typed fields.
 * bind finds the button, then the image, by id inside the root, and throws naming the first id
 * that is missing. The root itself is exposed both by getRoot and as the layout field.
 */
package com.evnenix.facebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnenix.facebook.R;

public final class VideoSpeedLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView mark;

  private VideoSpeedLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button btn,
      @NonNull RelativeLayout layout, @NonNull ImageView mark) {
    this.rootView = rootView;
    this.btn = btn;
    this.layout = layout;
    this.mark = mark;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoSpeedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoSpeedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_speed_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSpeedLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn;
      Button btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      // The layout field is the root view itself, cast rather than looked up, so it needs no null
      // check and is the same object getRoot returns. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mark;
      ImageView mark = ViewBindings.findChildViewById(rootView, id);
      if (mark == null) {
        break missingId;
      }

      return new VideoSpeedLayoutBinding((RelativeLayout) rootView, btn, layout, mark);
    }
    // id is whichever lookup broke out last, for example R.id.mark when only the image is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
