/*
 * Lists the video files in the directory named by the "path" argument as a two-column grid, oldest
 * first or newest first by modification time. reload filters the listing by the MIME type guessed
 * from each simplified file name and shows an unsorted list at once. It then hands the list to
 * sortInBackground, which sorts on a worker thread and posts the result to the main thread for
 * showFiles. The order lives in MainActivity.order, is loaded from and saved to shared
 * preferences, and is switched from the options menu held in Gallery.mainMenu. The static fields
 * cache the last sorted list across fragment instances, so an unchanged directory is not sorted
 * again.
 */
package com.evnenix.facebook.listFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.appodeal.ads.Appodeal;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.evnenix.facebook.FirstFragment;
import com.evnenix.facebook.MainActivity;
import com.evnenix.facebook.MyAdapter;
import com.evnenix.facebook.R;
import com.evnenix.facebook.databinding.FragmentVideoBinding;
import com.evnenix.facebook.ui.gallery.Gallery;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class VideoFragment extends Fragment {

    private FragmentVideoBinding binding;
    private MyAdapter myAdapter;
    /**
     * Last list sorted by sortInBackground. reload reuses it while the order and the videos stay
     * the same.
     */
    static File[] savedOrderFile = null;
    /**
     * Order that savedOrderFile was sorted with. sortInBackground sets it before sorting starts.
     */
    static int oldOrder = 0;
    /**
     * Number of entries in the last listing that reload accepted, counting non-video files too;
     * onCreateOptionsMenu compares a fresh count with it to detect a changed directory.
     */
    static int filesNumber = 0;

    /**
     * Banner view of whichever ad network reload last picked; each reload builds a new one.
     */
    private AdView adView;
    private MaxAdView adViewAppLovin;
    private com.google.android.gms.ads.AdView mAdView;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Without this call the fragment gets neither onCreateOptionsMenu nor
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        binding = FragmentVideoBinding.inflate(inflater, container, false);
        View videoFragmentView = binding.getRoot();

        // Gives Gallery.mainMenu an empty menu of its own; Gallery.onCreateOptionsMenu replaces it
        // with the inflated toolbar menu, whose order icons this fragment colours.
        Gallery.mainMenu = new PopupMenu(getContext(), null).getMenu();

        // Order 1 (newest first) is the default when nothing has been saved yet.
        MainActivity.order = getActivity().getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE)
                .getInt("order", 1);

        binding.pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
                // reload returns as soon as the sort thread starts, so the swipe spinner stops
                // here and the loading view covers the rest of the sort.
                binding.pullToRefresh.setRefreshing(false);
            }
        });
        binding.noFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-state button closes the hosting activity instead of retrying.
                getActivity().finish();
            }
        });

        // Only the first view after MainActivity's creation waits 500 ms behind the loading view;
        // clearing the flag makes every later view reload at once.
        if (MainActivity.isNewOnCreate) {
            binding.loading.setVisibility(View.VISIBLE);
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view is gone if the screen was rotated or left meanwhile. A new view
                    // posts a reload of its own.
                    if (getView() == null)
                        return;
                    binding.loading.setVisibility(View.GONE);
                    MainActivity.isNewOnCreate = false;
                    reload();
                }
            }, 500);
        } else
            reload();

        return videoFragmentView;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Lists the directory again only to compare its size with filesNumber.
        String path = getArguments().getString("path");
        File dir = new File(path);
        File[] list = dir.listFiles();

        // Highlights the icon of the current order in the accent colour.
        if (MainActivity.order == 0)
            Gallery.mainMenu.findItem(R.id.orderOld).getIcon().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else
            Gallery.mainMenu.findItem(R.id.orderRecent).getIcon().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        // && binds tighter than ||, so this reloads when a listing exists and its size changed, or
        // when the order differs from the one last sorted.
        if (list != null && list.length != filesNumber || oldOrder != MainActivity.order)
            reload();
    }

    /**
     * Both order items recolour the two icons, reload with the new order and then save it under
     * "order"; refresh reloads and returns before that save.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (item.getItemId()) {

            case R.id.orderOld: {
                Gallery.mainMenu.findItem(R.id.orderRecent).getIcon().setColorFilter(getResources().getColor(R.color.secondary), PorterDuff.Mode.SRC_IN);
                item.getIcon().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                MainActivity.order = 0;
                reload();
                break;
            }
            case R.id.orderRecent: {
                MainActivity.order = 1;
                Gallery.mainMenu.findItem(R.id.orderOld).getIcon().setColorFilter(getResources().getColor(R.color.secondary), PorterDuff.Mode.SRC_IN);
                item.getIcon().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                reload();
                break;
            }
            case R.id.refresh: {
                reload();
                return super.onOptionsItemSelected(item);
            }

            default:
                break;
        }

        editor.putInt("order", MainActivity.order);
        editor.apply();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a banner unless the user is subscribed or ad-free, then rebuilds the grid from the
     * directory listing.
     */
    private void reload() {

        //banner
        if (!MainActivity.isActiveSubscription && !MainActivity.isAdFreeAdId && MainActivity.isEnableBottomBannerAd) {
            LinearLayout mAdViewLayout = binding.bannerContainer;
            // Appodeal is shown on top of whichever network is chosen below; AppLovin wins over
            // Facebook, and the layout's Google banner is used when neither is set.
            if (MainActivity.SwitchToAppodeal) {
                Appodeal.show(getActivity(), Appodeal.BANNER_BOTTOM);
            }
            if (MainActivity.SwitchToAppLovin) {
                int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
                adViewAppLovin = new MaxAdView("YOUR_APPLOVIN_AD_UNIT_ID", /* Context */ requireContext());

                adViewAppLovin.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        heightPx));

                adViewAppLovin.setExtraParameter( "adaptive_banner", "true" );
                // Emptying the container first keeps exactly one banner in it across repeated
                // reloads.
                mAdViewLayout.removeAllViews();
                mAdViewLayout.addView(adViewAppLovin);

                adViewAppLovin.loadAd();

            } else if (MainActivity.SwitchToFaceBookAdNetWork) {
                adView = new AdView(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                mAdViewLayout.removeAllViews();
                mAdViewLayout.addView(adView);
                adView.loadAd();
            } else {
                mAdView = binding.adView;
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }

        String path = getArguments().getString("path");
        File dir = new File(path);
        File[] files = dir.listFiles();

        // Accepts a listing with two or more entries, or with one entry that is a video; for
        // example, a directory holding only one text file goes straight to the empty state.
        if (files != null && files.length != 0 && (files.length != 1 ||
                (URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(files[0].getName())) != null && URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(files[0].getName())).startsWith("video")))) {

            // Counts every entry, not just videos, to match the count onCreateOptionsMenu takes.
            filesNumber = files.length;
            List<File> mediaFile = new ArrayList<>();

            // Order 1 collects the listing backwards, so the unsorted list shown first is
            // reversed. sortInBackground later replaces it with a sort by modification time.
            if (MainActivity.order == 1) {
                for (int i = files.length - 1; i >= 0; i--) {
                    if (URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(files[i].getName())) != null &&
                            URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(files[i].getName())).startsWith("video"))
                        mediaFile.add(files[i]);
                }
            } else {
                for (int i = 0; i < files.length; i++) {
                    if (URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(files[i].getName())) != null &&
                            URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(files[i].getName())).startsWith("video"))
                        mediaFile.add(files[i]);
                }
            }

            File[] finalList = mediaFile.toArray(new File[mediaFile.size()]);

            // A listing of several entries with no videos among them ends here.
            if (finalList.length == 0) {
                binding.noFileLayout.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
                return;
            }

            // With the order unchanged since the last sort, a different set of videos sorts the
            // new list again. Otherwise the cached sorted list is shown as is.
            if (savedOrderFile != null && oldOrder == MainActivity.order) {
                // Set comparison of File objects ignores order, so only an added or removed video
                // counts as a change.
                if (!new HashSet<>(Arrays.asList(savedOrderFile)).equals(new HashSet<>(Arrays.asList(finalList)))) {
                    showFiles(finalList);
                    sortInBackground(finalList);
                } else {
                    showFiles(savedOrderFile);
                }
            } else {
                // On the first run nothing is cached, so the unsorted list is shown at once; after
                // an order change the grid keeps its current contents until the sorted list is
                // posted.
                if (savedOrderFile == null)
                    showFiles(finalList);
                sortInBackground(finalList);
            }

        } else {

            binding.noFileLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);

        }
    }

    /**
     * Sorts the given array in place on a new thread; showFiles has already cloned it, so the
     * adapter that is shown is not reordered mid-sort.
     */
    void sortInBackground(final File[] files) {
        // Set before the thread starts, so a reload that runs while sorting is in progress already
        // sees the new order as sorted.
        oldOrder = MainActivity.order;
        binding.loading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The order is read when the thread runs, not when the sort was requested.
                if (MainActivity.order == 0) {//old
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Ascending timestamps put the oldest first; for example, times 100,
                            // 300, 200 come out as 100, 200, 300.
                            return Long.compare(o1.lastModified(), o2.lastModified());
                        }
                    });
                } else {//recent
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Arguments swapped: the same times come out as 300, 200, 100.
                            return Long.compare(o2.lastModified(), o1.lastModified());
                        }
                    });
                }
                if (files.length == 0) {
                    binding.noFileLayout.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.GONE);
                } else {
                    // Views and the cache are updated on the main thread, and savedOrderFile is
                    // assigned only once sorting is done.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            savedOrderFile = files;
                            showFiles(savedOrderFile);
                            binding.loading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }


    void showFiles(File[] files) {

        binding.noFileLayout.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.VISIBLE);

        // Each call builds a fresh layout manager and adapter, replacing the previous grid state.
        int mNoOfColumns = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), mNoOfColumns, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);

        // The adapter gets its own copy of the array, so changes to either array leave the other
        // one alone.
        myAdapter = new MyAdapter(getContext(), this, files.clone(), 0, binding.loading);

        MainActivity.setAdRecycleView(getContext(), binding.recyclerView, myAdapter);

    }

    public void onResume() {
        super.onResume();
        // Refreshes the grid on return to this tab; before the first showFiles there is no adapter
        // and nothing happens.
        if(myAdapter!=null)
            myAdapter.notifyChange();
    }

    /**
     * Called by Gallery.onActivityResult after another activity returns a result.
     */
    public void onDeleteResponse() {
        if(myAdapter!=null)
            myAdapter.notifyChange();
    }

}
