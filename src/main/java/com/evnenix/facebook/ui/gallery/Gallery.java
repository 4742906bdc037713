/*
 * Shows the gallery screen: a toolbar and a tab pager whose All, Images and Videos fragments all
 * list MainActivity.PATH_DIRECTORY, passed to each as the "path" argument. The inflated options
 * menu is kept in the static mainMenu, through which VideoFragment colours its order icons.
 * Results from activities it started are forwarded to the tab fragments, and each resume resets
 * the playback properties held by VPagerAdapter.CurrentProperties.
 */
package com.evnenix.facebook.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evnenix.facebook.MainActivity;
import com.evnenix.facebook.R;
import com.evnenix.facebook.TabAdapter;
import com.evnenix.facebook.VPagerAdapter;
import com.evnenix.facebook.databinding.ActivityGalleryBinding;
import com.evnenix.facebook.listFragments.AllFragment;
import com.evnenix.facebook.listFragments.ImageFragment;
import com.evnenix.facebook.listFragments.VideoFragment;
import com.evnenix.facebook.ui.main.SectionsPagerAdapter;

public class Gallery extends AppCompatActivity {

    private ActivityGalleryBinding binding;
    /**
     * Static so fragments can reach the toolbar menu without a reference to this activity.
     */
    public static Menu mainMenu;
    private AllFragment allFragment;
    private ImageFragment imageFragment;
    private VideoFragment videoFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityGalleryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        binding.viewPager.setAdapter(sectionsPagerAdapter);

        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // TabLayout follows later adapter changes, so the tabs take their titles from the adapter
        // set at the end of onCreate.
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        String path = MainActivity.PATH_DIRECTORY;
        // In this FragmentPagerAdapter mode only the visible tab's fragment is resumed, so
        // VideoFragment.onResume runs only when its tab is current.
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // One bundle is shared by all three fragments; each reads only "path" from it.
        Bundle bundle = new Bundle();
        bundle.putString("path", path);

        allFragment = new AllFragment();
        imageFragment= new ImageFragment();
        videoFragment = new VideoFragment();

        allFragment.setArguments(bundle);
        imageFragment.setArguments(bundle);
        videoFragment.setArguments(bundle);

        // Tabs appear in the order they are added here.
        tabAdapter.addFragment(allFragment, "All");
        tabAdapter.addFragment(imageFragment, "Images");
        tabAdapter.addFragment(videoFragment, "Videos");

        binding.viewPager.setAdapter(tabAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.galary, menu);
        // Returning true shows the menu; fragments read this reference when they build their own
        // options menu and handle its items.
        mainMenu = menu;
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel refreshes the lists of the tabs the pager holds, which
        // after a recreation are the restored fragments, not the ones made in onCreate. A tab
        // ignores the call until its adapter exists.
        if (resultCode != RESULT_CANCELED) {
            for (Fragment tab : getSupportFragmentManager().getFragments()) {
                if (tab instanceof AllFragment) ((AllFragment) tab).onDeleteResponse();
                if (tab instanceof ImageFragment) ((ImageFragment) tab).onDeleteResponse();
                if (tab instanceof VideoFragment) ((VideoFragment) tab).onDeleteResponse();
            }
        }
    }
    protected void onResume() {

        super.onResume();

        // Each return to the gallery clears the stored playback path, position, duration and pause
        // flag.
        VPagerAdapter.CurrentProperties currentProperties = new VPagerAdapter.CurrentProperties(this);
        currentProperties.setCurrentFilePath("");
        currentProperties.setCurrentPosition(0);
        currentProperties.setDuration(0);
        currentProperties.setIsOnPause(false);
    }

}
