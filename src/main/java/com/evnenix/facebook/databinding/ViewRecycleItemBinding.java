/*
 * Binds one list item layout, whose root is a ConstraintLayout, to typed fields for its media
 * views, overlay and action controls. The inflate overloads inflate the layout and pass its root
 * to bind. bind looks up twenty child views by id in a fixed order, wraps the controls child in
 * its own binding, and reuses the root as the container field. Any missing child stops bind with a
 * NullPointerException whose message names the first id not found.
 */
package com.evnenix.facebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnenix.facebook.R;
import com.ortiz.touchview.TouchImageView;

public final class ViewRecycleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionBtnLayout;

  /**
   * This is the same object as rootView and getRoot, not a separate child.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * A nested binding built from the controls child, not the view itself; its own fields give
   * access to that child's views.
   */
  @NonNull
  public final CoustomControlerBinding controls;

  @NonNull
  public final ImageButton delete;

  @NonNull
  public final LinearLayout deleteLayout;

  /**
   * Distinct from imageView: this one is looked up by R.id.image and has the TouchImageView type,
   * while the other is looked up by R.id.image_view as a plain ImageView.
   */
  @NonNull
  public final TouchImageView image;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView lockControl;

  @NonNull
  public final TextView playListCount;

  @NonNull
  public final RelativeLayout playListLayout;

  @NonNull
  public final LinearLayout playListOverlay;

  @NonNull
  public final LinearLayout rotateLayout;

  @NonNull
  public final ImageButton save;

  @NonNull
  public final LinearLayout saveLayout;

  @NonNull
  public final ImageButton screenRotate;

  @NonNull
  public final ImageButton share;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final VideoView video;

  @NonNull
  public final ImageButton whatsapp;

  @NonNull
  public final LinearLayout whatsappLayout;

  private ViewRecycleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionBtnLayout, @NonNull ConstraintLayout container,
      @NonNull CoustomControlerBinding controls, @NonNull ImageButton delete,
      @NonNull LinearLayout deleteLayout, @NonNull TouchImageView image,
      @NonNull ImageView imageView, @NonNull ProgressBar loading, @NonNull ImageView lockControl,
      @NonNull TextView playListCount, @NonNull RelativeLayout playListLayout,
      @NonNull LinearLayout playListOverlay, @NonNull LinearLayout rotateLayout,
      @NonNull ImageButton save, @NonNull LinearLayout saveLayout,
      @NonNull ImageButton screenRotate, @NonNull ImageButton share,
      @NonNull LinearLayout shareLayout, @NonNull VideoView video, @NonNull ImageButton whatsapp,
      @NonNull LinearLayout whatsappLayout) {
    this.rootView = rootView;
    this.actionBtnLayout = actionBtnLayout;
    this.container = container;
    this.controls = controls;
    this.delete = delete;
    this.deleteLayout = deleteLayout;
    this.image = image;
    this.imageView = imageView;
    this.loading = loading;
    this.lockControl = lockControl;
    this.playListCount = playListCount;
    this.playListLayout = playListLayout;
    this.playListOverlay = playListOverlay;
    this.rotateLayout = rotateLayout;
    this.save = save;
    this.saveLayout = saveLayout;
    this.screenRotate = screenRotate;
    this.share = share;
    this.shareLayout = shareLayout;
    this.video = video;
    this.whatsapp = whatsapp;
    this.whatsappLayout = whatsappLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecycleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root inflated without parent layout parameters, for callers that add
    // it to a hierarchy themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for its layout parameters and never attaches here. Attaching happens
    // once, below, and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_recycle_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecycleItemBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up so the error path after the labeled block can name
    // it.
    int id;
    // A break from anywhere inside skips the constructor call and falls through to the throw after
    // the block.
    missingId: {
      id = R.id.actionBtnLayout;
      // findChildViewById searches beneath rootView, not rootView itself, which is why the
      // container is taken from the root directly rather than looked up.
      LinearLayout actionBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBtnLayout == null) {
        break missingId;
      }

      // Cast instead of looked up, so no id is checked for it. A root that is not a
      // ConstraintLayout throws ClassCastException here, before any later lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.controls;
      // Kept as a plain View because only the nested binding below needs its concrete type.
      View controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so an exception thrown by the nested bind ends this
      // method before delete or any later id is checked.
      CoustomControlerBinding binding_controls = CoustomControlerBinding.bind(controls);

      id = R.id.delete;
      ImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.deleteLayout;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.image;
      TouchImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The id here is image_view while the field is imageView; renaming either side in the layout
      // would make this lookup return null and break out.
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.lockControl;
      ImageView lockControl = ViewBindings.findChildViewById(rootView, id);
      if (lockControl == null) {
        break missingId;
      }

      id = R.id.playListCount;
      TextView playListCount = ViewBindings.findChildViewById(rootView, id);
      if (playListCount == null) {
        break missingId;
      }

      id = R.id.playListLayout;
      RelativeLayout playListLayout = ViewBindings.findChildViewById(rootView, id);
      if (playListLayout == null) {
        break missingId;
      }

      id = R.id.playListOverlay;
      LinearLayout playListOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playListOverlay == null) {
        break missingId;
      }

      id = R.id.rotateLayout;
      LinearLayout rotateLayout = ViewBindings.findChildViewById(rootView, id);
      if (rotateLayout == null) {
        break missingId;
      }

      id = R.id.save;
      ImageButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.saveLayout;
      LinearLayout saveLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveLayout == null) {
        break missingId;
      }

      id = R.id.screenRotate;
      ImageButton screenRotate = ViewBindings.findChildViewById(rootView, id);
      if (screenRotate == null) {
        break missingId;
      }

      id = R.id.share;
      ImageButton share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.shareLayout;
      LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.whatsapp;
      ImageButton whatsapp = ViewBindings.findChildViewById(rootView, id);
      if (whatsapp == null) {
        break missingId;
      }

      id = R.id.whatsappLayout;
      LinearLayout whatsappLayout = ViewBindings.findChildViewById(rootView, id);
      if (whatsappLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which is alphabetical by field name
      // after rootView. container and the nested controls binding fill the slots that have no
      // direct lookup.
      return new ViewRecycleItemBinding((ConstraintLayout) rootView, actionBtnLayout, container,
          binding_controls, delete, deleteLayout, image, imageView, loading, lockControl,
          playListCount, playListLayout, playListOverlay, rotateLayout, save, saveLayout,
          screenRotate, share, shareLayout, video, whatsapp, whatsappLayout);
    }
    // Example: if every view through lockControl is found but playListCount is missing, id equals
    // R.id.playListCount, and getResourceName turns it into the resource's full name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
