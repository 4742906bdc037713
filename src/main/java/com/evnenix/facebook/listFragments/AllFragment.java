/*
 * Shows the image and video files of the directory named by the "path" argument in a two-column
 * grid, with a bottom banner ad when the ad flags allow it. reload lists the directory and keeps
 * each entry whose simplified name guesses as an image or video type. It then either shows the
 * cached sorted array or shows the unsorted list and passes it to sortInBackground.
 * sortInBackground sorts by last-modified time on a worker thread and posts the result to the main
 * thread, which stores it in the static savedOrderFile and shows it through showFiles.
 * MainActivity.order holds the direction and is read from and saved to shared preferences; the
 * static oldOrder and filesNumber let onCreateOptionsMenu tell when the grid is stale.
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
import com.evnenix.facebook.databinding.FragmentAllBinding;
import com.evnenix.facebook.ui.gallery.Gallery;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class AllFragment extends Fragment {
    private FragmentAllBinding binding;
    private AdView adView;
    private com.google.android.gms.ads.AdView mAdView;
    private MaxAdView adViewAppLovin;
    /**
     * The last sorted result, kept in a static so a new instance of this fragment can reuse it. It
     * is only written on the main thread, in the callback posted from sortInBackground.
     */
    static File[] savedOrderFile;
    /**
     * oldOrder is the order of the last sort started, also set in onCreateView; filesNumber is the
     * raw directory entry count, non-media entries included, from the last reload that got past
     * the empty check.
     */
    static int oldOrder = 0, filesNumber = 0;
    private MyAdapter myAdapter;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

        binding = FragmentAllBinding.inflate(inflater, container, false);
        Gallery.mainMenu = new PopupMenu(getContext(), null).getMenu();
        View root = binding.getRoot();

        // With no saved preference the order defaults to 1, newest first. Copying it into oldOrder
        // stops the next onCreateOptionsMenu from reloading just because the order looks changed.
        MainActivity.order = getActivity().getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE).getInt("order", 1);
        oldOrder = MainActivity.order;

        binding.noFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Close the hosting activity
                getActivity().finish();
            }

        });

        binding.pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload only starts the sort thread and returns, so the swipe spinner is cleared
                // at once; the loading view covers the sort instead.
                reload();
                binding.pullToRefresh.setRefreshing(false);

            }
        });

        // When MainActivity.isNewOnCreate is set, the first reload waits 500 ms with the loading
        // view shown. The runnable clears the flag when it runs, so views created after that
        // reload at once.
        if (MainActivity.isNewOnCreate) {
            binding.loading.setVisibility(View.VISIBLE);
            Handler h = new Handler(Looper.myLooper());
            h.postDelayed(new Runnable() {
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
            }, 500);  //the time is in miliseconds
        } else {
            reload();
        }

        return root;
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Bundle bundle = getArguments();
        // The fragment must be created with a "path" argument, since getArguments returns null
        // when none were set.
        String path = bundle.getString("path");

        File[] internalFiles = (new File(path)).listFiles();

        if (MainActivity.order == 0)
            Gallery.mainMenu.findItem(R.id.orderOld).getIcon().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else
            Gallery.mainMenu.findItem(R.id.orderRecent).getIcon().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        // Reloads when the raw entry count differs from filesNumber, say 11 entries now against 10
        // recorded, or when the order differs from the last sort. A directory that cannot be
        // listed does not trigger it.
        if ((internalFiles != null && internalFiles.length != filesNumber) || oldOrder != MainActivity.order)
            reload();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Only the two order cases reach the preference write below; refresh returns early and
        // leaves the stored order as it is.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE).edit();
        switch (item.getItemId()) {
            case R.id.orderOld:
                Gallery.mainMenu.findItem(R.id.orderRecent).getIcon().setColorFilter(getResources().getColor(R.color.secondary), PorterDuff.Mode.SRC_IN);
                item.getIcon().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                MainActivity.order = 0;
                reload();
                break;
            case R.id.orderRecent:
                MainActivity.order = 1;
                Gallery.mainMenu.findItem(R.id.orderOld).getIcon().setColorFilter(getResources().getColor(R.color.secondary), PorterDuff.Mode.SRC_IN);
                item.getIcon().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                reload();
                break;
            case R.id.refresh:
                reload();
                return super.onOptionsItemSelected(item);
        }
        editor.putInt("order", MainActivity.order);
        editor.apply();
        return super.onOptionsItemSelected(item);
    }

    private void reload() {

        // The banner is set up only with no active subscription, no ad-free flag and the bottom
        // banner enabled. Appodeal is shown apart from the chain below, where AppLovin, then
        // Facebook Audience Network, then the AdMob view in the layout are tried in that order.
        // The first two replace the container's views, so repeated reloads do not stack banners.
        if (!MainActivity.isActiveSubscription && !MainActivity.isAdFreeAdId && MainActivity.isEnableBottomBannerAd) {
            LinearLayout adContainerView = binding.bannerContainer;

            if (MainActivity.SwitchToAppodeal) {
                Appodeal.show(getActivity(), Appodeal.BANNER_BOTTOM);
            }

            if (MainActivity.SwitchToAppLovin){
                int height = getResources().getDimensionPixelSize(R.dimen.banner_height);

                adViewAppLovin = new MaxAdView("YOUR_APPLOVIN_AD_UNIT_ID", requireContext());
                adViewAppLovin.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height));
                adViewAppLovin.setExtraParameter("adaptive_banner", "true");

                adContainerView.removeAllViews();
                adContainerView.addView(adViewAppLovin);
                adViewAppLovin.loadAd();
            }else if (MainActivity.SwitchToFaceBookAdNetWork){
                adView = new AdView(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
                adView.loadAd();
            }else {
                mAdView = binding.adView;
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }

        }

        Bundle bundle = getArguments();
        String path = bundle.getString("path");


        File[] internalFiles = (new File(path)).listFiles();
        // The empty layout shows when the listing is null, holds no entries, or holds exactly one
        // entry whose simplified name guesses to no type or to a type starting with neither
        // "video" nor "image". With two or more entries the filter below decides. filesNumber
        // changes only when this check passes.
        if (internalFiles == null || internalFiles.length == 0 || (internalFiles.length == 1 && (URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(internalFiles[0].getName())) == null || (!URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(internalFiles[0].getName())).startsWith("video") && !URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(internalFiles[0].getName())).startsWith("image"))))) {
            binding.noFileLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
            return;
        } else
            filesNumber = internalFiles.length;

        List<File> filesList = new ArrayList<>();

        // Walking the array backwards only gives a provisional order, since listFiles promises
        // none. The real order comes from the sort in sortInBackground.
        if (MainActivity.order == 1) {
            // Each type is guessed from the name after FirstFragment.simplifyFileName, so
            // "image/jpeg" or "video/mp4" keeps an entry and a null or other type drops it.
            for (int i = internalFiles.length - 1; i >= 0; i--)
                if (URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(internalFiles[i].getName())) != null && (URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(internalFiles[i].getName())).startsWith("video") || URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(internalFiles[i].getName())).startsWith("image")))
                    filesList.add(internalFiles[i]);
        } else {
            for (int i = 0; i < internalFiles.length; i++)
                if (URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(internalFiles[i].getName())) != null && (URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(internalFiles[i].getName())).startsWith("video") || URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(internalFiles[i].getName())).startsWith("image")))
                    filesList.add(internalFiles[i]);
        }

        File[] files = filesList.toArray(new File[filesList.size()]);
        // Reached when two or more entries exist but none is media, for example a directory of
        // text files only.
        if (files.length == 0) {
            binding.noFileLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        } else if (savedOrderFile != null && oldOrder == MainActivity.order) {
            // Compared as sets, because the order of the two arrays differs; File equality
            // compares paths. If the files are the same, the cached sorted array is shown with no
            // new sort. If not, the unsorted list shows now and the sorted one replaces it when
            // the thread finishes.
            if (!new HashSet<>(Arrays.asList(savedOrderFile)).equals(new HashSet<>(Arrays.asList(files)))) {
                showFiles(files);
                sortInBackground(files);
            } else
                showFiles(savedOrderFile);
        } else {
            // When a cache from another order exists, the grid is left as it is until the sorted
            // result arrives, so the list is shown only once.
            if (savedOrderFile == null)
                showFiles(files);
            sortInBackground(files);
        }
    }

    void sortInBackground(File[] files) {
        // Records the order this sort is for, so later reloads can reuse the cache; the thread
        // reads MainActivity.order again when it runs.
        oldOrder = MainActivity.order;
        binding.loading.setVisibility(View.VISIBLE);

        Thread t = new Thread(new Runnable() {
            public void run() {
                // Order 0 sorts ascending by last-modified time, oldest first; any other value
                // sorts newest first. Times 100, 300 and 200 give 100, 200, 300 under order 0 and
                // 300, 200, 100 otherwise. The sort is done in place on the caller's array.
                if (MainActivity.order == 0)
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File object1, File object2) {
                            return Long.compare(object1.lastModified(), object2.lastModified());
                        }
                    });
                else
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File object1, File object2) {
                            return Long.compare(object2.lastModified(), object1.lastModified());
                        }
                    });

                // reload calls this method only with a non-empty array, so the posted branch is
                // the one that runs.
                if (files.length == 0) {
                    binding.noFileLayout.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.GONE);
                } else {
                    // The cache write and view changes are posted to the main looper, since view
                    // changes belong on the main thread and savedOrderFile is written only there.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            savedOrderFile = files;
                            showFiles(savedOrderFile);
                            binding.loading.setVisibility(View.GONE);
                        }
                    });
                }
            }

        });
        t.start();
    }

    void showFiles(File[] files) {
        binding.noFileLayout.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.VISIBLE);
        // Each call builds a new layout manager and adapter. The adapter gets a clone, so a later
        // in-place sort of the same array does not reorder its data. The adapter is attached
        // through MainActivity.setAdRecycleView, not set here.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(mLayoutManager);
        myAdapter = new MyAdapter(getContext(), this, files.clone(), 0, binding.loading);
        MainActivity.setAdRecycleView(getContext(), binding.recyclerView, myAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // myAdapter stays null until the first showFiles, so a resume before any files are shown
        // does nothing.
        if (myAdapter != null)
            myAdapter.notifyChange();
    }

    /**
     * Refreshes the adapter after a delete in the same way as onResume, and does nothing before
     * the first showFiles.
     */
    public void onDeleteResponse() {
        if (myAdapter != null)
            myAdapter.notifyChange();
    }

}
