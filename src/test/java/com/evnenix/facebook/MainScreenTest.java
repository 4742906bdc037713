/*
 * Drives the main screen under Robolectric against a local HTTP server that serves one fixed
 * 20000-byte video body, covering browsing, the offline dialog, the offline error page, downloads
 * and the first-launch tutorial. setUp resets the static state that activities share between
 * tests: the download folder, HomeFragment.isRemainVisible and InternetDialog's show count. It
 * then starts the server, and tearDown releases any handler still held on the latch before
 * stopping it. Work that the app does off the main thread is observed through waitFor, which
 * alternates short sleeps with idling the main looper so that results posted back to it are
 * delivered. setConnected is package-visible so that other tests can fake the network state too.
 */
package com.evnenix.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.evnenix.facebook.ui.home.HomeFragment;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The rule's folder becomes the app's download directory in setUp, so each test starts with an
     * empty folder and can assert exact file counts.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String address;
    /**
     * Filled in setUp from a Random seeded with 3, so the body is the same on every run; saved
     * files are compared with it byte for byte.
     */
    private final byte[] media = new byte[20000];
    /**
     * Holds the /half handler after its first 10000 bytes until a test counts it down; tearDown
     * counts it down again, which does nothing once it has reached zero.
     */
    private final CountDownLatch rest = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // PATH_DIRECTORY is static, so it must be set before any activity is built or downloads
        // would be written outside the temporary folder.
        MainActivity.PATH_DIRECTORY = folder.getRoot().getPath();
        HomeFragment.isRemainVisible = false;
        // InternetDialog shows itself only while this shared count is 0.
        Field shown = InternetDialog.class.getDeclaredField("num_dialogShow");
        shown.setAccessible(true);
        // The field is static, so the target object passed to setInt is null.
        shown.setInt(null, 0);
        new Random(3).nextBytes(media);
        // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /clip answers in full; /half sends half, then waits for the test; anything else is 404.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // The full 20000-byte length is declared even for a 404, so a failing request differs
            // from a good one only by its status.
            exchange.sendResponseHeaders(path.equals("/clip") || path.equals("/half") ? 200 : 404, media.length);
            // The first 10000 bytes are flushed at once, so the client can write a partial file
            // before /half blocks.
            exchange.getResponseBody().write(media, 0, media.length / 2);
            exchange.getResponseBody().flush();
            if (path.equals("/half")) {
                try {
                    // Blocks this handler's server thread, not the test thread; an interrupt just
                    // falls through to sending the second half.
                    rest.await();
                } catch (InterruptedException ignored) {
                }
            }
            // Writes the remaining 10000 bytes; for 20000 the halves are 10000 and 20000 - 10000.
            exchange.getResponseBody().write(media, media.length / 2, media.length - media.length / 2);
            exchange.close();
        });
        server.start();
        // Base URL for every path the tests request, built from the port the system chose.
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        rest.countDown();
        server.stop(0);
    }

    /** Idles the main looper until the background work the app started has posted its end. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of about 10 ms each, so a condition gets roughly ten seconds before
        // the final assert fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs the main-thread tasks the app posted meanwhile, such as its toasts,
            // which the conditions read.
            shadowOf(getMainLooper()).idle();
        }
        // Repeats the check after the loop so that a timeout fails here rather than later at some
        // unrelated assert.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reports Wi-Fi as the active network when connected and no active network otherwise, while
     * mobile data is reported disconnected in both cases.
     */
    static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Arguments are the detailed state (none), network type, subtype 0, availability and the
        // connection state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void browseShowsTheHomePageAndTheToolbarOpensALink() throws Exception {
        // setup takes the activity through create, start and resume, which loads the home page
        // into the fragment's WebView.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // webView is static, so after each build it refers to the fragment of the activity just
        // built.
        WebView webView = HomeFragment.webView;
        assertEquals(HomeFragment.URL, shadowOf(webView).getLastLoadedUrl());
        // The fragment is registered as the JavaScript interface "MyApp", which later tests call
        // directly in place of page scripts.
        assertTrue(shadowOf(webView).getJavascriptInterface("MyApp") instanceof HomeFragment);

        MainActivity.toolbar.setVisibility(View.GONE);
        // Robolectric's WebView has no engine to turn a held touch into View's long click: play its part.
        assertFalse(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        webView.showContextMenu();
        // After the long click and the context-menu request the toolbar is back, and three seconds
        // of main-looper time hide it again.
        assertEquals(View.VISIBLE, MainActivity.toolbar.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, MainActivity.toolbar.getVisibility());

        SwipeRefreshLayout pull = activity.findViewById(R.id.pullToRefresh);
        // Each pair is an action and a y position: press at 50, drag to 100 and then 600, and lift
        // at 600; a 550-pixel pull is far enough for the layout to start refreshing.
        for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            // obtain takes the down time, event time, action, x, y and meta state; x stays at 100
            // throughout.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 100, event[1], 0));
        }
        assertTrue(pull.isRefreshing());
        // Robolectric runs the spinner's animation but never calls View.onAnimationEnd, where the
        // spinner reports the finished pull: make that call.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(pull.getChildAt(1)); // the spinner
        // One reload proves that the finished pull reaches the refresh listener, which reloads the
        // WebView.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(pull.isRefreshing());

        MainActivity.searchView.setIconified(false);
        // Submitting a query with a trailing space loads the trimmed URL, and the search view
        // collapses afterwards.
        MainActivity.searchView.setQuery(address + "/post ", true);
        assertEquals(address + "/post", shadowOf(webView).getLastLoadedUrl());
        assertTrue(MainActivity.searchView.isIconified());

        // Returning true means the app handles the mailto link itself by starting an activity with
        // that data, while the WebView keeps the last page it loaded.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:me@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:me@example.com", mail.getDataString());
        assertEquals(address + "/post", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineStartShowsTheDialogUntilAConnectionReturns() {
        // Set before the build so that the activity already sees no network when it starts.
        setConnected(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The Wi-Fi button opens Wi-Fi settings, and the fragment's mobileData, called as the page
        // would call it, opens network operator settings.
        dialog.findViewById(R.id.btnWifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        ((HomeFragment) shadowOf(HomeFragment.webView).getJavascriptInterface("MyApp")).mobileData();
        assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // While still offline the retry button reloads the WebView but leaves the dialog up; once
        // connected, the same button closes it.
        dialog.findViewById(R.id.btnSpinAndWinRedeem).performClick();
        assertEquals(1, shadowOf(HomeFragment.webView).getReloadInvocations());
        assertTrue(dialog.isShowing());
        setConnected(true);
        dialog.findViewById(R.id.btnSpinAndWinRedeem).performClick();
        assertFalse(dialog.isShowing());

        // A touch outside closes it too, and the next offline start shows it again.
        setConnected(false);
        // This offline start shows a new dialog, so the latest dialog on the next line is that
        // one.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().cancel();
        // Lets the cancel's callbacks run before the next start, which shows its dialog only if
        // the shared count is back to 0.
        shadowOf(getMainLooper()).idle();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVisitWhileOfflineLoadsTheErrorPageWhoseRetryReturns() {
        Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = HomeFragment.webView;
        // Robolectric's WebView has no engine to call its client: play the engine's part.
        WebViewClient engine = shadowOf(webView).getWebViewClient();
        // HomeFragment logs each page that finished loading.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        // True only once a finished-page log under the tag WEBVIEWFIN names the bundled error
        // page.
        BooleanSupplier errorPage = () -> ShadowLog.getLogsForTag("WEBVIEWFIN").stream()
                .anyMatch(log -> log.msg.equals("file:///android_asset/error.html"));
        // Returning false leaves an ordinary link for the WebView to load itself.
        assertFalse(engine.shouldOverrideUrlLoading(webView, address + "/post"));
        // While online, a visited-history update for a normal page loads no error page.
        engine.doUpdateVisitedHistory(webView, address + "/post", false);
        shadowOf(getMainLooper()).idle();
        assertFalse(errorPage.getAsBoolean());

        setConnected(false);
        // The same update while offline makes the fragment load the error page.
        engine.doUpdateVisitedHistory(webView, address + "/post", false);
        shadowOf(getMainLooper()).idle();
        assertTrue(errorPage.getAsBoolean());
        // The error page's own visit loads it no more.
        ShadowLog.clear();
        engine.doUpdateVisitedHistory(webView, "file:///android_asset/error.html", false);
        shadowOf(getMainLooper()).idle();
        assertFalse(errorPage.getAsBoolean());
        ((HomeFragment) shadowOf(webView).getJavascriptInterface("MyApp")).retry();
        // Retry does not reload the error page; it loads JavaScript that replaces the location
        // with the last real page, which ends in post.
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches("javascript: location.replace\\(\".*post\"\\)"));
    }

    @Test
    public void downloadSavesTheMediaTheButtonWasShownFor() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((HomeFragment) shadowOf(HomeFragment.webView).getJavascriptInterface("MyApp")).processFile(address + "/clip", "");
        assertEquals(View.VISIBLE, MainActivity.downloadBtn.getVisibility());
        MainActivity.downloadBtn.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Hide closes the progress dialog while the download goes on, leaving the bar with id
        // download on screen.
        progress.findViewById(R.id.hide).performClick();
        assertFalse(progress.isShowing());
        View bar = activity.findViewById(R.id.download);
        assertEquals(View.VISIBLE, bar.getVisibility());

        waitFor(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));
        File[] files = folder.getRoot().listFiles();
        assertEquals(1, files.length);
        // The saved file's name follows the pattern checked here, with the .mp4 extension of the
        // served video type.
        assertTrue(files[0].getName(), files[0].getName().matches("Fibi_VID_[0-9a-f-]{10}\\.mp4"));
        // Matching bytes prove that both halves arrived in order.
        assertArrayEquals(media, Files.readAllBytes(files[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
        // 20000 bytes / 1024 = 19.53, shown with one decimal as 19.5 kB.
        assertEquals("19.5 kB", ((TextView) progress.findViewById(R.id.fileSize)).getText().toString());
        assertEquals(100, ((NumberProgressBar) progress.findViewById(R.id.number_progress_bar)).getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        // The download button disappears three seconds after the download finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, MainActivity.downloadBtn.getVisibility());
    }

    @Test
    public void anAnswerOtherThan200FailsAndSavesNothing() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // onDownloadStart takes the URL, user agent, content disposition, MIME type and length;
        // /gone answers 404 even though a body follows.
        shadowOf(HomeFragment.webView).getDownloadListener().onDownloadStart(address + "/gone", "", "", "video/mp4", 0);
        waitFor(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download leaves no file behind, partial or whole.
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void cancelDeletesThePartialFile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(HomeFragment.webView).getDownloadListener().onDownloadStart(address + "/half", "", "", "video/mp4", 0);
        File[] partial = new File[1];
        // Waits until the single file holds the first half, with the server still blocked on the
        // latch; the array lets the lambda hand the file out.
        waitFor(() -> {
            File[] files = folder.getRoot().listFiles();
            return files.length == 1 && (partial[0] = files[0]).length() > 0;
        });
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and deletes the partial file even though the transfer is still
        // open.
        progress.findViewById(R.id.cancel_btn).performClick();
        assertFalse(progress.isShowing());
        assertFalse(partial[0].exists());
        // Releases the server so that the cancelled transfer's thread can finish and release its
        // wake lock, which the next line waits for.
        rest.countDown();
        waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());

        // With the cancelled download no longer counted, the next one hides the bar at its end.
        shadowOf(HomeFragment.webView).getDownloadListener().onDownloadStart(address + "/clip", "", "", "video/mp4", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hide).performClick();
        waitFor(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.download).getVisibility());
    }

    @Test
    public void aDownloadEndsAfterTheMainScreenIsLeft() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(HomeFragment.webView).getDownloadListener().onDownloadStart(address + "/half", "", "", "video/mp4", 0);
        waitFor(() -> folder.getRoot().listFiles().length == 1 && folder.getRoot().listFiles()[0].length() > 0);
        // Destroys the main screen while the transfer is blocked halfway.
        main.pause().stop().destroy();
        // Once the server is released the download completes and the file holds the whole body,
        // with no activity left.
        rest.countDown();
        waitFor(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(media, Files.readAllBytes(folder.getRoot().listFiles()[0].toPath()));
    }

    @Test
    public void firstLaunchWalksThroughTheTutorial() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten seconds of main-looper time lets the first tutorial step appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Field title = TapTargetView.class.getDeclaredField("title");
        title.setAccessible(true);
        List<String> titles = new ArrayList<>();
        // The current tutorial step is the last child of the decor view; each is dismissed, and
        // 400 ms lets the next step be added, until the last child is no longer a step.
        for (View last = decor.getChildAt(decor.getChildCount() - 1); last instanceof TapTargetView;
             last = decor.getChildAt(decor.getChildCount() - 1)) {
            // The title is read from a private field of the library view, and the suffix records
            // whether the download button was on screen during that step.
            titles.add(title.get(last) + (MainActivity.downloadBtn.isShown() ? " (shown)" : ""));
            ((TapTargetView) last).dismiss(true);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        // The fifth step's runnable shows the download button for the sixth; the sixth hides it.
        assertEquals("[Your Toolbar, Open your Fibi Gallery, Search Button, Navigation Button, "
                + "How to Download media from facebook, Download Button (shown)]", titles.toString());
        assertEquals(View.GONE, MainActivity.downloadBtn.getVisibility());
        // After the first launch the stored launch count is 2; the default of 1 applies only if no
        // value was written.
        assertEquals(2, activity.getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE)
                .getInt("numberOfLaunch", 1));
    }

    @Test
    public void theFourthLaunchShowsNoTutorial() {
        // A stored count of 4 marks this start as the fourth launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE)
                .edit().putInt("numberOfLaunch", 4).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twelve seconds is longer than the first-launch test needed for its first step to appear,
        // yet no step is on top here.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
        // The static count reads 4 here, as set in the preferences before this start.
        assertEquals(4, MainActivity.numberOfLaunch);
    }
}
