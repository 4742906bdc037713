/*
 * Exercises the Slider activity and its FirstFragment pager: gallery taps open it at the tapped
 * item, an image zooms, a prepared video answers taps, swipes and its buttons, the item buttons
 * share, rotate, save, repost and delete, and shares from other apps build the page list. Test
 * data and gallery navigation come from GalleryTest's reset, media and grid helpers. open builds
 * the activity and waits through GalleryTest.settle before reading the fragment, and page then
 * finds the current page's view. Gestures are made from synthesized MotionEvents, with the main
 * looper idled between them as between a device's events.
 */
package com.evnenix.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.evnenix.facebook.ui.gallery.Gallery;
import com.ortiz.touchview.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen viewer, opened from a gallery tap or by another app's share. Robolectric
 * decodes no video: a test plays the player's part by reporting the video prepared or complete,
 * and by moving its position as playback would.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * These fields are shared by the helpers: open sets slider and viewer, and playVideo sets the
     * rest.
     */
    private ActivityController<Slider> slider;
    private FirstFragment viewer;
    private View page, controls;
    private VideoView video;
    private MediaPlayer player;

    @Before
    public void reset() throws Exception {
        // GalleryTest's reset is an instance method, so a new instance runs it to clear the shared
        // folders and static state.
        new GalleryTest().reset();
    }

    private void open(Intent intent) throws InterruptedException {
        slider = Robolectric.buildActivity(Slider.class, intent).setup();
        GalleryTest.settle();
        // The fragment is looked up in the container with id slider_fragment once the activity has
        // settled.
        viewer = (FirstFragment) slider.get().getSupportFragmentManager().findFragmentById(R.id.slider_fragment);
    }

    /** Taps the gallery's All tab at position: b.png, v.mp4, a.png. */
    private void tap(int position) throws Exception {
        GalleryTest.threeMedia();
        Gallery gallery = GalleryTest.openGallery();
        // Grid 0 is the All tab, and its children follow the order given above.
        GalleryTest.grid(gallery, 0).getChildAt(position).performClick();
        open(shadowOf(gallery).getNextStartedActivity());
    }

    private View page() {
        // ViewPager2 keeps its pages in a RecyclerView as its first child; only pages that are
        // laid out have a holder, hence the settle in open.
        RecyclerView pages = (RecyclerView) viewer.fileViewPager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(viewer.fileViewPager.getCurrentItem()).itemView;
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Touches at x, y once or, with twice, double-taps, letting the looper run after each press
     * as between a device's events; then waits out the single-tap delay.
     */
    private static void touch(View view, float x, float y, boolean twice) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < (twice ? 2 : 1); i++) {
            // The second press comes 150 ms after the first and each lift 50 ms after its press,
            // close enough to count as a double tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150 * i, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(getMainLooper()).idle();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150 * i + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // 400 ms outlasts the delay a gesture detector waits before reporting a tap as single.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Presses at x1, y1, moves to x2, y2 and lifts there. */
    private static void swipe(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // A single move jumps straight to the end point before the lift.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static Intent chooser() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT, which is what the tests inspect.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Taps v.mp4 in the gallery and prepares its page as VideoView would, with a six-minute video.
     */
    private void playVideo() throws Exception {
        tap(1);
        page = page();
        video = page.findViewById(R.id.video);
        controls = page.findViewById(R.id.controls);
        // Index 1 is v.mp4 in the All tab's order.
        String path = viewer.vPagerAdapter.files[1].getPath();
        assertEquals(Uri.fromFile(new File(path)).toString(), shadowOf(video).getVideoURIString());
        // Registers 360000 ms of media for the file's path with no preparation delay, so that
        // ShadowMediaPlayer can prepare a player for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(360000, 0));
        player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // The VideoView reports the same duration as the registered media.
        shadowOf(video).setDuration(360000);
        // Hands the player to the page's prepared listener, which is what VideoView does once a
        // real video is ready.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        GalleryTest.settle();
    }

    private void tapTheMiddle() {
        // Taps the centre of the controls overlay, away from the edge zones used for seeking.
        touch(controls, controls.getWidth() / 2f, controls.getHeight() / 2f, false);
    }

    @Test
    public void aGridTapOpensTheViewerAtThatImageWhichZoomsAndZoomsOut() throws Exception {
        tap(2);
        // Opening at index 2 shows a.png, matching the b.png, v.mp4, a.png order.
        assertEquals(2, viewer.fileViewPager.getCurrentItem());
        assertEquals("a.png", viewer.vPagerAdapter.files[2].getName());
        page = page();
        TouchImageView image = page.findViewById(R.id.image);
        // The drawable loads asynchronously, so settle waits for it to appear.
        GalleryTest.settle(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        // A double tap zooms the image and turns off swiping between pages; the zoom-out button
        // undoes both after its 500 ms animation.
        touch(image, 100, 100, true);
        assertTrue(image.isZoomed());
        assertFalse(viewer.fileViewPager.isUserInputEnabled());
        click(page, R.id.zoomOutImageView);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(image.isZoomed());
        assertTrue(viewer.fileViewPager.isUserInputEnabled());
    }

    @Test
    public void aLongVideoPlaysWithItsControlsAndGoesOnWhenItEnds() throws Exception {
        playVideo();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, page.findViewById(R.id.image).getVisibility());
        // 360000 ms is six minutes, shown as 06:00.
        assertEquals("06:00", ((TextView) page.findViewById(R.id.textView2)).getText().toString());

        // On a video page this button turns off paging; the left-edge swipe up from 300 to 100
        // then sets the window brightness.
        click(page, R.id.zoomOutImageView);
        assertFalse(viewer.fileViewPager.isUserInputEnabled());
        swipe(controls, 5, 300, 5, 100);
        assertEquals(124 / 255f, slider.get().getWindow().getAttributes().screenBrightness, 0.001f);
        click(page, R.id.zoomOutImageView);
        // unlockControl keeps paging off, and only lockControl turns it back on.
        click(page, R.id.unlockControl);
        assertFalse(viewer.fileViewPager.isUserInputEnabled());
        click(page, R.id.lockControl);
        assertTrue(viewer.fileViewPager.isUserInputEnabled());

        tapTheMiddle();
        assertTrue(video.isPlaying());
        // The first centre tap leaves the video playing, and the second pauses it and shows the
        // controls ad view.
        tapTheMiddle();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.controlsAdView).getVisibility());

        // Starting from 30000 ms, a left-edge double tap leaves 25400 ms and a right-edge one then
        // leaves 30800 ms.
        player.seekTo(30000);
        shadowOf(getMainLooper()).idle();
        float y = controls.getHeight() / 2f;
        touch(controls, 5, y, true);
        assertEquals(25400, player.getCurrentPosition());
        touch(controls, controls.getWidth() - 5, y, true);
        assertEquals(30800, player.getCurrentPosition());
        SeekBar seekBar = page.findViewById(R.id.videoSeekBar);
        // Dragging the thumb from a quarter to half of the bar's width sets progress to 180000,
        // half of the 360000 ms duration, and the player follows.
        swipe(seekBar, seekBar.getWidth() / 4f, seekBar.getHeight() / 2f, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        assertEquals(180000, seekBar.getProgress());
        assertEquals(180000, player.getCurrentPosition());
        // A 200-pixel horizontal swipe across the controls moves the player 1000 ms forward, and
        // the reverse swipe moves it back: 180000, 181000, 180000.
        swipe(controls, 60, y, 260, y);
        assertEquals(181000, player.getCurrentPosition());
        swipe(controls, 260, y, 60, y);
        assertEquals(180000, player.getCurrentPosition());

        click(page, R.id.speedView);
        RecyclerView speeds = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(8, speeds.getAdapter().getItemCount());
        // Row 5 of the 8 speeds is 1.5x, which the speed button then shows.
        speeds.getChildAt(5).findViewById(R.id.btn).performClick();
        assertEquals("1.5x", ((TextView) page.findViewById(R.id.speedView)).getText().toString());

        // Completion moves the pager from the video at 1 to the next item at 2.
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        assertEquals(2, viewer.fileViewPager.getCurrentItem());
    }

    @Test
    public void leavingPausesTheVideoWhichResumesWhereItWas() throws Exception {
        playVideo();
        tapTheMiddle();
        // Pauses at 42000 ms; the 200 ms idle lets the page record that position before leaving.
        video.seekTo(42000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));

        slider.pause();
        assertFalse(player.isPlaying());
        slider.resume();
        // After resume the test prepares the video again, as VideoView would, and the page seeks
        // back to where it was.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        shadowOf(getMainLooper()).idle();
        assertEquals(42000, player.getCurrentPosition());
    }

    @Test
    public void theItemsButtonsShareRotateAndDeleteAfterConfirming() throws Exception {
        tap(0);
        page = page();
        // A file from the app's own folder shows no save option.
        assertEquals(View.GONE, page.findViewById(R.id.saveLayout).getVisibility());

        click(page, R.id.share);
        Intent send = chooser();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Shared files go out as content URIs under the app's FileProvider authority.
        assertEquals("com.evnenix.facebook.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/b.png"));

        click(page, R.id.screenRotate);
        click(page, R.id.screenRotate);
        // Two rotate clicks leave the activity requesting user landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, slider.get().getRequestedOrientation());

        click(page, R.id.delete);
        confirm();
        assertFalse(new File(MainActivity.PATH_DIRECTORY, "b.png").exists());
        // Confirming deletion removes the file and leaves 2 of the 3 pages.
        assertEquals(2, viewer.vPagerAdapter.getItemCount());
    }

    @Test
    public void repostPicksWhatsAppByTheInstalledApps() throws Exception {
        tap(0);
        page = page();

        click(page, R.id.whatsapp);
        // With no WhatsApp package installed the repost shows a toast instead of a chooser.
        assertEquals("You Do not Have WhatsApp or any Compatible App installed on your device!!", ShadowToast.getTextOfLatestToast());

        install("com.whatsapp");
        click(page, R.id.whatsapp);
        // With one package installed the chooser's intent targets that package; with two, a
        // RepostDialog offers both, and gbwhatsapp stays hidden because it is not installed.
        assertEquals("com.whatsapp", chooser().getPackage());

        install("com.whatsapp.w4b");
        click(page, R.id.whatsapp);
        RepostDialog dialog = (RepostDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.whatsApp.getVisibility());
        assertEquals(View.VISIBLE, dialog.whatsAppBusiness.getVisibility());
        assertEquals(View.GONE, dialog.gbwhatsapp.getVisibility());
    }

    @Test
    public void repostOfAFileOutsideTheSharedFoldersSendsASavedCopy() throws Exception {
        File other = GalleryTest.media(RuntimeEnvironment.getApplication().getFilesDir(), "other.png", 1000);
        open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(other)));
        install("com.whatsapp");
        click(page(), R.id.whatsapp);
        Uri stream = chooser().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evnenix.facebook.provider", stream.getAuthority());
        // The file in the app's private files sits outside the shared folders, so the repost sends
        // a saved copy under the Fibi_IMG_ prefix.
        assertTrue(stream.getPath().endsWith("/Fibi_IMG_other.png"));
    }

    private static void install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Gives the package a main launcher activity so that the app's package lookups find it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void anotherAppsSharesOpenTheViewerWhereSaveCopiesAndDeleteRemovesTheCopy() throws Exception {
        File sent = GalleryTest.media(Environment.getExternalStorageDirectory(), "sent.png", 1000);
        File other = GalleryTest.media(RuntimeEnvironment.getApplication().getFilesDir(), "other.mp4", 1000);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.evnenix.facebook.provider";
        provider.grantUriPermissions = true;
        // Registers FileProvider under the app's authority so that the content URI made below
        // resolves in this test.
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        Uri content = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.evnenix.facebook.provider", sent);

        open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, content));
        File shown = viewer.vPagerAdapter.files[0];
        assertEquals("sent.png", shown.getName());
        // The page shows a file named sent.png whose bytes match the shared one.
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(shown.toPath()));

        page = page();
        click(page, R.id.share);
        Uri stream = chooser().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evnenix.facebook.provider", stream.getAuthority());
        // Sharing the shown file writes nothing to the download folder.
        assertArrayEquals(new String[0], new File(MainActivity.PATH_DIRECTORY).list());
        click(page, R.id.save);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Save copies the shown file into the download folder under the Fibi_IMG_ prefix and hides
        // the save option.
        assertTrue(new File(MainActivity.PATH_DIRECTORY, "Fibi_IMG_sent.png").exists());
        assertEquals(View.GONE, page.findViewById(R.id.saveLayout).getVisibility());
        click(page, R.id.delete);
        confirm();
        assertFalse(new File(MainActivity.PATH_DIRECTORY, "Fibi_IMG_sent.png").exists());
        // Delete removes only the saved copy: the shown file stays and the save option returns.
        assertTrue(shown.exists());
        assertEquals(View.VISIBLE, page.findViewById(R.id.saveLayout).getVisibility());

        ArrayList<Uri> uris = new ArrayList<>(List.of(Uri.fromFile(sent), Uri.fromFile(other)));
        open(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        // With several file URIs the pages are those very files, in the order sent.
        assertArrayEquals(new File[]{sent, other}, viewer.vPagerAdapter.files);
    }

    /** Draws the button's window and compares its text with the pixel beside the text, inside it. */
    private static void assertReadable(View button) {
        View window = button.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Samples halfway into the left padding at the button's vertical centre, a pixel inside
        // the button but outside its text.
        int behind = drawn.getPixel(at[0] + button.getPaddingLeft() / 2, at[1] + button.getHeight() / 2);
        double contrast = ColorUtils.calculateContrast(((TextView) button).getCurrentTextColor(), behind);
        // A ratio of at least 3 between the text colour and that pixel counts as readable here.
        assertTrue(((TextView) button).getText() + " contrast " + contrast, contrast >= 3);
    }

    /**
     * Native graphics makes draw produce real pixels, which the contrast check reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h900dp") // tall enough for the whole speed sheet
    public void eachDialogsButtonsReadAgainstWhatIsBehindThem() throws Exception {
        playVideo();
        click(page, R.id.speedView);
        RecyclerView speeds = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Eight laid-out rows show that the tall screen fits the whole sheet, so each button can
        // be drawn and checked.
        assertEquals(8, speeds.getChildCount());
        for (int row = 0; row < speeds.getChildCount(); row++) {
            assertReadable(speeds.getChildAt(row).findViewById(R.id.btn));
        }
        // Dismissed first so that the delete confirmation becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        click(page, R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertReadable(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertReadable(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));

        // Offline, on the start that brings the subscription prompt after 30 s.
        Field shown = InternetDialog.class.getDeclaredField("num_dialogShow");
        shown.setAccessible(true);
        // Resets InternetDialog's shared count so that the offline start below shows its dialog.
        shown.setInt(null, 0);
        MainScreenTest.setConnected(false);
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE)
                .edit().putInt("informSub", 10).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog offline = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.btnSpinAndWinRedeem, R.id.btnMobileNetwork, R.id.btnWifi}) {
            assertReadable(offline.findViewById(id));
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Guards against reading the delete confirmation again if no prompt had appeared.
        assertNotSame(confirm, prompt);
        assertReadable(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aSendWithoutAStreamShowsNothingAndCanBeLeft() throws Exception {
        open(new Intent(Intent.ACTION_SEND).setType("image/png"));
        // A share with no stream gives the pager no adapter, and the activity must still pause,
        // stop and be destroyed without failing.
        assertNull(viewer.fileViewPager.getAdapter());
        slider.pause().stop().destroy();
    }
}
