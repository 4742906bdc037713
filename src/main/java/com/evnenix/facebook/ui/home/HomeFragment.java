/*
 * Shows the site at URL in a WebView and injects scripts so that holding a finger on an image or
 * video reports its address back through a JavaScript bridge, then downloads that address into the
 * app's media folder. onCreateView sets up scroll and pull-to-refresh handling and calls gotoFB,
 * which configures the WebView, its client and its listeners and loads the start page; it may also
 * schedule a subscription reminder and a first-launch tutorial. Injected scripts call processFile,
 * which stores fileSrc and briefly shows the shared download button. A click on that button, or a
 * download started by the page itself, runs a DownloadTask that streams the file, shows a progress
 * dialog and holds a wake lock until the task ends. Toolbar and status-bar state is shared with
 * MainActivity through static fields and is driven by scroll position, touches and timed Handler
 * callbacks.
 */
package com.evnenix.facebook.ui.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.evnenix.facebook.BillingActivity;
import com.evnenix.facebook.DetectConnection;
import com.evnenix.facebook.MainActivity;
import com.evnenix.facebook.R;
import com.evnenix.facebook.databinding.FragmentHomeBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import static com.evnenix.facebook.MainActivity.SwitchToAppLovin;
import static com.evnenix.facebook.MainActivity.SwitchToFaceBookAdNetWork;
import static com.evnenix.facebook.MainActivity.darkMode;
import static com.evnenix.facebook.MainActivity.downloadBtn;
import static com.evnenix.facebook.MainActivity.isActiveSubscription;
import static com.evnenix.facebook.MainActivity.isAdFreeAdId;
import static com.evnenix.facebook.MainActivity.isLimitSubInfo;
import static com.evnenix.facebook.MainActivity.isOpenSubActOnSubInfLimit;
import static com.evnenix.facebook.MainActivity.jsString;
import static com.evnenix.facebook.MainActivity.searchView;
import static com.evnenix.facebook.MainActivity.showInGallery;
import static com.evnenix.facebook.MainActivity.toolbar;

/**
 * Timed callbacks posted by this fragment check binding for null to learn that the view was
 * destroyed before they ran, because onDestroyView clears it.
 */
public class HomeFragment extends Fragment {

    /**
     * Static, so it keeps pointing at the most recently created view's WebView after
     * onDestroyView. Every listener and the WebViewClient reach the page through this field rather
     * than through binding.
     */
    public static WebView webView;
    private HomeViewModel homeViewModel;
    private FragmentHomeBinding binding;
    /**
     * Counts requests to show the toolbar. Each delayed hide captures the value at post time and
     * only hides if no newer request has raised it since.
     */
    public static int numCurrentClickTab = 0;
    /**
     * True while the toolbar must stay shown. It is set by scrolling past 280 px or by an expanded
     * search view, and cleared when the scroll returns to 280 px or less.
     */
    public static boolean isRemainVisible;
    /**
     * Stays true for three seconds after a long press, so the scroll listener does not hide the
     * toolbar during that window.
     */
    private boolean isShowToolBar;
    /**
     * Start page loaded at the end of gotoFB, and the initial value of failedUrl.
     */
    public static String URL = "https://facebook.com";
    /**
     * Media address for the next download. processFile and the download listener overwrite it, and
     * the download button reads it when clicked, not when it was shown.
     */
    private String fileSrc;
    /**
     * When true, SSL errors go to the default WebViewClient handling; when false, the request is
     * cancelled directly.
     */
    static boolean ASWP_CERT_VERIFICATION = true;
    public static final String FOLDER_NAME = "/Fibi/facebook/";
    String fileN = null;
    /**
     * True from view creation until the first delayed toolbar hide runs. While it is true, that
     * hide leaves the dark-mode status bar colour unchanged.
     */
    private boolean isNewFragment;
    /**
     * Number of DownloadTask instances between onPreExecute and onPostExecute or onCancelled. A
     * value of 1 in onPostExecute means the finishing task is the last one, so the small progress
     * bar can be hidden.
     */
    private int numDownloads;
    private Context context;
    Dialog downloadDialog;
    public static ProgressBar loading;
    /**
     * Cleared by runTimeOut and set by the download listener. If it is still false when loaderTask
     * fires five seconds later, the offline page is shown.
     */
    private boolean isPageLoadedComplete;
    /**
     * Running total of subscription reminders shown. It is loaded from and saved to preferences in
     * onCreateView and read again when the reminder's button is pressed.
     */
    private int noSucInformSub;
    private Activity activity;
    /**
     * Last http or https address the WebView navigated to, skipping the offline page; retry
     * reloads it. It starts at URL, so a retry before any navigation returns to the start page.
     */
    private String failedUrl = URL;
    /**
     * Cleared for 500 ms after a story page is entered, so the synthetic click injected there does
     * not pop up the download button.
     */
    private boolean allowShowBtn = true;

    /**
     * The order matters here: webView, context and activity are assigned before gotoFB and
     * showHomeViewTutorial use them. isNewFragment is reset so the first delayed hide does not
     * repaint the status bar.
     */
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        webView = binding.webView;
        context = requireContext();
        activity = requireActivity();
        // The observer body is empty, so changes to the view model's text have no visible effect
        // on this screen.
        homeViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
            }
        });
        isNewFragment = true;
        // View.OnScrollChangeListener exists only from API 23, so older devices get no
        // scroll-driven toolbar changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {

                    final Window window = getActivity().getWindow();
                    // Past 280 px of vertical scroll the toolbar is pinned visible; at or above
                    // that mark it hides unless a long press holds it. Example: scrollY 300 shows
                    // it and sets isRemainVisible; scrollY 100 with isShowToolBar false hides it
                    // and clears isRemainVisible.
                    if (scrollY > 280){
                        isRemainVisible = true;
                        toolbar.setVisibility(View.VISIBLE);
                        if (darkMode){
                            // Clearing the system UI flags drops the light-status-bar style, so
                            // light icons sit on the primary colour while the toolbar shows.
                            window.getDecorView().setSystemUiVisibility(0);
                            window.setStatusBarColor(getResources().getColor(R.color.primary));
                        }
                    }else {
                        if (!isShowToolBar) {
                            toolbar.setVisibility(View.GONE);
                            if (darkMode){
                                // From API 29 only the colour changes to darkBackground. Below
                                // that, the light-status-bar flag gives dark icons over the
                                // secondary colour.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                    getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.darkBackground));
                                }else {
                                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                    window.setStatusBarColor(getResources().getColor(R.color.secondary));
                                }
                            }
                        }
                        isRemainVisible = false;

                    }

                }
            });
        }

        loading = binding.loading;

        // A refresh reloads the page, shows the spinner and ends the swipe animation at once. From
        // then on the loading bar, not the swipe indicator, signals progress until onPageStarted
        // hides it.
        binding.pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                loading.setVisibility(View.VISIBLE);
                binding.pullToRefresh.setRefreshing(false);
            }
        });

        // Must run after webView is assigned above, since gotoFB configures and loads that
        // instance.
        gotoFB();

        SharedPreferences sharedPrefs = activity.getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE);
        // Custom script kept in preferences. onLoadResource injects it ahead of the built-in media
        // scripts; it is an empty string when nothing was saved.
        jsString = sharedPrefs.getString("jsString", "");

        // On API 21 to 28 the status bar gets dark icons (23 and up) or a low-profile style (21
        // and 22). API 29 and up keep what gotoFB set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }

        // The stored counter rises by one per view creation. Once a read value has reached 10, the
        // reminder is scheduled and the counter restarts, so a reminder comes on every eleventh
        // creation: read values 0 through 10 make one cycle.
        if (activity != null && !isActiveSubscription && !isAdFreeAdId) {
            int informSub = sharedPrefs.getInt("informSub", 0);
            noSucInformSub = sharedPrefs.getInt("noSucInformSub", 0);
            boolean canInform;
            // With isLimitSubInfo set, reminders stop once 10 have been shown in total. Without it
            // they continue indefinitely.
            if (isLimitSubInfo){
                canInform = noSucInformSub < 10;
            }else {
                canInform = true;
            }
            if (informSub >= 10 && canInform) {
                checkOutSubscriptions();
                // -1 plus the increment below stores 0, which restarts the cycle.
                informSub = -1;
                noSucInformSub++;
            }
            informSub++;
            // The two counters are saved on every creation, so the cadence carries across app
            // restarts.
            sharedPrefs.edit().putInt("informSub", informSub).apply();
            sharedPrefs.edit().putInt("noSucInformSub", noSucInformSub).apply();
        }
        // The tutorial is offered only while the launch count is at most 3. showHomeViewTutorial
        // raises and saves the count itself when it actually displays.
        if (activity != null && MainActivity.numberOfLaunch <= 3){
            showHomeViewTutorial();
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing binding is the signal that delayed callbacks and DownloadTask check before they
        // touch views.
        binding = null;
    }

    /**
     * Configures the shared WebView's settings, touch and long-press handlers, JavaScript bridge,
     * download listener, WebViewClient and cookies, then loads URL. It runs once per view
     * creation, and each call replaces the listeners and client set by the previous call.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void gotoFB() {
        webView.getSettings().setJavaScriptEnabled(true);
        @SuppressLint("RestrictedApi") WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setUseWideViewPort(true);
        webView.setHapticFeedbackEnabled(false);
        registerForContextMenu(webView);

        // On API 29 and up, dark mode uses WebView's force-dark setting plus a dark status bar
        // instead of changing page styles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && darkMode){
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.darkBackground));
        }

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets media start without a tap, which the injected script calling play() on videos
        // relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (darkMode){
            // On API 21 to 28, dark mode paints the system bars with the app colours and clears
            // the light-icon flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primary));
                getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.secondary));
            }
        }

        webView.setOnTouchListener(new View.OnTouchListener() {

            // Set by ACTION_MOVE and read by the hide posted on ACTION_DOWN, so a touch that turns
            // into a scroll within 100 ms does not hide the toolbar.
            boolean isTouchMoved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch that starts 100 px or more below the top disables pull-to-refresh
                    // until the finger lifts. Only gestures beginning near the top edge can
                    // therefore refresh the page.
                    if (event.getY() >= 100){
                        binding.pullToRefresh.setEnabled(false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Enabling Swipe Refresh Layout
                    binding.pullToRefresh.setEnabled(true);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // 100 ms after a touch lands, the toolbar hides unless the touch moved or the
                    // toolbar is pinned. In dark mode the status bar is first set back to the
                    // colours used while the toolbar is hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isRemainVisible && !isTouchMoved) {
                                if (darkMode){
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                        }else {
                                            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                                        }
                                        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.secondary));
                                    }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.darkBackground));
                                    }
                                }
                                toolbar.setVisibility(View.GONE);
                            }
                        }
                    },100);
                    // Reset right after posting. The runnable reads this field 100 ms later, by
                    // which time any ACTION_MOVE in the same gesture has set it again.
                    isTouchMoved = false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE){
                    isTouchMoved = true;
                }
                // Returning false leaves the event to the WebView, so scrolling, clicks and the
                // long-press listener still work.
                return false;
            }

        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Keeps the scroll listener from hiding the toolbar until the delayed runnable
                // below clears this flag.
                isShowToolBar = true;
                if (darkMode){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primary));
                    }
                }
                // Each long press takes a new ticket, and the hide posted below acts only if its
                // ticket is still the latest. Example: presses at 0 s and 2 s take tickets 1 and
                // 2, so the check at 3 s skips and the one at 5 s hides.
                numCurrentClickTab++;
                final int thisClickTab = numCurrentClickTab;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared three seconds after any press, even one whose ticket has since
                        // been overtaken.
                        isShowToolBar = false;
                        if (searchView != null) {
                            // An expanded search view pins the toolbar, so it never hides while
                            // the user is typing in it.
                            if (!searchView.isIconified()) {
                                isRemainVisible = true;
                            }
                            if (!isRemainVisible && thisClickTab == numCurrentClickTab) {
                                toolbar.setVisibility(View.GONE);
                                // Status bar colours are restored only after the first hide
                                // following view creation, and only while the view still exists.
                                if (darkMode && !isNewFragment){
                                    if (binding != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                            } else {
                                                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                                            }
                                            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.secondary));
                                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.darkBackground));
                                        }
                                    }
                                }
                                isNewFragment = false;
                            }
                        }
                    }
                },3000);
                return false;
            }
        });

        // On API 21 to 28 the window draws its own bar backgrounds in white, and mixed http
        // content is allowed. The else branch covers API 19 and 20 and API 29 and up, which only
        // get the hardware layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }
        webView.setVerticalScrollBarEnabled(false);
        // Exposes this fragment's @JavascriptInterface methods (processFile, showDownloadBtn,
        // retry, mobileData and wifi) to page scripts under the name MyApp. Every injected script
        // reports media through MyApp.processFile.
        webView.addJavascriptInterface(this, "MyApp");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                fileSrc = url;
                newDownload(url);
                isPageLoadedComplete = true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webView != null) {
                    return url_actions(view, url);
                }
                return false;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (webView != null) {
                    return url_actions(view, request.getUrl().toString());
                }
                return false;
            }


            // User have finished loading the page
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                Log.e("WEBVIEWFIN", url);
                super.onPageFinished(view, url);
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                if (webView != null){
                    if (jsString != null) {
                        // The stored custom script runs before the built-in ones.
                        webView.loadUrl("javascript:" + jsString);
                    }
                    // Holding a block that carries data-video-url reports that attribute's value.
                    webView.loadUrl("javascript: (function prepareTouchVid() { var touchVideoList = document.querySelectorAll('div[data-video-url]');for(var i=0;i<touchVideoList.length; i++){var pressTimer; touchVideoList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});touchVideoList[i].addEventListener('touchstart' , function(e){e.stopPropagation(); var el = this; pressTimer = window.setTimeout(function (){MyApp.processFile(el.getAttribute('data-video-url'), '');}, 500);});}})()");
                    // Holding a video element reports its src.
                    webView.loadUrl("javascript: (function prepareTouchVideo() { var touchVideoList = document.querySelectorAll('video');for(var i=0;i<touchVideoList.length; i++){var pressTimer; touchVideoList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});touchVideoList[i].addEventListener('touchstart' , function(e){e.stopPropagation(); var el = this; pressTimer = window.setTimeout(function (){MyApp.processFile(el.src, '');}, 500);});}})()");
                    // Holding a '.m' tile without data-video-url reports the src of its first
                    // nested 'div img'.
                    webView.loadUrl("javascript: (function prepareTouchVideo() { var touchVideoList = document.querySelectorAll('.m');for(var i=0;i<touchVideoList.length; i++){var pressTimer; touchVideoList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});touchVideoList[i].addEventListener('touchstart' , function(e){e.stopPropagation(); var sigil = this.querySelector('div img'); if(this.getAttribute('data-video-url') == undefined){ pressTimer = window.setTimeout(function (){MyApp.processFile(sigil.src, '');}, 500);}});}})()");
                    // Listens on the whole document: any hold reports the src of the first 'div
                    // img' found in the document.
                    webView.loadUrl("javascript:  (function prepareHighPic(){var pressTimer; document.addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});document.addEventListener('touchstart' , function(e){e.stopPropagation(); var sigil = this.querySelector('div img'); pressTimer = window.setTimeout(function (){MyApp.processFile(sigil.src, '');}, 500);});})()");
                    // When an element with class JkC_e is present, every video on the page is told
                    // to play.
                    webView.loadUrl("javascript: if(document.querySelector('.JkC_e') != null){var VideoList = document.getElementsByTagName(\"VIDEO\");for(var i =0;VideoList.length>i;i++){VideoList[i].play();}}");
                    // Inline video blocks inside a videoDiv parent report the src from their
                    // data-store JSON when clicked, without waiting for a hold.
                    webView.loadUrl("javascript: (function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1 && el[i].parentElement.classList.contains('videoDiv')){console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].addEventListener(\"click\", function(){MyApp.processFile(jsonData['src'],'');});}}})()");

                    // Every img reports its own src after a 500 ms hold.
                    webView.loadUrl("javascript: var imageList = document.querySelectorAll(\"img\");for(var i =0;imageList.length>i;i++){var pressTimer;imageList[i].addEventListener('touchstart', function (){var src = this.src;pressTimer = window.setTimeout(function (){MyApp.processFile(src,'');}, 500);});imageList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});}");
                    // Product image blocks report the src of their last child on click.
                    webView.loadUrl("javascript: (function prepareFbProductImage() {var fbProductImageList = document.querySelectorAll(\"._i81\");for(var i =0;fbProductImageList.length>i;i++){fbProductImageList[i].addEventListener(\"click\", function (){MyApp.processFile(this.lastChild.src,'');});}})()");
                    // '._2b-9' blocks whose last child has the class picture report that child's
                    // src after a hold.
                    webView.loadUrl("javascript: var fbImageList = document.querySelectorAll(\"._2b-9\");for(var i =0;fbImageList.length>i;i++){if(fbImageList[i].lastChild.classList.contains('picture')){var pressTimer;fbImageList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});fbImageList[i].addEventListener('touchstart', function (){var el = this;pressTimer = window.setTimeout(function (){MyApp.processFile(el.lastChild.src,'');}, 500);});}}");
                    // The data-store JSON is read from the first child, or else from the
                    // grandchild, and its imgsrc field is reported.
                    webView.loadUrl("javascript: (function prepareImage() {var imageList = document.querySelectorAll('._57-o');for(var i=0;i<imageList.length; i++){var pressTimer;imageList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});imageList[i].addEventListener('touchstart', function(){if(this.firstChild.hasAttribute(\"data-store\")){var childElement = this.firstChild;}else if(this.firstChild.firstChild.hasAttribute(\"data-store\")){var childElement = this.firstChild.firstChild;}var jsonData = JSON.parse(childElement.dataset.store);pressTimer = window.setTimeout(function (){MyApp.processFile(jsonData['imgsrc'],'');}, 500);});}})()");
                    // When a video starts playing, its parent's data-store JSON supplies the src
                    // and videoID passed to processFile.
                    webView.loadUrl("javascript: var fbVideoList = document.getElementsByTagName(\"VIDEO\");for(var i =0;fbVideoList.length>i;i++){fbVideoList[i].onplay = function (){var jsonData = JSON.parse(this.parentElement.getAttribute('data-store'));MyApp.processFile(jsonData['src'],jsonData['videoID']);}}");
                    // Pages whose address lacks the host word checked here just report each
                    // video's src on play. Pages on the host get handlers that read CSS background
                    // images instead.
                    if (!webView.getUrl().contains("facebook")){
                        webView.loadUrl("javascript: var videoList = document.getElementsByTagName(\"VIDEO\");for(var i =0;videoList.length>i;i++){videoList[i].onplay = function (){MyApp.processFile(this.src,'');}}");
                    }else {

                        //For ad
                        webView.loadUrl("javascript: (function prepareFbAdImgEl() {var pressTimer;var fbAdImgList = document.querySelectorAll(\"._2rea\");for(var i =0;fbAdImgList.length>i;i++){fbAdImgList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});fbAdImgList[i].addEventListener('touchstart' , function(){var el = this; pressTimer = window.setTimeout(function (){var img = el.firstChild.firstChild,style = img.currentStyle || window.getComputedStyle(img, false),bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");if(bi!=''){MyApp.processFile(bi, '');}}, 500);});}})();");
                        // Background images are pulled from computed CSS: slice(4, -1) strips
                        // 'url(' and ')', then the quotes are removed. Example: url("p.jpg")
                        // becomes p.jpg, and an empty result is not reported.
                        webView.loadUrl("javascript: (function prepareTargetAdImgEl() {var pressTimer;var targetImgList = document.querySelectorAll('._55wo._4o58');for(var i =0;targetImgList.length>i;i++){targetImgList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});targetImgList[i].addEventListener('touchstart' , function(){var el = this; pressTimer = window.setTimeout(function (){var img = el.querySelector('.img'),style = img.currentStyle || window.getComputedStyle(img, false),bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");if(bi!=''){MyApp.processFile(bi, '');}}, 500);});}})();");
                        webView.loadUrl("javascript: (function prepareTargetImgEl() {var pressTimer;var targetImgList = document.querySelectorAll(\"a\");for(var i =0;targetImgList.length>i;i++){targetImgList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});targetImgList[i].addEventListener('touchstart' , function(){var el = this; pressTimer = window.setTimeout(function (){var img = el.firstChild.firstChild,style = img.currentStyle || window.getComputedStyle(img, false),bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");if(bi!=''){MyApp.processFile(bi, '');}}, 500);});}})();");
                        webView.loadUrl("javascript: (function prepareSingleImgEl() {var pressTimer;var singleImgList = document.querySelectorAll(\"._50xr\");for(var i =0;singleImgList.length>i;i++){singleImgList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});singleImgList[i].addEventListener('touchstart' , function(){var el = this; pressTimer = window.setTimeout(function (){var img = el.firstChild,style = img.currentStyle || window.getComputedStyle(img, false),bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");if(bi!=''){MyApp.processFile(bi, '');}}, 500);});}})();");
                    }
                    // Blocks whose data-sigil contains inlineVideo report the src from their
                    // data-store JSON after a 500 ms hold.
                    webView.loadUrl("javascript: (function prepareTouchVideo() { var touchVideoList = document.querySelectorAll('div[data-sigil]');for(var i=0;i<touchVideoList.length; i++){var sigil = touchVideoList[i].dataset.sigil;var pressTimer;if(sigil.indexOf('inlineVideo') > -1){console.log(i);touchVideoList[i].addEventListener('touchend', function(){clearTimeout(pressTimer);return false;});touchVideoList[i].addEventListener('touchstart' , function(){var jsonData = JSON.parse(this.dataset.store);pressTimer = window.setTimeout(function (){MyApp.processFile(jsonData['src'],'');}, 500);});}}})()");

                    //For story
                    if (webView.getUrl().contains("facebook.com/stories/") || webView.getUrl().contains("facebook.com/story/") || webView.getUrl().contains("facebook.com/profile/featured/")){
                        // On story and featured-profile pages each video takes its sibling image
                        // as a poster, and on play its opacity is set back to 1 after one second.
                        // That undoes the style that hides videos, added in
                        // doUpdateVisitedHistory.
                        webView.loadUrl("javascript: (function(){var fbVideoList = document.querySelectorAll(\"._2b-9\");for(var i =0;fbVideoList.length>i;i++){var videoChild = fbVideoList[i].querySelector('video');var imgChild = fbVideoList[i].querySelector('img');fbVideoList[i].addEventListener('touchend', function(){return false;});fbVideoList[i].addEventListener('touchstart', function(){});if(videoChild!=null){videoChild.poster=imgChild.src;videoChild.onplay=function(){var isShown;var el = this.querySelector('video');window.setTimeout(function (){isShown=true;el.style.opacity = '1';}, 1000);}}}})()");
                    }else{
                        // On other pages, when a video begins loading, the CSS background image of
                        // the first '.img' under its parent becomes its poster.
                        webView.loadUrl("javascript: var fbVideoList = document.getElementsByTagName(\"VIDEO\");for(var i =0;fbVideoList.length>i;i++){fbVideoList[i].onloadstart = function (){;var img = this.parentElement.querySelectorAll('.img')[0],style = img.currentStyle || window.getComputedStyle(img, false),bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");this.poster=bi;}}");
                    }
                }

            }
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (webView != null && getContext() != null) {
                    if (!DetectConnection.isInternetAvailable(requireContext()) && !url.equals("file:///android_asset/error.html")) {
                        webView.loadUrl("file:///android_asset/error.html");
                    }
                    // Appends a style that hides every video unless the page's isShown variable is
                    // true. The story script's delayed opacity change reveals them again.
                    webView.loadUrl("javascript: if(isShown != true){document.querySelectorAll(\"body\")[0].insertAdjacentHTML('afterend',\"<style>video{opacity:0;}<\\/style>\");}");
                    if (webView.getUrl().contains("facebook.com/stories/") || webView.getUrl().contains("facebook.com/story/") || webView.getUrl().contains("facebook.com/profile/featured/")){
                        allowShowBtn = false;
                        // Dispatches a synthetic click on the first '._1o0y' element. allowShowBtn
                        // stays false for 500 ms so the click cannot raise the download button.
                        webView.loadUrl("javascript:(function(){l=document.querySelector('._1o0y');e=document.createEvent('HTMLEvents');e.initEvent('click',true,true);l.dispatchEvent(e);})()");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                allowShowBtn = true;
                            }
                        },500);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // In light mode, story pages get black status and navigation bars after
                        // 500 ms. Other pages get primary-coloured bars with dark icons from API
                        // 23, or the low-profile style on 21 and 22.
                        if ((webView.getUrl().contains("facebook.com/stories/") || webView.getUrl().contains("facebook.com/story/") || webView.getUrl().contains("facebook.com/profile/featured/")) && !darkMode) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                                    getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
                                    getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.black));
                                }
                            }, 500);
                        } else {
                            if (!darkMode) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                }else {
                                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                                }
                                getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.primary));
                                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primary));
                            }
                        }
                    }
                }
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (ASWP_CERT_VERIFICATION) {
                    super.onReceivedSslError(view, handler, error);
                } else {
                    handler.cancel();
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorPage();
                if (binding != null) {
                    Toast.makeText(getContext(), getString(R.string.went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        CookieManager cookieManager = CookieManager.getInstance();
        // Before API 21, CookieManager needs a CookieSyncManager instance to exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getContext());
        }
        cookieManager.setAcceptCookie(true);

        // Loaded last, so the client, bridge and listeners are already installed when the first
        // page starts.
        webView.loadUrl(URL);
    }

    /**
     * Returns true to stop the WebView from loading the address itself. Non-http schemes are
     * handed to the system as intents; failures to parse or start them are swallowed, but the
     * navigation is still consumed, so the WebView never tries to show them.
     */
    private boolean url_actions(WebView view, String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            Intent intent;
            try {
                // With URI_INTENT_SCHEME, an intent: address is decoded into its action and
                // extras. Any other scheme becomes an ACTION_VIEW intent carrying the address as
                // data.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // only let web links open activities that accept browsable intents
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector means the system resolves the intent only by
                // action, data and categories, never by an explicit target named in the address.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                webView.stopLoading();
            } catch (Exception e) {
                webView.stopLoading();
                return true;
            }
            return true;
        } else {
            // Navigations to the offline page are not remembered as failedUrl, so retry keeps the
            // last real address; instead the spinner is shown.
            if (!url.equals("file:///android_asset/error.html")){
                failedUrl = url;
            }else {
                loading.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    /**
     * Picks the largest 1024-based unit not exceeding the size. Example: 1536 gives log1024 ≈
     * 1.06, so group 1 and 1536/1024 = 1.5, producing "1.5 kB". A size of 0 or the -1 used for an
     * unknown length returns "0bit". An int never exceeds index 3 (GB).
     */
    public static String readableFileSize(int size) {
        if (size <= 0) return "0bit";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        final int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /*========================AsyncTask for Downloading==============================*/
    public void newDownload(String source) {
        // Each call creates a separate task, so several downloads can run at the same time, each
        // counted in numDownloads.
        new DownloadTask(getContext()).execute(source);
    }

    @JavascriptInterface
    public void processFile(String data, String videoId) {
        Log.e("WEBVIEWJS", "RUN");
        Log.e("WEBVIEWJS", data);
        fileSrc = data;

        if (allowShowBtn){
            showMyDownloadBtn();
        }
    }

    @JavascriptInterface
    public void showDownloadBtn(){
        showMyDownloadBtn();
    }

    @JavascriptInterface
    public void retry(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.VISIBLE);
                // Html.fromHtml decodes entities such as &amp; into &, and toJsString then turns
                // the address into a quoted literal. location.replace swaps out the current
                // history entry, so going back does not return to the offline page.
                webView.loadUrl("javascript: location.replace("+ toJsString(Html.fromHtml(failedUrl).toString()) +")") ;
            }
        });

    }

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.append('"').toString();
    }

    @JavascriptInterface
    public void mobileData(){
        // Opens the system screen for mobile network operator settings.
        getActivity().startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
    }

    @JavascriptInterface
    public void wifi(){
        // Opens the system Wi-Fi settings screen.
        getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Shows the download button for three seconds and replaces its click listener on each call. A
     * newer call restarts the window: calls at 0 s and 2 s make only the check at 5 s hide the
     * button.
     */
    private void showMyDownloadBtn() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadBtn.setVisibility(View.VISIBLE);
                    numCurrentClickForDownload++;
                    final int thisClickForDownload = numCurrentClickForDownload;
                    downloadBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext(), "Downloading", Toast.LENGTH_SHORT).show();
                            // If either alternative ad network flag is set, an interstitial ad is
                            // shown; otherwise a rewarded interstitial is shown. The download
                            // starts in both cases without waiting for the ad.
                            if (SwitchToFaceBookAdNetWork || SwitchToAppLovin) {
                                MainActivity.showInterstitialAd(getActivity());
                            }else {
                                MainActivity.showRewardedInterstitialAd(getActivity());
                            }
                            // Reads fileSrc at click time, so it downloads the most recently
                            // reported address.
                            newDownload(fileSrc);
                        }
                    });

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (numCurrentClickForDownload == thisClickForDownload) {
                                downloadBtn.setVisibility(View.GONE);
                            }
                        }
                    }, 3000);
                }
            });

    }

    /**
     * Ticket counter for showMyDownloadBtn; only the hide that carries the latest ticket removes
     * the button.
     */
    private int numCurrentClickForDownload;

    /**
     * Runs on the Timer's own thread, so the check and any UI changes are posted to the UI thread.
     * The task is skipped when the fragment is no longer attached to an activity.
     */
    class loaderTask extends TimerTask {

        @Override
        public void run() {
                Runnable timeUpRunnable = new Runnable() {
                    public void run() {
                        System.out.println("Times Up");
                        if (!isPageLoadedComplete) {
                            Toast.makeText(getContext(), "Connect to a stronger network!", Toast.LENGTH_SHORT).show();
                            showErrorPage();
                        }
                    }
                };
                if (getActivity() != null) {
                    getActivity().runOnUiThread(timeUpRunnable);
                }
        }
    }

    /**
     * Loads every clicked address inside the WebView itself and returns true so the default
     * handling is skipped.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url);
            return true;
        }
    }

    /**
     * Streams one URL to a new file in MainActivity.PATH_DIRECTORY. doInBackground returns null on
     * success and an error message on failure, which decides the toast and gallery call in
     * onPostExecute.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Assigned in onPreExecute, which AsyncTask runs on the UI thread before doInBackground
         * starts, so the background code can post text to it.
         */
        private TextView fileSize;
        private NumberProgressBar numberProgressBar;
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        /**
         * Written on the worker thread once the name is known. The cancel button deletes it only
         * if it has already been set.
         */
        private File file;
        private String readableFileSize;


        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sources) {
            HttpURLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(sources[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // An unknown length of -1 is shown as "0bit".
                readableFileSize = readableFileSize(fileLength);
                // The size label is a view, so it is updated on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileSize.setText(readableFileSize);
                    }
                });
                // The part of the content type after the slash becomes the extension. Example:
                // video/mp4 gives ".mp4".
                String gottenFileType = "." + connection.getContentType().split("/")[1];

                // download the file
                input = connection.getInputStream();
                // The name prefix follows the content type's main part, and anything other than
                // video or image is named as audio. The first 10 characters of a random UUID are 8
                // hex digits, a hyphen and one more hex digit, e.g. Fibi_IMG_1a2b3c4d-5.jpeg.
                if (connection.getContentType().startsWith("video")) {
                    fileN =  "Fibi_VID_" + UUID.randomUUID().toString().substring(0, 10) + gottenFileType;
                } else if (connection.getContentType().startsWith("image")) {
                    fileN =  "Fibi_IMG_" + UUID.randomUUID().toString().substring(0, 10) + gottenFileType;
                } else {
                    fileN = "Fibi_AUD_" + UUID.randomUUID().toString().substring(0, 10) + gottenFileType;
                }
                // The target folder is checked before the file is opened in it.
                MainActivity.checkFolder();
                file = new File(MainActivity.PATH_DIRECTORY, fileN);

                output = new FileOutputStream(file);
                // Copies 4096 bytes at a time and reports progress after each read.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the download has been cancelled
                    if (isCancelled()) {
                        input.close();
                        // After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so
                        // this null never reaches the success path.
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow even near the int length
                    // limit. Example: 2048 of 8192 bytes publishes 25.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including one from a missing content type or an unreachable
                // address, is returned as text and reported as a failed download.
                return e.toString();
            } finally {
                // Runs on every path, including the early returns, so both streams are closed and
                // the connection is released.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            numDownloads++;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // A partial wake lock keeps the CPU running with the screen off. It is released in
            // onPostExecute or onCancelled, whichever AsyncTask calls.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();

            View downloading = LayoutInflater.from(getContext()).inflate(R.layout.progress_dialog, null);
            downloadDialog = new Dialog(getContext(), R.style.ProgressDialog);
            downloadDialog.setContentView(downloading);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(downloadDialog.getWindow().getAttributes());
            // Full screen width and 65% of the height. Example: a 1080 by 2000 px display gives a
            // 1080 by 1300 dialog.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);
            downloadDialog.getWindow().setAttributes(layoutParams);

            Button cancel = downloading.findViewById(R.id.cancel_btn);
            ImageButton hide = downloading.findViewById(R.id.hide);
            fileSize = downloading.findViewById(R.id.fileSize);
            cancel.setOnClickListener(new View.OnClickListener() {
                // cancel(true) interrupts the worker, then the dialog closes and any partly
                // written file is removed.
                @Override
                public void onClick(View v) {
                    cancel(true);
                    downloadDialog.dismiss();
                    if (file != null) {
                        file.delete();
                    }
                }
            });

            hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding only closes the dialog. The download continues, and its progress
                    // shows on the small bar in the fragment layout.
                    downloadDialog.dismiss();
                    binding.download.setVisibility(View.VISIBLE);
                }
            });
            // The dialog can only be closed with its own buttons, not by back or an outside touch.
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            numberProgressBar = downloading.findViewById(R.id.number_progress_bar);
            numberProgressBar.setProgress(0);
            numberProgressBar.setMax(100);

            binding.download.setProgress(0);
            numberProgressBar.setMax(100);

            downloadDialog.show();
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            numberProgressBar.setProgress(progress[0]);
            if (binding != null) {
                binding.download.setProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The wake lock is released first so it is freed whatever happens with the views
            // below.
            mWakeLock.release();
            downloadDialog.dismiss();
            if (numDownloads == 1) {
                downloadDialog.dismiss();
            }
            if (result != null) {
                Toast.makeText(context, "Download Failed", Toast.LENGTH_LONG).show();
            } else {
                // numDownloads is still counting this task, so 1 means no other download is
                // running and the small bar can go.
                if (numDownloads == 1 && binding != null) {
                    binding.download.setVisibility(View.GONE);
                }
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                // file is set on every success path, since doInBackground returns null
                // successfully only after opening it.
                showInGallery(context, file.getPath());
            }
            numDownloads--;
        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls this instead of onPostExecute after cancel, so the lock and counter
            // must be settled here.
            mWakeLock.release();
            numDownloads--;
        }
    }

    public void runTimeOut() {
        // Clears the flag and fires loaderTask once, five seconds later, on a new Timer thread.
        isPageLoadedComplete = false;
        Timer timer = new Timer();
        timer.schedule(new loaderTask(), 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Videos are paused through script before the WebView itself is paused, so playback stops
        // even if the page keeps its own media state.
        webView.loadUrl("javascript: var VideoList = document.getElementsByTagName(\"VIDEO\");for(var i =0;VideoList.length>i;i++){VideoList[i].pause();}");
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    public void showErrorPage() {
        // Loads the bundled offline page. url_actions shows the spinner for this address, and
        // doUpdateVisitedHistory does not redirect it again.
        webView.loadUrl("file:///android_asset/error.html");
    }

    private void showHomeViewTutorial(){
        // Waits 10 s, then polls every second while the page address contains /signup. It stops if
        // the view is destroyed, and shows the steps once another page is open.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!webView.getUrl().contains("/signup") && binding != null) {
                    List<TutorialView> views = new ArrayList<>();
                    toolbar.setVisibility(View.VISIBLE);
                    if (darkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        activity.getWindow().setStatusBarColor(getResources().getColor(R.color.primary));
                    }

                    // Shared by several steps so the toolbar and its dark-mode status bar are
                    // visible again before each of those steps.
                    final Runnable showToolbar = new Runnable() {
                        @Override
                        public void run() {
                            toolbar.setVisibility(View.VISIBLE);
                            if (darkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                                activity.getWindow().setStatusBarColor(getResources().getColor(R.color.primary));
                            }
                        }
                    };

                    // Only the first step is marked cancelable; every step carries a runnable.
                    views.add(new TutorialView(toolbar, "Your Toolbar", "To make this tool bar visible, Touch-hold on the main screen.").runnable(showToolbar).cancelable(true));
                    views.add(new TutorialView(toolbar.findViewById(R.id.gallery), "Open your Fibi Gallery", "Click on this button to access your saved media files.").runnable(showToolbar));
                    views.add(new TutorialView(toolbar.findViewById(R.id.search_bar), "Search Button", "Click this button to paste your facebook links").runnable(showToolbar));
                    // The toolbar's second child is used as the target for the navigation step.
                    views.add(new TutorialView(toolbar.getChildAt(1), "Navigation Button", "Click this button to slide out the navigation bar and checkout other features and cool apps you might be interested in.").runnable(new Runnable() {
                        @Override
                        public void run() {
                            binding.downloadDemo.setVisibility(View.VISIBLE);
                            showToolbar.run();
                        }
                    }));
                    views.add(new TutorialView(binding.downloadDemo, "How to Download media from facebook", "Touch-hold on the media file you wish to download and wait for the download button to appear at the bottom right.")
                            .runnable(new Runnable() {
                                @Override
                                public void run() {
                                    binding.downloadDemo.setVisibility(View.GONE);
                                    downloadBtn.setVisibility(View.VISIBLE);
                                }
                            }).transparentTarget(false));
                    views.add(new TutorialView(downloadBtn, "Download Button", "Once this button appears, click on it to start downloading the media file.")
                            .runnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The final step shows the toolbar and then schedules
                                            // its usual three-second hide, the same way a long
                                            // press does.
                                            setWebViewLongClickEvent();
                                            binding.downloadDemo.setVisibility(View.GONE);
                                            downloadBtn.setVisibility(View.GONE);
                                        }
                                    }
                            )
                    );

                    // Passes the steps with index 0 as the starting step.
                    MainActivity.showTutorial(context, views, 0);

                    // Counted only when the tutorial actually displays, so time spent on the
                    // sign-up page does not use up one of the three launches.
                    MainActivity.numberOfLaunch++;
                    activity.getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE).edit().putInt("numberOfLaunch", MainActivity.numberOfLaunch).apply();
                }else if (binding != null) {
                    handler.postDelayed(this, 1000);
                }
            }
        },10000);


    }

    /**
     * Repeats the long-press toolbar logic without setting isShowToolBar. The toolbar is shown at
     * once and hidden after three seconds unless it is pinned or a newer request took a ticket.
     */
    private void setWebViewLongClickEvent(){
        toolbar.setVisibility(View.VISIBLE);
        if (darkMode){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primary));
            }
        }
        numCurrentClickTab++;
        final int thisClickTab = numCurrentClickTab;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchView != null) {
                    if (!searchView.isIconified()) {
                        isRemainVisible = true;
                    }
                    if (!isRemainVisible && thisClickTab == numCurrentClickTab) {
                        toolbar.setVisibility(View.GONE);
                        if (darkMode && !isNewFragment){
                            if (binding != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                    } else {
                                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                                    }
                                    getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.secondary));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.darkBackground));
                                }
                            }
                        }
                        isNewFragment = false;
                    }
                }
            }
        },3000);
    }

    private void checkOutSubscriptions(){
        // The dialog appears 30 s after view creation, and only if the fragment is still attached
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);
                    alertDialogBuilderUserInput.setTitle("Checkout subscription packages.");
                    alertDialogBuilderUserInput.setMessage(Html.fromHtml("Hello Dear, please checkout our available Subscription packages.<br> By subscribing to any of these packages, <b><span style='color:red;'>ads</span></b>  of any kind will stop showing on this app until your plan elapses.<br><br>Much Love\uD83C\uDF38 to <b>You</b> from <b><span style='color:#1D9BF0;'>Fibi Technologies.</span></b>"));
                    alertDialogBuilderUserInput.setCancelable(false);
                    alertDialogBuilderUserInput.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            boolean isOpen;
                            // When isOpenSubActOnSubInfLimit is false, the billing screen opens
                            // only while fewer than 10 reminders have been counted. onCreateView
                            // increments the count before this dialog shows.
                            if (isOpenSubActOnSubInfLimit){
                                isOpen = true;
                            }else {
                                isOpen = noSucInformSub < 10;
                            }
                            if (isOpen) {
                                try {
                                    // A failure to start the billing screen is logged and ignored,
                                    // leaving the user on this screen.
                                    startActivity(new Intent(getContext(), BillingActivity.class));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
                    alertDialogAndroid.show();
                }
            }
        },30000);

    }

    /**
     * One tutorial step: the view to highlight, its title and text, and optional settings. The
     * setters return the same object so they can be chained after the constructor.
     */
    public static class TutorialView {
        public String title;
        public String description;
        public View view;
        public Runnable runnable;
        public boolean cancelable;
        /**
         * Defaults to true; cancelable defaults to false and runnable to null until set.
         */
        public boolean transparentTarget = true;

        public TutorialView(View view, String title, String description) {
            this.view = view;
            this.title = title;
            this.description = description;
        }

        public TutorialView runnable(Runnable runnable) {
            this.runnable = runnable;
            return this;
        }

        public TutorialView transparentTarget(boolean transparentTarget) {
            this.transparentTarget = transparentTarget;
            return this;
        }

        public TutorialView cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

    }
}
