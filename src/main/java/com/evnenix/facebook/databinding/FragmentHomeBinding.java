/*
 * Gives typed access to the views of the fragment_home layout: two progress bars, an image, a
 * pull-to-refresh container and a web view, all under a RelativeLayout root. inflate builds the
 * layout, attaches it to the parent only when asked, and hands the root to bind. bind looks each
 * view up by id and builds the binding, or throws naming the first missing id.
 */
package com.evnenix.facebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnenix.facebook.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar download;

  @NonNull
  public final ImageView downloadDemo;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final WebView webView;

  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar download,
      @NonNull ImageView downloadDemo, @NonNull ProgressBar loading,
      @NonNull SwipeRefreshLayout pullToRefresh, @NonNull WebView webView) {
    this.rootView = rootView;
    this.download = download;
    this.downloadDemo = downloadDemo;
    this.loading = loading;
    this.pullToRefresh = pullToRefresh;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params here without attaching; the addView below attaches the view only
    // when attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a lookup fails and breaks out of the block, id
    // names the view that was missing.
    int id;
    missingId: {
      // Lookups run in declared order: download, downloadDemo, loading, pullToRefresh, webView;
      // the first one absent ends the search.
      id = R.id.download;
      ProgressBar download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.downloadDemo;
      ImageView downloadDemo = ViewBindings.findChildViewById(rootView, id);
      if (downloadDemo == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all five views were found; the cast requires the layout's root to be a
      // RelativeLayout.
      return new FragmentHomeBinding((RelativeLayout) rootView, download, downloadDemo, loading,
          pullToRefresh, webView);
    }
    // getResourceName gives the id's full name, such as com.evnenix.facebook:id/webView, for the
    // exception's message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
