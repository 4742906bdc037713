/*
 * Shows a list of files as swipeable full-screen pages in a ViewPager2, one RecyclerView item per
 * file. Each page first shows the file as a bitmap through Glide. When the type guessed from the
 * simplified name is video and unMute is set, the page also loads the file into a VideoView and
 * wires playback gestures: tap to play or pause, double-tap thirds for 5 s seeks, horizontal
 * swipes for 1 s seeks, left-edge swipes for brightness, and lock and grab modes that stop paging.
 * Share, save, delete and rotate buttons act on the file. Rotation state and the page position sit
 * in an activity-scoped VPagerAdapterModel, and playback position, duration, path, pause flag and
 * brightness persist in SharedPreferences through CurrentProperties.
 */
package com.evnenix.facebook;

import static android.media.MediaPlayer.SEEK_CLOSEST;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.MrecView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ortiz.touchview.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that binds each file to a page. The pages share its fields (current player, load delay,
 * tap counter, brightness), so one page's actions can change how the next page loads or seeks.
 */
public class VPagerAdapter extends RecyclerView.Adapter<VPagerAdapter.FilesAdapter> {

    /**
     * Pager hosting the pages. The adapter turns off its user input while an image is zoomed, a
     * video is locked or grabbed, or the screen is in landscape. It also moves the pager one page
     * on when a video ends.
     */
    private ViewPager2 fileViewPager;
    /**
     * Index of the page the pager was opened on. When a holder at this position binds, unMute
     * becomes true, so the first page's video loads and starts.
     */
    private final int currentItem;
    private Activity activity;
    private final Context context;
    /**
     * Player of the most recently prepared video on any page. onPause and the speed sheet use it,
     * so the adapter itself can pause or change the speed of the page that last started.
     */
    public MediaPlayer thisMediaPlayer;
    /**
     * Same player as thisMediaPlayer. The double-tap, swipe and seek-bar seeks use it. It stays
     * null until the first onPrepared with unMute true, and each seek checks for that.
     */
    MediaPlayer thisVideo;
    /**
     * Gate for video playback. setFileData only sets up a VideoView while this is true, and
     * onPrepared only starts the player while it is true. It is set on the opening page and after
     * a rotation.
     */
    boolean unMute;
    /**
     * True from a double-tap seek until that tap's 1 s timer runs out. While true, a single tap
     * does not show the controls, and the lift timer on the controls hides them.
     */
    private boolean isDoubleTap;
    /**
     * Milliseconds to wait before handing the URI to the VideoView. It starts at 100, becomes 1000
     * once a load runs, 700 after a prepare and 0 after a video completes. The loading spinner
     * only shows while it is nonzero.
     */
    private int delay = 100;
    /**
     * Screen brightness on a 0–255 scale. The start value 122 matches the default in
     * CurrentProperties. Each video page reloads it from preferences, and the left-edge swipe and
     * the vertical bar both change it.
     */
    private int brightness = 122;
    /**
     * Counter shared by the delayed hide tasks. Each tap bumps it and captures the new value, and
     * a task only acts if the value is unchanged. Example: taps at 0 s and 1.5 s capture 1 and 2,
     * so at 2 s the first task sees 2 ≠ 1 and does nothing.
     */
    private int numCurrentClick;
    /**
     * Files shown, one per page. notifyChange and the delete dialog replace this array with only
     * the files that still exist.
     */
    File[] files;

    /**
     * Activity-scoped view model holding isChanged, isOnPortrait and the page position. It carries
     * the rotate state across the activity being recreated.
     */
    VPagerAdapterModel vPagerAdapterModel;

    /**
     * The context must be a FragmentActivity and later also an AppCompatActivity. It is cast to
     * Activity, FragmentActivity and AppCompatActivity, and any other context fails with
     * ClassCastException.
     */
    public VPagerAdapter(ViewPager2 fileViewPager, FirstFragment firstFragment, Context context, File[] files, int currentItem) {
        this.fileViewPager = fileViewPager;
        this.files = files;
        this.context = context;
        this.activity = (Activity) context;
        this.currentItem = currentItem;
        // ViewModelProviders.of with the activity scopes the model to the activity, so the same
        // instance comes back after a configuration change such as rotation.
        vPagerAdapterModel = ViewModelProviders.of(((FragmentActivity)context)).get(VPagerAdapterModel.class);

    }

    /**
     * Drops files that no longer exist on disk, then rebinds every page. Example: five files with
     * two removed elsewhere leave an array of three, and getItemCount then returns 3.
     */
    public void notifyChange() {
        List<File> fileList = new ArrayList<>();
        for (File file : files) {
            if (file.exists()) {
                fileList.add(file);
            }
        }
        // The filtered array replaces the field, so pages after a removed file move down one
        // position.
        files = fileList.toArray(new File[fileList.size()]);
        notifyDataSetChanged();
    }

    @Override
    public FilesAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every page inflates view_recycle_item, which holds the image, the video, the control
        // overlay and the ad slot.
        return new FilesAdapter(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recycle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FilesAdapter holder, int position) {
        // All listeners and timers for the page are wired again on each bind, for the file at this
        // position.
        holder.setFileData(context, files[position], position);
        // The holder is never recycled, so its listeners, pending handlers and flags (isGrab,
        // isLocked, isLongVideo) stay with this one file and never carry over to another file's
        // view.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return files.length;
    }


    /**
     * Holder for one page. It is a non-static inner class, so it reads and writes the adapter's
     * shared fields such as files, delay, unMute, thisVideo and numCurrentClick.
     */
    public class FilesAdapter extends RecyclerView.ViewHolder {
        /**
         * True after showControl and false after hideControl. A single tap outside the middle
         * third uses it to switch between the two.
         */
        private boolean isShowControl;
        /**
         * True while paging is held by the hand button or by landscape playback. Only while it is
         * true can a left-edge vertical swipe change brightness, and leaving lock mode only turns
         * paging back on when it is false.
         */
        private boolean isGrab;
        /**
         * Lock mode, entered through unlockControl. While it is set, the overlay is hidden and
         * taps on the container only flash the lock icon.
         */
        private boolean isLocked;
        /**
         * Set when the video runs longer than 5 minutes. showControl only shows the unlock button
         * when this is set.
         */
        private boolean isLongVideo;
        /**
         * Ad views for the box shown while a video is paused. Each pause fills only one of them,
         * chosen by the MainActivity network flags.
         */
        private AdView adView2;
        private LinearLayout adContainer2;
        private MaxAdView adViewAppLovin2;
        private RelativeLayout controlsAdView;
        private MrecView appodealMrecView2;
        private  com.google.android.gms.ads.AdView mAdView2;
        ConstraintLayout container;
        LinearLayout screenRotateLayout;
        TextView speedView;
        ImageButton screenRotate;
        ImageButton share;
        ImageButton whatsapp;
        LinearLayout shareLayout, whatsappLayout;
        ImageButton save;
        ImageButton delete;
        LinearLayout saveLayout;
        LinearLayout deleteLayout;
        VideoView videoView;
        TouchImageView imageView;
        ImageView unlockControl;
        ImageView lockControl;
        ImageView zoomOutImageView;
        ImageView play;
        ImageView back, forward;
        RelativeLayout backLayout;
        RelativeLayout forwardLayout;
        RelativeLayout controls;
        ProgressBar loading, videoProgressBar;
        SeekBar videoSeekBar;
        LinearLayout timerLayout, playListBtn, actionBtnLayout;
        RelativeLayout playListLayout;
        TextView playListCount, durationView, currentTimeView;
        ImageView playListView;
        SeekBar audioSeekBar;
        RelativeLayout audioView;
        VerticalSeekBar verticalSeekBar;
        /**
         * Preference wrapper for this page. It is only created on video pages, and the brightness,
         * resume and seek-bar code all reach through it.
         */
        CurrentProperties currentProperties;

        public FilesAdapter(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            screenRotateLayout = itemView.findViewById(R.id.rotateLayout);
            speedView = itemView.findViewById(R.id.speedView);
            screenRotate = itemView.findViewById(R.id.screenRotate);
            whatsapp = itemView.findViewById(R.id.whatsapp);
            share = itemView.findViewById(R.id.share);
            shareLayout = itemView.findViewById(R.id.shareLayout);
            whatsappLayout = itemView.findViewById(R.id.whatsappLayout);
            save = itemView.findViewById(R.id.save);
            delete = itemView.findViewById(R.id.delete);
            saveLayout = itemView.findViewById(R.id.saveLayout);
            deleteLayout = itemView.findViewById(R.id.deleteLayout);
            videoView = itemView.findViewById(R.id.video);
            imageView = itemView.findViewById(R.id.image);
            playListView = itemView.findViewById(R.id.image_view);
            unlockControl = itemView.findViewById(R.id.unlockControl);
            lockControl = itemView.findViewById(R.id.lockControl);
            zoomOutImageView = itemView.findViewById(R.id.zoomOutImageView);
            play = itemView.findViewById(R.id.play);
            back = itemView.findViewById(R.id.back);
            backLayout = itemView.findViewById(R.id.backLayout);
            forward = itemView.findViewById(R.id.forward);
            forwardLayout = itemView.findViewById(R.id.forwardLayout);
            controls = itemView.findViewById(R.id.controls);
            loading = itemView.findViewById(R.id.loading);
            videoSeekBar = itemView.findViewById(R.id.videoSeekBar);
            videoProgressBar = itemView.findViewById(R.id.videoProgressBar);
            timerLayout = itemView.findViewById(R.id.timerLayout);
            currentTimeView = itemView.findViewById(R.id.textView);
            playListLayout = itemView.findViewById(R.id.playListLayout);
            playListCount = itemView.findViewById(R.id.playListCount);
            durationView = itemView.findViewById(R.id.textView2);
            actionBtnLayout = itemView.findViewById(R.id.actionBtnLayout);
            verticalSeekBar = itemView.findViewById(R.id.brightnessSeekBar);

            // Ad slot views inside the paused-video ad box: the Google banner view, the container
            // for views added in code, the Appodeal MREC view and the box itself.
            mAdView2 = itemView.findViewById(R.id.adView2);
            adContainer2 = itemView.findViewById(R.id.banner_container2);
            appodealMrecView2 = itemView.findViewById(R.id.appodealMrecView2);
            controlsAdView = itemView.findViewById(R.id.controlsAdView);

        }

        void setFileData(Context context, File file, int position) {
            // isChanged is set by the rotate button. If landscape was requested and this holder is
            // not at the saved position, the pager jumps back to it without animation, the
            // orientation request is cleared and portrait is marked. Example: rotating on page 3,
            // then binding page 0 first, moves the pager to page 3.
            if (vPagerAdapterModel.getIsChanged()){
                if (!vPagerAdapterModel.getIsOnPortrait() && vPagerAdapterModel.getPosition() != getPosition()) {
                    fileViewPager.setCurrentItem(vPagerAdapterModel.getPosition(), false);
                    ((AppCompatActivity) context).setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    vPagerAdapterModel.setIsOnPortrait(true);
                }
                // After a rotation every rebound page may play, not only the page the pager opened
                // on.
                unMute = true;
            }

            // Cleared on each bind. onPrepared sets it again when playback starts in landscape.
            isGrab= false;

            String fileName = file.getName();
            // A file counts as saved when PATH_DIRECTORY holds a prefixed copy of it. Example: for
            // abc.mp4 the code checks PATH_DIRECTORY/Fibi_VID_abc.mp4 and
            // PATH_DIRECTORY/Fibi_IMG_abc.mp4.
            File videoFile = new File(MainActivity.PATH_DIRECTORY + "/Fibi_VID_" + fileName);
            File imageFile = new File(MainActivity.PATH_DIRECTORY + "/Fibi_IMG_" + fileName);

            //the facility of fullscreen display
            WindowCompat.setDecorFitsSystemWindows(((AppCompatActivity) context).getWindow(), false);
            // Content is laid out behind the system bars, while the bars themselves stay shown
            // until hideControl hides them.
            WindowInsetsControllerCompat windowInsetsController =
                    ViewCompat.getWindowInsetsController(((AppCompatActivity) context).getWindow().getDecorView());
            if (windowInsetsController != null) {
                // Show both the status bar and the navigation bar
                windowInsetsController.setAppearanceLightNavigationBars(true);
                windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
            }


            //share file position=========================
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file is checked when the button is clicked, not when the page was bound,
                    // because it may have been removed in the meantime.
                    loading.setVisibility(View.VISIBLE);
                    if (file.exists()) {
                        Share share = new Share(context, file.getPath());
                        share.shareToOtherApp();

                    } else {
                        Toast.makeText(context, "Sorry this file may have been deleted.", Toast.LENGTH_LONG).show();
                    }
                    loading.setVisibility(View.GONE);
                }
            });

            //Delete file position================
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion only happens after the user confirms with Yes. No closes the dialog
                    // and changes nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                    builder.setMessage("Do you want to delete this file??");
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // If a saved copy exists, Yes deletes both prefixed copies and
                                    // leaves the listed file alone. It falls back to
                                    // FirstFragment.deleteOnHigherApi whenever File.delete returns
                                    // false, then swaps Delete back to Save.
                                    if (videoFile.exists() || imageFile.exists()) {
                                        if (!videoFile.delete()) FirstFragment.deleteOnHigherApi(context, videoFile);

                                        if (!imageFile.delete()) FirstFragment.deleteOnHigherApi(context, imageFile);

                                        saveLayout.setVisibility(View.VISIBLE);
                                        deleteLayout.setVisibility(View.GONE);
                                    } else {
                                        // With no saved copy, the listed file itself is deleted,
                                        // and the list is filtered down to existing files the same
                                        // way notifyChange does it.
                                        if (file.exists()) {
                                            if (!file.delete()) FirstFragment.deleteOnHigherApi(context, file);

                                            List<File> fileList = new ArrayList<>();
                                            for (File thisFile : files) {
                                                if (thisFile.exists()) {
                                                    fileList.add(thisFile);
                                                }
                                            }
                                            files = fileList.toArray(new File[fileList.size()]);
                                            notifyDataSetChanged();
                                        } else {
                                            // The file was already gone, so only the list is
                                            // refreshed.
                                            notifyChange();
                                        }
                                    }

                                }
                            });
                    builder.setNegativeButton(
                            "No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    builder.create().show();
                }
            });

            //Save file position=======================
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // MyAdapter.copy writes the saved copy. On success Save is swapped for
                        // Delete. On IOException the message went_wrong is shown and both buttons
                        // stay as they were.
                        MyAdapter.copy(context, file);
                        Toast.makeText(context, "Saved", Toast.LENGTH_LONG).show();
                        deleteLayout.setVisibility(View.VISIBLE);
                        saveLayout.setVisibility(View.GONE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.went_wrong, Toast.LENGTH_LONG).show();
                    }
                }
            });

            //screen rotate===========================
            screenRotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag and the position are stored before the orientation changes, because
                    // a new requested orientation can recreate the activity. The view model keeps
                    // them for the rebind in setFileData.
                    vPagerAdapterModel.setIsChanged(true);
                    vPagerAdapterModel.setPosition(getPosition());
                    // Only an exact PORTRAIT request switches to USER_LANDSCAPE. Any other value,
                    // UNSPECIFIED included, switches to PORTRAIT.
                    if (((AppCompatActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        ((AppCompatActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                        vPagerAdapterModel.setIsOnPortrait(false);
                    } else {
                        ((AppCompatActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        vPagerAdapterModel.setIsOnPortrait(true);
                    }
                }
            });

            //whatsapp
            whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same existence check as share, but the file goes to Share.repostStatus
                    // instead of the general share sheet.
                    loading.setVisibility(View.VISIBLE);
                    if (file.exists()) {
                        Share share = new Share(context, file.getPath());
                        share.repostStatus();
                    } else {
                        Toast.makeText(context, "Sorry this file may have been deleted.", Toast.LENGTH_LONG).show();
                    }
                    loading.setVisibility(View.GONE);
                }
            });

            //check if the file has been saved or not
            if (file.getPath().startsWith(MainActivity.PATH_DIRECTORY) || videoFile.exists() || imageFile.exists()) {
                saveLayout.setVisibility(View.GONE);
            } else {
                deleteLayout.setVisibility(View.GONE);
            }

            //unmute the current item
            if (currentItem == getPosition() && !unMute) {
                unMute = true;
            }

            // Every page starts as a still image with the video overlay hidden. On video pages the
            // image stays until onPrepared hides it.
            imageView.setVisibility(View.VISIBLE);
            controls.setVisibility(View.GONE);

            // Glide decodes the file as a Bitmap off the main thread, and the result is set on the
            // zoomable image view when it arrives.
            Glide.with(context).asBitmap().load(file).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Set the bitmap to the ImageView
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            // Action buttons hide while a finger is down on the image and come back on lift. While
            // zoomed, paging is off and the zoom-out button shows. After 1 s the zoom is checked
            // again and paging comes back if the image is no longer zoomed.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        actionBtnLayout.setVisibility(View.VISIBLE);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        actionBtnLayout.setVisibility(View.GONE);
                    }

                    if (imageView.isZoomed()) {
                        setOnZoomIn();
                        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!imageView.isZoomed())
                                    setOnZoomOut();
                            }
                        }, 1000);
                    } else {
                        setOnZoomOut();
                    }
                    return true;
                }
            });


            // Resets the zoom, then restores paging 500 ms later. On video pages
            // setLongVideoOnTouchListener replaces this listener with the grab toggle.
            zoomOutImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.resetZoom();
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setOnZoomOut();
                        }
                    }, 500);
                }
            });

            //play video
            String type = URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(file.getName()));

            // The brightness bar stays hidden until the user changes brightness.
            verticalSeekBar.setVisibility(View.GONE);
           // Video pages only: the page must allow playback, the path must not be a directory and
           // the guessed type must start with video.
           if (unMute && !file.isDirectory() && (type != null && type.startsWith("video"))) {
               currentProperties = new CurrentProperties(activity);

               // The brightness restored from preferences (default 122) sets the bar's starting
               // value.
               brightness= currentProperties.getCurrentBrightness();
                verticalSeekBar.setProgress(brightness);
                verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                       // Runs for user drags and for setProgress from the edge swipe alike. Each
                       // change is saved and applied to the window as progress / 255, so 122 gives
                       // about 0.48 of full brightness.
                       brightness = progress;
                       verticalSeekBar.setVisibility(View.VISIBLE);

                        currentProperties.setCurrentBrightness( brightness);

                        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
                          layoutParams.screenBrightness = progress / (float) 255;
                          ((Activity) context).getWindow().setAttributes(layoutParams);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                
                // The control overlay receives the gestures that setLongVideoOnTouchListener
                // installs after the video is prepared.
                controls.setVisibility(View.VISIBLE);

                // Enters lock mode. The overlay is hidden, paging is turned off and the lock icon
                // shows for 2 s.
                unlockControl.setOnClickListener(view -> {
                    isLocked=true;
                    hideControl();
                    controls.setVisibility(View.GONE);
                    lockControl.setVisibility(View.VISIBLE);
                    fileViewPager.setUserInputEnabled(false);
                    new Handler().postDelayed(() -> lockControl.setVisibility(View.GONE), 2000);
                });

                // Leaves lock mode and shows the controls. Paging only comes back when the page is
                // not grabbed, so landscape or hand-held playback stays pinned.
                lockControl.setOnClickListener(view -> {
                    isLocked=false;
                    if(!isGrab) fileViewPager.setUserInputEnabled(true);
                    controls.setVisibility(View.VISIBLE);
                    lockControl.setVisibility(View.GONE);
                    showControl();
                });

                // While locked, each tap shows the lock icon for 2 s. The counter makes only the
                // latest tap's timer hide it. Example: taps at 0 s and 1 s keep it visible until 3
                // s.
                container.setOnClickListener(view -> {
                    if(isLocked){
                        numCurrentClick +=1;
                        int instanceClick = numCurrentClick;
                        lockControl.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(() -> {
                            if (instanceClick == numCurrentClick) {
                                lockControl.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                    });



                // With delay at 0, the page loads without showing the white loading spinner.
                if (delay != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        loading.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                    }
                    loading.setVisibility(View.VISIBLE);
                }
                // The URI is set after the current delay, and later loads then wait 1000 ms unless
                // onPrepared or onCompletion changes it again. Example: the first video page
                // starts loading after 100 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delay = 1000;
                        videoView.setVideoURI(Uri.fromFile(file));
                        videoView.setVisibility(View.VISIBLE);
                    }
                }, delay);

                // A transparent filter hides the back, play and forward icons without removing
                // them. Taps paint them white for a moment.
                back.setColorFilter(context.getResources().getColor(R.color.transparent), android.graphics.PorterDuff.Mode.SRC_IN);
                play.setColorFilter(context.getResources().getColor(R.color.transparent), android.graphics.PorterDuff.Mode.SRC_IN);
                forward.setColorFilter(context.getResources().getColor(R.color.transparent), android.graphics.PorterDuff.Mode.SRC_IN);

                // When a video ends, the play icon becomes a replay icon, the pager moves to the
                // next page without animation, and delay 0 loads that page without a spinner.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //video is over
                        play.setImageResource(R.drawable.ic_baseline_refresh);
                        play.setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                        fileViewPager.setCurrentItem(getPosition()+1,false);
                        delay = 0;
                    }
                });

                // The thin progress bar is filled from the saved duration and position before the
                // video is ready.
                videoProgressBar.setMax(currentProperties.getDuration());
                videoProgressBar.setProgress(currentProperties.getCurrentPosition());

                // Only starts playback when unMute is still true. It then publishes this player to
                // the adapter fields, hides the still image and starts the 100 ms progress ticker.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (unMute) {
                            thisMediaPlayer = mediaPlayer;
                            mediaPlayer.start();
                            thisVideo = mediaPlayer;

                            imageView.setVisibility(View.GONE);
                            videoSeekBar.setVisibility(View.VISIBLE);

                            videoSeekBar.postDelayed(onEverySecond, 100);

                            // getDuration is only valid once the player is prepared, so the length
                            // label and both bar maximums are set here.
                            durationView.setText(convertTime(videoView.getDuration()));

                            videoSeekBar.setMax(videoView.getDuration());
                            videoProgressBar.setMax(videoView.getDuration());
                            // Resumes only when a nonzero position was saved, the paused flag is
                            // set and the saved path equals this file. Clearing the flag makes it
                            // happen once. Example: a saved 42000 for this path seeks to 42 s.
                            int currentPosition = currentProperties.getCurrentPosition();
                            if (currentPosition != 0) {
                                if (currentProperties.getIsOnPause() && file.getPath().equals(currentProperties.getCurrentFilePath())) {
                                    currentProperties.setIsOnPause(false);
                                    mediaPlayer.seekTo(currentPosition);
                                }
                            }

                            // The double-tap, swipe and grab gestures are installed for every
                            // playing video. Long and short videos differ only in the branch
                            // below.
                            setLongVideoOnTouchListener();
                            verticalSeekBar.setVisibility(View.GONE);
                            zoomOutImageView.setVisibility(View.GONE);

                            // Longer than 300000 ms counts as long. Example: 301000 ms gets the
                            // speed, lock and hand buttons, while exactly 300000 ms takes the
                            // short branch. In portrait a long video frees paging and clears the
                            // grab.
                            if(videoView.getDuration() > (5*60)*1000){
                                isLongVideo=true;
                                speedView.setVisibility(View.VISIBLE);
                                unlockControl.setVisibility(View.VISIBLE);
                                zoomOutImageView.setVisibility(View.VISIBLE);
                                zoomOutImageView.setImageResource(R.drawable.ic_hand);
                                if (((AppCompatActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                    isGrab= false;
                                    fileViewPager.setUserInputEnabled(true);
                                }
                            }
                            else {
                                // A short video shows its controls at once, and touches on the
                                // video only hide and show the action buttons.
                                setShortVideoOnTouchListener();
                                showControl();
                            }

                            // Landscape playback always grabs the page: paging is off and the
                            // hand-hold icon shows.
                            if(((AppCompatActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE){
                                fileViewPager.setUserInputEnabled(false);
                                zoomOutImageView.setImageResource(R.drawable.ic_hand_hold);
                                isGrab= true;
                            }

                            if(delay != 700){
                                delay = 700;
                            }
                        }
                        // These run on every prepare, whatever unMute is, so the pause icon, the
                        // hidden spinner and the seek-bar listener are always set.
                        play.setImageResource(R.drawable.ic_pause);
                        loading.setVisibility(View.GONE);
                        //controls events
                        setControlEvents();

                        //seekBar events
                        initializeSeekBar(file);
                    }
                });

                  speedView.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                          // The speed sheet only opens once some page's player has been prepared.
                          // VideoSpeedAdapter gets that player and speedView to update.
                          if(thisMediaPlayer != null) {
                              BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
                              View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_layout2, ((Activity) context).findViewById(R.id.bottomSheet));

                              TextView empty = bottomSheetView.findViewById(R.id.empty);
                              TextView title = bottomSheetView.findViewById(R.id.title);



                              empty.setVisibility(View.GONE);
                              // The shared sheet layout is reused with its empty-state text hidden
                              // and its title changed.
                              title.setText("Select Speed");


                              RecyclerView recyclerView = bottomSheetView.findViewById(R.id.recyclerView);
                              // One column, vertical, not reversed.
                              recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
                              VideoSpeedAdapter mAdapter = new VideoSpeedAdapter(context, speedView, thisMediaPlayer);
                              recyclerView.setAdapter(mAdapter);

                              bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                  @Override
                                  public void onCancel(DialogInterface dialogInterface) {

                                  }
                              });
                              bottomSheetDialog.setContentView(bottomSheetView);
                              bottomSheetDialog.show();
                          }

                      }
                  });

                }

        }

        /**
         * Consumes every touch on the video, hiding the action buttons while a finger is down and
         * showing them on lift.
         */
        private void setShortVideoOnTouchListener() {
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            actionBtnLayout.setVisibility(View.GONE);
                            break;

                        case MotionEvent.ACTION_UP:
                            actionBtnLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                    return true;
                }
            });
        }

        /**
         * Installs the long-video gestures: the hand button toggles the grab, and the control
         * overlay feeds a gesture detector for taps and double taps and also handles swipes
         * itself.
         */
        private void setLongVideoOnTouchListener() {
            // Replaces the zoom-out listener from setFileData. Each tap flips isGrab: grabbing
            // turns paging off and shows the hand-hold icon, and releasing turns paging back on.
            zoomOutImageView.setOnClickListener(view -> {
                if (isGrab) {
                    fileViewPager.setUserInputEnabled(true);
                    zoomOutImageView.setImageResource(R.drawable.ic_hand);
                } else {
                    fileViewPager.setUserInputEnabled(false);
                    zoomOutImageView.setImageResource(R.drawable.ic_hand_hold);
                }
                zoomOutImageView.setVisibility(View.VISIBLE);
                isGrab = !isGrab;
            });
            //Run the gesture detector====================================
            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                    // Called for the second tap's down, move and up events: seek on the down only.
                    if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) {
                        return super.onDoubleTapEvent(motionEvent);
                    }
                    // The control area is split into thirds. With a width of 1080, thirdWidth is
                    // 360: x ≤ 360 seeks back 5 s, x > 720 seeks forward 5 s, and the middle third
                    // does no seek.
                    int thirdWidth = controls.getWidth() / 3;

                    // Set before the seek so that a single-tap confirmation arriving in the next
                    // second does not reopen the controls.
                    isDoubleTap = true;
                     // left third seeks back, right third seeks forward
                     if(motionEvent.getX() <= thirdWidth){
                            // The seek is relative to the player's current position. On API 26+
                            // SEEK_CLOSEST lands on the exact frame instead of the nearest sync
                            // frame.
                            if(thisVideo != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    thisVideo.seekTo(thisVideo.getCurrentPosition() - 5 * 1000, SEEK_CLOSEST);
                                } else {
                                    thisVideo.seekTo(thisVideo.getCurrentPosition() - 5 * 1000);
                                }
                            }

                            // The seek bar and timer show the new position right away, without
                            // waiting for the 100 ms ticker.
                            videoSeekBar.setProgress(videoView.getCurrentPosition());
                            timerLayout.setVisibility(View.VISIBLE);

                            if(!videoView.isPlaying()) {
                                play.setImageResource(R.drawable.play_ico);
                            }

                            // The back icon flashes white, and the 1 s timer below turns it
                            // transparent again.
                            back.setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

                         } else if (motionEvent.getX() > (thirdWidth * 2) ) {
                            if(thisVideo != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    thisVideo.seekTo(thisVideo.getCurrentPosition() + 5 * 1000, SEEK_CLOSEST);
                                } else {
                                    thisVideo.seekTo(thisVideo.getCurrentPosition() + 5 * 1000);
                                }
                            }

                            videoSeekBar.setProgress(videoView.getCurrentPosition());
                            timerLayout.setVisibility(View.VISIBLE);

                            if(!videoView.isPlaying()) {
                                play.setImageResource(R.drawable.play_ico);
                            }

                            forward.setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                        }


                        // One second after the last double tap, with no newer tap bumping the
                        // shared counter: clear isDoubleTap, hide the seek bar if playing, and
                        // reset the icons and timer.
                        Handler handler = new Handler();
                        numCurrentClick +=1; int instanceClick = numCurrentClick;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (numCurrentClick == instanceClick) {
                                    isDoubleTap = false;
                                    if (videoView.isPlaying()) {
                                        videoSeekBar.setVisibility(View.GONE);
                                    }

                                    back.setColorFilter(context.getResources().getColor(R.color.transparent), android.graphics.PorterDuff.Mode.SRC_IN);
                                    forward.setColorFilter(context.getResources().getColor(R.color.transparent), android.graphics.PorterDuff.Mode.SRC_IN);
                                    timerLayout.setVisibility(View.GONE);
                                }
                            }
                        }, 1000);
                    return super.onDoubleTapEvent(motionEvent);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                    // Same thirds as the double tap. Example: with a width of 1080, a tap at x 400
                    // inside the video's vertical bounds toggles play. Taps elsewhere toggle the
                    // controls instead.
                    int thirdWidth = controls.getWidth() / 3;

                    if (motionEvent.getX() > thirdWidth && motionEvent.getX() <=  (thirdWidth * 2) && motionEvent.getY() > videoView.getY() && motionEvent.getY() <=  videoView.getY() + videoView.getHeight()) {
                        play.setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            play.setImageResource(R.drawable.play_ico);
                            // On pause the ad box shows, and it is only filled when neither a
                            // subscription nor the ad-free flag is active. The networks are tried
                            // in this order: Appodeal, AppLovin, Audience Network, then the Google
                            // banner.
                            controlsAdView.setVisibility(View.VISIBLE);

                            if(!MainActivity.isActiveSubscription && !MainActivity.isAdFreeAdId){
                                // Views added on earlier pauses are removed first so ads do not
                                // pile up in the container.
                                adContainer2.removeAllViews();
                                if (MainActivity.SwitchToAppodeal) {
                                    Appodeal.setMrecViewId(appodealMrecView2.getId());
                                    Appodeal.show((Activity) context, Appodeal.MREC);
                                }
                                else if (MainActivity.SwitchToAppLovin) {
                                    adViewAppLovin2 = new MaxAdView("YOUR_APPLOVIN_AD_UNIT_ID", MaxAdFormat.MREC, context);
                                    adViewAppLovin2.setExtraParameter("adaptive_banner", "true");
                                    int width = ViewGroup.LayoutParams.MATCH_PARENT;

                                    // The MREC height is 250 dp, converted to pixels for the
                                    // layout params.
                                    int heightPx = AppLovinSdkUtils.dpToPx(context, 250);
                                    adViewAppLovin2.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
                                    adContainer2.addView(adViewAppLovin2);
                                    adViewAppLovin2.loadAd();
                                }
                                else if (MainActivity.SwitchToFaceBookAdNetWork) {
                                    adView2 = new AdView(context, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
                                    adContainer2.addView(adView2);
                                    adView2.loadAd();
                                } else {
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    mAdView2.loadAd(adRequest);
                                }
                            }

                        } else {
                            // Resuming restarts the progress ticker, because the ticker stops
                            // rescheduling itself once playback pauses.
                            videoView.start();
                            controlsAdView.setVisibility(View.GONE);

                            videoSeekBar.postDelayed(onEverySecond, 100);

                            play.setImageResource(R.drawable.ic_pause);
                            hideControl();
                        }

                        // After 1 s the play icon fades to transparent if playback is running, so
                        // it stays visible while paused.
                        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (videoView.isPlaying()) {
                                    play.setColorFilter(context.getResources().getColor(R.color.transparent), android.graphics.PorterDuff.Mode.SRC_IN);

                                }
                            }
                        }, 1000);

                    } else if(isShowControl){
                        hideControl();
                    }
                    else if (!isDoubleTap) {
                        showControl();

                        // Shows the controls and hides them after 2 s if still playing and no
                        // newer tap has bumped the counter.
                        numCurrentClick += 1; int instanceClick = numCurrentClick;
                        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (numCurrentClick == instanceClick) {
                                    if (videoView.isPlaying()) {
                                        hideControl();
                                    }
                                }
                            }
                        }, 2000);
                    }
                    return super.onSingleTapConfirmed(motionEvent);
                }

            });

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The registration and the touch callbacks run on the UI thread, so
                    // Looper.myLooper() inside them gives the main looper.
                    controls.setOnTouchListener(new View.OnTouchListener() {
                        // Per-listener swipe state. x1 and y1 come from ACTION_DOWN, and isMoved
                        // marks that a swipe seek happened so the lift timer hides the controls.
                        private boolean isMoved;
                        private float y1, y2;
                        private float x1, x2;
                        // Minimum drag in pixels from the down point before a move counts as a
                        // brightness or seek swipe.
                        static final int MIN_DISTANCE = 150;

                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            //Run gesture detector
                                gestureDetector.onTouchEvent(motionEvent);

                            switch (motionEvent.getAction()) {

                                case MotionEvent.ACTION_DOWN: {


                                    videoSeekBar.setVisibility(View.VISIBLE);
                                    x1 = motionEvent.getX();
                                    y1 = motionEvent.getY();
                                    break;
                                }


                                case MotionEvent.ACTION_MOVE: {
                                    x2 = motionEvent.getX();
                                    y2 = motionEvent.getY();

                                    float deltaX = x2 - x1;
                                    float deltaY = y2 - y1;

                                    int thisWidth = controls.getWidth();
                                    // The brightness strip is the left sixth of the overlay.
                                    // Example: a width of 1080 gives 180 px.
                                    int widthForLeft = thisWidth / 6;
                                    // vertical swipe on the left edge changes brightness
                                    if (isGrab && Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > MIN_DISTANCE) {
                                        if (x2 <= widthForLeft) {
                                            if (y2 < y1) {
                                                brightness += 2;
                                            } else {
                                                brightness -= 2;
                                            }

                                            brightness = brightness <= 255 ? brightness < 0 ? 0 : brightness : 255;
                                            // setProgress goes through the bar's change listener
                                            // set in setFileData, which applies the window
                                            // brightness and saves it.
                                            verticalSeekBar.setProgress(brightness);

                                            verticalSeekBar.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // horizontal swipe seeks
                                    if (Math.abs(deltaX) > Math.abs(deltaY)) {

                                        if (Math.abs(deltaX) > MIN_DISTANCE) {
                                            if (thisVideo != null) {

                                                timerLayout.setVisibility(View.VISIBLE);

                                                isMoved = true;
                                                if (x2 > x1) {
                                                    if (thisVideo != null) {
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                            thisVideo.seekTo(thisVideo.getCurrentPosition() + 1 * 1000, SEEK_CLOSEST);
                                                        } else {
                                                            thisVideo.seekTo(thisVideo.getCurrentPosition() + 1 * 1000);
                                                        }
                                                    }

                                                } else {
                                                    if (thisVideo != null) {
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                            thisVideo.seekTo(thisVideo.getCurrentPosition() - 1 * 1000, SEEK_CLOSEST);
                                                        } else {
                                                            thisVideo.seekTo(thisVideo.getCurrentPosition() - 1 * 1000);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    break;
                                }

                                case MotionEvent.ACTION_UP:

                                    // Two seconds after lift the brightness bar hides. If playing,
                                    // the seek bar and timer also hide, and a swipe or double tap
                                    // also hides the controls and clears isMoved.
                                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            verticalSeekBar.setVisibility(View.GONE);
                                            if (videoView.isPlaying()) {
                                                videoSeekBar.setVisibility(View.GONE);

                                                timerLayout.setVisibility(View.GONE);

                                                if (isMoved || isDoubleTap) {
                                                    if (thisVideo != null) {
                                                        hideControl();
                                                        videoSeekBar.setVisibility(View.GONE);
                                                        isMoved = false;
                                                    }
                                                }
                                            }
                                        }
                                    }, 2000);
                                    break;
                            }

                            return true;
                        }


                    });
                }
            });
        }

        /**
         * Hides the overlay widgets. On API 30+ it hides all system bars in user landscape and
         * only the navigation bar otherwise, and a swipe brings them back briefly. Older APIs use
         * the fullscreen window flags.
         */
        private void hideControl() {
            isShowControl=false;
            speedView.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.GONE);
            timerLayout.setVisibility(View.GONE);
            videoSeekBar.setVisibility(View.GONE);
            actionBtnLayout.setVisibility(View.GONE);
            unlockControl.setVisibility(View.GONE);
            zoomOutImageView.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final WindowInsetsControllerCompat insetsControllerCompat =
                        WindowInsetsControllerCompat.toWindowInsetsControllerCompat(((AppCompatActivity) context).getWindow().getInsetsController());
                if(((AppCompatActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                    insetsControllerCompat.hide(WindowInsets.Type.systemBars());
                } else {
                    insetsControllerCompat.hide(WindowInsets.Type.navigationBars());
                }
                insetsControllerCompat.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } else {
                ((AppCompatActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                ((AppCompatActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        /**
         * Shows the controls. The unlock button only appears for long videos and the hand button
         * only in landscape. The system bars only come back in portrait.
         */
        private void showControl() {
            isShowControl=true;
            speedView.setVisibility(View.VISIBLE);
            videoSeekBar.setVisibility(View.VISIBLE);
            actionBtnLayout.setVisibility(View.VISIBLE);
            if(isLongVideo)  unlockControl.setVisibility(View.VISIBLE);
            if(((AppCompatActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE){
                zoomOutImageView.setVisibility(View.VISIBLE);
            }

            if (((AppCompatActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    final WindowInsetsControllerCompat insetsControllerCompat =
                            WindowInsetsControllerCompat.toWindowInsetsControllerCompat(((AppCompatActivity) context).getWindow().getInsetsController());
                    insetsControllerCompat.show(WindowInsets.Type.systemBars());
                } else {
                    ((AppCompatActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ((AppCompatActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            }
        }



        /**
         * Installed on every prepare. Each tick's setProgress also lands here, so while playing
         * the position, duration and path are saved every 100 ms.
         */
        void initializeSeekBar(File file) {
            videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (videoView.isPlaying()) {
                        currentProperties.setCurrentPosition(progress);
                        currentProperties.setDuration(seekBar.getMax());
                        currentProperties.setCurrentFilePath(file.getPath());
                    }

                    // fromUser is true only for changes made by the user's drag. Programmatic
                    // updates from onEverySecond do not seek.
                    if (fromUser) {
                        videoSeekBar.setVisibility(View.VISIBLE);
                    }
                    if (videoSeekBar.getId() == R.id.videoSeekBar) {
                        if (fromUser) {
                            if (thisVideo != null) {
                                // A failed seek is caught and ignored, so dragging the bar goes
                                // on.
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        thisVideo.seekTo(progress, SEEK_CLOSEST);
                                    } else {
                                        thisVideo.seekTo(progress);
                                    }

                                } catch (Exception e) {

                                }
                            }

                            timerLayout.setVisibility(View.VISIBLE);
                            currentTimeView.setText(convertTime(videoView.getCurrentPosition()));
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The thumb and track turn white while the user drags, and go back to the gray
                    // style on release.
                    seekBar.setThumb(context.getResources().getDrawable(R.drawable.custom_thumb2));
                    seekBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seekBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.seekBarGray), android.graphics.PorterDuff.Mode.SRC_IN);
                    seekBar.setThumb(context.getResources().getDrawable(R.drawable.custom_thumb));

                    // After release, a paused video shows the play icon, and the bar and timer
                    // hide 1 s later.
                    Handler handler = new Handler(Looper.myLooper());
                    if (!videoView.isPlaying())
                        play.setImageDrawable(context.getResources().getDrawable(R.drawable.play_ico));


                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoSeekBar.setVisibility(View.GONE);
                            timerLayout.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            });
        }


        //Format time for playback===============
        String convertTime(int duration) {
            // Turns milliseconds into mm:ss, or hh:mm:ss once there is an hour. Example: 3725000
            // ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as 01:02:05. Example: 65000 ms
            // gives 01:05.
            int totalSeconds = duration / 1000;
            int seconds = totalSeconds % 60;
            int totalMinutes = totalSeconds / 60;
            int minutes = totalMinutes % 60;
            int hours = totalMinutes / 60;
            hours = hours % 24;

            if (hours != 0)
                return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            else
                return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        }

        //update the playback progress every 100 ms while playing======================================
        private final Runnable onEverySecond = new Runnable() {
            @Override
            public void run() {
                // Each tick moves both bars and the time label to the VideoView's position. The
                // seek bar's listener then saves that position.
                if (videoSeekBar != null) {
                    videoSeekBar.setProgress(videoView.getCurrentPosition());
                    videoProgressBar.setProgress(videoView.getCurrentPosition());
                    currentTimeView.setText(convertTime(videoView.getCurrentPosition()));
                }
                // Reschedules itself only while playing, so pausing ends the chain. onPrepared and
                // the resume tap start it again.
                if (videoView.isPlaying()) {
                    videoSeekBar.postDelayed(onEverySecond, 100);
                }
            }
        };

        /**
         * Leaves zoom: hides the button, turns paging back on and resets the image scale.
         */
        private void setOnZoomOut() {
            zoomOutImageView.setVisibility(View.GONE);
            fileViewPager.setUserInputEnabled(true);
            imageView.resetZoom();
        }

        /**
         * Enters zoom: shows the zoom-out button and turns paging off so pans do not change the
         * page.
         */
        private void setOnZoomIn() {
            zoomOutImageView.setVisibility(View.VISIBLE);
            fileViewPager.setUserInputEnabled(false);
        }

        private void setControlEvents() {

        }
    }

    /** Pauses the video that is playing, as the viewer leaves the screen. */
    public void onPause() {
        // Pauses only the adapter's last prepared player, and only if it is playing.
        if (thisMediaPlayer != null && thisMediaPlayer.isPlaying()) {
            thisMediaPlayer.pause();
        }
    }

    /**
     * Thin wrapper over one private SharedPreferences file, shared by every page. Each getter has
     * a fixed default.
     */
    public static class CurrentProperties{
        SharedPreferences sharedPreferences;

        public CurrentProperties(Activity activity) {
            this.sharedPreferences = activity.getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE);
        }

        public  int  getCurrentPosition(){
            // A default of 0 means no saved position, and onPrepared then skips the resume.
            return sharedPreferences.getInt("currentPosition", 0);
        }

        public  int  getCurrentBrightness(){
            // The default matches the adapter's start value of 122.
            return sharedPreferences.getInt("currentBrightness", 122);
        }


        public  int  getDuration(){
            return sharedPreferences.getInt("duration", 0);
        }


        public  String  getCurrentFilePath(){
            return sharedPreferences.getString("currentFilePath", "");
        }

        public  boolean getIsOnPause(){
            // Defaults to false, so no resume happens unless the flag has been set.
            return sharedPreferences.getBoolean("isOnPause", false);
        }

        public void setCurrentPosition(int value) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the getters see the new value straight away.
            sharedPreferences.edit().putInt("currentPosition", value).apply();
        }

        public void setDuration(int value){
            sharedPreferences.edit().putInt("duration",value).apply();
        }

        public void setCurrentBrightness(int value){
            sharedPreferences.edit().putInt("currentBrightness",value).apply();
        }

        public void setCurrentFilePath(String value){
            sharedPreferences.edit().putString("currentFilePath",value).apply();
        }

        public void setIsOnPause(boolean value){
            sharedPreferences.edit().putBoolean("isOnPause",value).apply();
        }

    }


}
