/*
 * Shows a vertical pager of files, built either from a "files" bundle in the host activity's
 * intent (a serialized list of files plus a starting item) or from files shared into the app by a
 * send intent, whose URIs MyFileUtils turns into paths. The adapter made here is kept in the
 * instance field and also published through the static staticAdapter, which onResume sets again
 * while also pushing currentPosition into the adapter model. onPause clears the adapter's
 * thisVideo, records a paused state through CurrentProperties and forwards the pause to the
 * adapter. The static helpers delete a file and, when that fails on Android 11 or later, ask the
 * user through a MediaStore delete request for the file's media row, found by its path.
 */
package com.evnenix.facebook;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.evnenix.facebook.databinding.FragmentFirstBinding;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirstFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and holds whichever adapter was set up or resumed
     * last.
     */
    public static VPagerAdapter staticAdapter;
    /**
     * Pushed into the adapter model on each resume; it stays 0 unless other code assigns it.
     */
    public int currentPosition;
    public ViewPager2 fileViewPager;
    public VPagerAdapter vPagerAdapter;
    public boolean isOnPause = false;
    private FragmentFirstBinding binding;
    private VPagerAdapter.CurrentProperties currentProperties;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentFirstBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        fileViewPager = binding.verticalPager;
        // Only an intent that carries the "files" bundle takes this path; any other launch is
        // treated as a share.
        if (getActivity().getIntent().getBundleExtra("files") != null) {
            int initPos = getActivity().getIntent().getExtras().getBundle("files").getInt("currentItem");
            // Unchecked cast: the extra must hold a List of File objects, or the cast fails with a
            // ClassCastException.
            List<File> files = (List<File>) getActivity().getIntent().getExtras().getBundle("files").getSerializable("files");
            final File[] files_array = files.toArray(new File[files.size()]);
            vPagerAdapter = new VPagerAdapter(fileViewPager, this, getContext(), files_array, initPos);
            fileViewPager.setAdapter(vPagerAdapter);
            staticAdapter = vPagerAdapter;
            // The adapter also gets initPos through its constructor; the pager only jumps to it
            // when the model reports no change.
            if (vPagerAdapter != null && vPagerAdapter.vPagerAdapterModel != null &&
                    !vPagerAdapter.vPagerAdapterModel.getIsChanged()) {
                fileViewPager.setCurrentItem(initPos);
            }
        } else {
            handleSend(getActivity().getIntent());
        }
        return root;
    }

    /**
     * ACTION_SEND gives one file and ACTION_SEND_MULTIPLE gives many. Any other action builds an
     * adapter with no files. The adapter always starts at position 0. An exception is printed,
     * shown as the "went wrong" toast, and leaves the pager without this adapter.
     */
    void handleSend(Intent intent) {
        try {
            List<File> filesArray = new ArrayList<>();
            String action = intent.getAction();
            if (Intent.ACTION_SEND.equals(action)) {
                Uri contentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // If the path lookup yields null, new File throws a NullPointerException, which
                // the catch below turns into the toast.
                String path = getPath(contentUri);
                filesArray.add(new File(path));
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                // A share with no stream list leaves filesArray empty, so the adapter is built
                // with no files.
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris != null) {
                    for (Uri uri : uris) {
                        String path = getPath(uri);
                        filesArray.add(new File(path));
                    }
                }
            }
            final File[] files_array = filesArray.toArray(new File[filesArray.size()]);
            // Unlike the bundle path, staticAdapter is not set here; it is assigned when onResume
            // runs.
            vPagerAdapter = new VPagerAdapter(fileViewPager, this, getContext(), files_array, 0);
            fileViewPager.setAdapter(vPagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.went_wrong, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Below Android 11, a failed delete ends after the media lookup with nothing else done. From
     * Android 11 on, the context must be an Activity, since it is cast to one to launch the system
     * confirmation with request code 2, whose answer comes back to that activity.
     */
    public static void deleteOnHigherApi(Context context, File fileOrDirectory) {
        Uri mediaUri;
        boolean isVideo;
        // Returns early when the plain delete succeeds or the file is already gone; directories
        // are never sent to the media store.
        if (!fileOrDirectory.delete() && fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                return;
            }
            Uri mediaPath = Uri.fromFile(fileOrDirectory);
            // Only the extension decides the MIME type. Anything not starting with "video",
            // or with no known type, is looked up as an image.
            String mimeType = URLConnection.guessContentTypeFromName(simplifyFileName(fileOrDirectory.getName()));
            isVideo = mimeType != null && mimeType.startsWith("video");
            mediaUri = isVideo ? getContentVideoUriId(context, mediaPath) : getContentImageUriId(context, mediaPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                List<Uri> uris = new ArrayList<>();
                Collections.addAll(uris, mediaUri);
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(context.getContentResolver(),
                        uris);
                try {
                    ((Activity) context).startIntentSenderForResult(pendingIntent.getIntentSender(),
                            2, null, 0, 0,
                            0, null);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: "my.trip.jpg" splits into my, trip, jpg and becomes "simpleName.jpg". A name with
     * no dot, such as "notes", keeps the whole name: "simpleName.notes". Names made only of dots,
     * such as "..", split into an empty array and give "simpleName.".
     */
    public static String simplifyFileName(String fileName) {
        // Keeps only the extension so the MIME type can be guessed from it
        String[] parts = fileName.split("\\.");
        if (parts.length > 0) {
            fileName = "simpleName" + "." + parts[parts.length - 1];
        } else
            fileName = "simpleName" + ".";
        return fileName;
    }

    private static Uri getContentImageUriId(Context context,
                                            Uri imageCaptureUri) {
        // Stays 0 when no row matches the path, so the returned URI then ends in "/0".
        long _id = 0;
        String[] projection = {MediaStore.Images.Media._ID};
        Uri tableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Looks up the media store row by file path
        Cursor imageCursor = context.getContentResolver().query(tableUri, projection,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{imageCaptureUri.getPath()}, null);
        if (imageCursor != null && imageCursor.getCount() > 0) {
            imageCursor.moveToFirst();
            int idColumnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            _id = imageCursor.getLong(idColumnIndex);
        }
        imageCursor.close();
        // Builds the item URI by appending the row id to the image table URI.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(_id));
    }

    /**
     * Same lookup as the image version, but against the video table.
     */
    private static Uri getContentVideoUriId(Context context,
                                            Uri videoCaptureUri) {
        long _id = 0;
        String[] projection = {MediaStore.Video.Media._ID};
        Uri tableUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Looks up the media store row by file path
        Cursor videoCursor = context.getContentResolver().query(tableUri, projection,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{videoCaptureUri.getPath()}, null);
        if (videoCursor != null && videoCursor.getCount() > 0) {
            videoCursor.moveToFirst();
            int idColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            _id = videoCursor.getLong(idColumnIndex);
        }
        videoCursor.close();
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(_id));
    }

    /**
     * Static form for callers without a fragment; the context is passed straight to MyFileUtils.
     */
    public static String getPath(Context context, Uri uri) {
        MyFileUtils fileUtils = new MyFileUtils(context);
        return fileUtils.getPath(uri);
    }

    /**
     * Uses the fragment's context, which is null when the fragment is not attached.
     */
    public String getPath(Uri uri) {
        MyFileUtils fileUtils = new MyFileUtils(getContext());
        return fileUtils.getPath(uri);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view hierarchy is not held; the fileViewPager field
        // still points at the old pager.
        binding = null;
    }

    @Override
    public void onPause() {
        // No adapter when a share could not be read.
        if (getActivity() != null && vPagerAdapter != null) {
            vPagerAdapter.thisVideo = null;
            // A new CurrentProperties is made from the activity on each pause and marked paused
            // before the adapter's own onPause runs.
            currentProperties = new VPagerAdapter.CurrentProperties(
                    getActivity());
            currentProperties.setIsOnPause(true);
            vPagerAdapter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (vPagerAdapter != null) {
            staticAdapter = vPagerAdapter;
            vPagerAdapter.vPagerAdapterModel.setCurrentPosition(currentPosition);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
