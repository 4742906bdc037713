/*
 * Drives the app's ad code under Robolectric with no network, switching the static flags that pick
 * Google, AppLovin or Audience Network and that toggle subscription, banners and the return
 * dialog. Each test builds the Gallery, Slider or MainActivity and acts on it. It then checks for
 * ad views with adsIn, or reads the counters kept in shared preferences and in MyAdapter. reset
 * runs first: it puts all those statics back and writes eight empty images for the gallery to
 * list.
 */
package com.evnenix.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxAdView;
import com.evnenix.facebook.ui.gallery.Gallery;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The ad paths with no network: each network's SDK is asked for its ad and loads nothing. A
 * request shows as the network's ad view in its slot (Google's AdView gains its content view only
 * once loadAd runs) or, for full-screen ads, as the counter that decides on them going back to 0.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file whose counters decide when full-screen ads show; the tests preset and
     * read these counters directly.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE);

    @Before
    public void reset() throws IOException {
        // Statics outlive a test, so every flag and counter is put back before each one.
        MainActivity.isActiveSubscription = false;
        MainActivity.isSwitchOpenCustomAppAds = false;
        MainActivity.isEnableBottomBannerAd = false;
        MyAdapter.toShowInterstitialAd = 0;
        network(0);
        // PATH_DIRECTORY, a static, keeps the first test's storage: the file provider is to share it too.
        ShadowEnvironment.setExternalStorageDirectory(new File(MainActivity.PATH_DIRECTORY).getParentFile().getParentFile().toPath());
        MainActivity.checkFolder();
        // Eight empty .jpg files, f0 to f7, give the gallery items to open, long-press and select.
        for (int i = 0; i < 8; i++) {
            new FileOutputStream(new File(MainActivity.PATH_DIRECTORY, "f" + i + ".jpg")).close();
        }
    }

    /** 0: Google (the default), 1: AppLovin, 2: Audience Network. */
    private static void network(int n) {
        // Both flags false selects Google; an n outside 0 to 2 does the same.
        MainActivity.SwitchToAppLovin = n == 1;
        MainActivity.SwitchToFaceBookAdNetWork = n == 2;
    }

    /**
     * Counts ad views under view, depth first. AppLovin's and Audience Network's views count on
     * sight, Google's only once it has a child, and an ad view's own children are not searched.
     */
    private static int adsIn(View view) {
        if (view instanceof MaxAdView || view instanceof com.facebook.ads.AdView) {
            return 1;
        }
        if (view instanceof AdView) {
            return ((AdView) view).getChildCount() > 0 ? 1 : 0;
        }
        int ads = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ads += adsIn(((ViewGroup) view).getChildAt(i));
        }
        return ads;
    }

    /**
     * Runs the main looper forward by the given seconds, executing the tasks that fall due in that
     * time.
     */
    private static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Builds and sets up a Gallery, then gives its looper one second before returning it.
     */
    private static Gallery gallery() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        idle(1);
        return gallery;
    }

    private static View firstFile(Gallery gallery) {
        return ((RecyclerView) gallery.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    /** Long-presses the first file and picks the selection menu's item. */
    private static void select(Gallery gallery, int item) {
        firstFile(gallery).performLongClick();
        idle(0);
        // The action mode's bar holds the selection menu inside an ActionMenuView.
        ViewGroup bar = gallery.findViewById(androidx.appcompat.R.id.action_mode_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ActionMenuView) {
                ((ActionMenuView) bar.getChildAt(i)).getMenu().performIdentifierAction(item, 0);
            }
        }
        idle(1);
    }

    @Test
    public void fifthOpenAndThirdDeleteShowTheFullScreenAdOfEachNetwork() {
        Gallery gallery = gallery();
        for (int n = 0; n < 3; n++) {
            network(n);
            // The presets put each counter one step before its trigger. Opens go from 3 to 4, and
            // the fifth open resets the counter to 0 and shows the ad. Deletes go from 1 to 2, and
            // the third resets it to 0.
            prefs.edit().putInt("toShowRewardedInterstitialAd", 3).putInt("toShowInterstitialAd", 1).apply();
            firstFile(gallery).performClick();
            assertEquals(4, prefs.getInt("toShowRewardedInterstitialAd", -1));
            firstFile(gallery).performClick();
            assertEquals(0, prefs.getInt("toShowRewardedInterstitialAd", -1));
            // The ad does not replace the open: the click still starts Slider.
            assertEquals(Slider.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

            select(gallery, R.id.delete);
            assertEquals(2, prefs.getInt("toShowInterstitialAd", -1));
            select(gallery, R.id.delete);
            assertEquals(0, prefs.getInt("toShowInterstitialAd", -1));
            idle(5);
        }
    }

    @Test
    public void everyThirdShareShowsTheInterstitial() {
        Gallery gallery = gallery();
        for (int share = 1; share <= 4; share++) {
            select(gallery, R.id.share);
            // The counter runs 1, 2, 0, 1 over four shares, so the third share is the one that
            // resets it.
            assertEquals(share % 3, MyAdapter.toShowInterstitialAd);
        }
    }

    @Test
    public void galleryTabsShowTheBottomBannerOfEachNetwork() {
        MainActivity.isEnableBottomBannerAd = true;
        for (int n = 0; n < 3; n++) {
            network(n);
            Gallery gallery = gallery();
            ViewPager tabs = gallery.findViewById(R.id.viewPager);
            // Expects one banner per page the pager holds: two at first, and after moving to the
            // last tab, as many as the pager has children.
            assertEquals(2, adsIn(tabs));
            tabs.setCurrentItem(2);
            idle(1);
            assertEquals(tabs.getChildCount(), adsIn(tabs));
        }
    }

    @Test
    public void pausingAVideoShowsThePauseAdOfEachNetwork() throws Exception {
        File video = new File(app.getCacheDir(), "v.mp4");
        new FileOutputStream(video).close();
        // Registers the empty file as a 600000 ms clip that prepares with no delay, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Bundle files = new Bundle();
        files.putSerializable("files", new ArrayList<>(Collections.singletonList(video)));
        for (int n = 0; n < 3; n++) {
            network(n);
            Slider slider = Robolectric.buildActivity(Slider.class, new Intent(app, Slider.class).putExtra("files", files)).setup().get();
            idle(2);
            VideoView videoView = slider.findViewById(R.id.video);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(video.getPath());
            player.prepare();
            // Calls the VideoView's prepared listener by hand, with a player prepared on the same
            // file.
            shadowOf(videoView).getOnPreparedListener().onPrepared(player);
            View controls = slider.findViewById(R.id.controls);
            tap(controls); // plays (Robolectric's VideoView does not see the player start)
            tap(controls); // pauses
            View adSlot = slider.findViewById(R.id.controlsAdView);
            // A pause must show the ad slot and put exactly one ad view in it.
            assertEquals(View.VISIBLE, adSlot.getVisibility());
            assertEquals(1, adsIn(adSlot));
        }
    }

    /**
     * Taps at the view's centre with a down and an up 50 ms apart, then gives the looper one
     * second.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
    }

    /** Sends the main screen to the background and brings it back, as the home button and a return do. */
    private static Dialog returnToApp(ActivityController<MainActivity> main) {
        // The latest dialog from before the trip lets a new dialog be told apart from an old one;
        // null means none opened.
        Dialog before = ShadowDialog.getLatestDialog();
        main.pause().stop().restart().resume();
        idle(0);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : latest;
    }

    @Test
    public void returningShowsTheCustomDialogOfEachNetworkWhichClosesAfter7sElseAnAppOpenAd() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.isSwitchOpenCustomAppAds = true;
        for (int n = 0; n < 3; n++) {
            network(n);
            Dialog dialog = returnToApp(main);
            // With the custom switch on, returning opens a SwitchAppAdCustomDialog that holds
            // three ad views.
            assertTrue(dialog instanceof SwitchAppAdCustomDialog);
            assertEquals(3, adsIn(dialog.getWindow().getDecorView()));
            View returnButton = dialog.findViewById(R.id.returnBtn);
            // After 6 s the return button leaves the dialog open; one more second, 7 s in all, and
            // the same click closes it.
            idle(6);
            returnButton.performClick();
            assertTrue(dialog.isShowing());
            idle(1);
            returnButton.performClick();
            assertFalse(dialog.isShowing());
        }
        MainActivity.isSwitchOpenCustomAppAds = false;
        ShadowLog.clear();
        // With the switch off, no dialog opens, and Google's request shows only in the Ads log.
        assertNull(returnToApp(main));
        assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty()); // Google's SDK logs each request
        idle(5);
    }

    @Test
    public void subscriberGetsNoAds() {
        MainActivity.isActiveSubscription = true;
        MainActivity.isEnableBottomBannerAd = true;
        MainActivity.isSwitchOpenCustomAppAds = true;
        Gallery gallery = gallery();
        // Even with banners and the return dialog switched on, a subscriber's gallery holds no ad
        // view.
        assertEquals(0, adsIn(gallery.getWindow().getDecorView()));
        ShadowLog.clear();
        MainActivity.showInterstitialAd(gallery);
        MainActivity.showRewardedInterstitialAd(gallery);
        // Neither full-screen call requests an ad, so the Ads log stays empty, and returning to
        // the app opens no dialog.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        assertNull(returnToApp(Robolectric.buildActivity(MainActivity.class).setup()));
    }
}
