/*
 * Shows media files as thumbnails loaded by Glide and opens a tapped file in Slider with the whole
 * array and its position. `type` filters the list: 0 shows images and videos, 1 only images, 2
 * only videos. A long press starts an ActionMode in which taps toggle marks. Marks are kept as
 * paths in `markedItem`, and their count is pushed through the activity-scoped MyAdapterModel,
 * whose LiveData sets the mode's title and ends the mode at "0". The menu copies, shares, deletes
 * or marks all the marked files. Counters saved in SharedPreferences show a rewarded ad on every
 * fifth opening tap and an interstitial on every third save or delete. `onCreateViewHolder` must
 * run before any click, because it sets `myAdapterModel`.
 */
package com.evnenix.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    /**
     * True only while the selection ActionMode is open. A tap then toggles the row's mark instead
     * of opening the file, and a long press does the same instead of starting a new mode.
     */
    private boolean isEnabled;
    /**
     * Set by mark_all so that every row bound afterwards shows its mark. Cleared by mark_all's
     * deselect branch and when the mode is destroyed.
     */
    private  boolean selectAll;
    /**
     * A row is filled only when its position is greater than this value. Nothing here changes it
     * from -1, so each position from 0 upward passes.
     */
    private  int mLowestPosition = -1;
    /**
     * Maps each marked path to itself. Because keys are unique, marking the same file twice keeps
     * one entry, and `size()` is the selection count shown in the title.
     */
    private  HashMap<String, String> markedItem=new HashMap<>();
    Context context;
    /**
     * Replaced with a filtered copy by notifyChange and by delete, never edited in place. Every
     * position used in binding and clicks indexes this array.
     */
    File[] files;
    int type;
    Fragment fragment;
    static String title;
    MyAdapterModel myAdapterModel;
    private ProgressBar loading;
    /**
     * In-memory copy of the tap counter. It is reloaded from preferences on every tap, so the
     * stored value is what counts.
     */
    private int toShowRewardedInterstitialAd;
    /**
     * Static, and reloaded from preferences on every menu click before it is incremented, so the
     * value left over from an earlier adapter does not matter.
     */
    static public int toShowInterstitialAd=0;


    /**
     * `loading` is the progress bar shown while save or delete runs.
     */
    public MyAdapter(Context context, Fragment fragment, File[] files, int type, ProgressBar loading){
        this.context=context;
        this.fragment=fragment;
        this.files=files;
        this.type=type;
        this.loading=loading;
    }

    /**
     * Drops entries whose files no longer exist on disk and rebinds everything. For example, with
     * 5 files of which 2 were deleted elsewhere, `files` becomes 3 long and getItemCount returns
     * 3.
     */
    public void notifyChange(){
        List<File> list=new ArrayList<>();
        for(File file1 :files){
            if(file1.exists()){
                list.add(file1);
            }
        }

        files = list.toArray(new File[list.size()]);
        notifyDataSetChanged();
    }



    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The model is scoped to the fragment's activity, so the fragment must be attached here,
        // because getActivity() is used. Any screen in the same activity that reads this model
        // sees the same count.
        myAdapterModel =ViewModelProviders.of(fragment.getActivity()).get(MyAdapterModel.class);
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item, parent, false);
        return  new ViewHolder(view);
    }



    /**
     * Glide decodes the file into the ImageView asynchronously. The container is made visible only
     * for rows that receive a thumbnail.
     */
    private void getImage(File file, ViewHolder holder){
        Glide.with(context).asBitmap()
                .load(file).into(holder.imageView);
        holder.container.setVisibility(View.VISIBLE);

    }

    private void getVideo(File file, ViewHolder holder){

        // `asBitmap` makes Glide draw a still frame from the video file. The play overlay is then
        // shown to tell videos apart from images.
        Glide.with(context).asBitmap()
                .load(file).into(holder.imageView);
        holder.container.setVisibility(View.VISIBLE);

        holder.playView.setVisibility(View.VISIBLE);
    }

    //Copy the file into the app's folder
    public static File copy(Context context, File srcFile) throws IOException {

        // Ensures the target folder exists, then names the copy from a media-type prefix plus the
        // source's name. For example, "clip.mp4" becomes PATH_DIRECTORY/Fibi_VID_clip.mp4. It
        // copies the bytes over file channels, hands the new path to MainActivity.showInGallery
        // and returns the new file. An existing copy with that name is overwritten, because
        // FileOutputStream truncates it.
        File destFile;

        //To Create Folder where the copies will be saved
        File mediaStorageDir = new File(MainActivity.PATH_DIRECTORY);
        // If mkdirs cannot create the folder, opening the output stream below fails with
        // FileNotFoundException, which is rethrown.
        if (! mediaStorageDir.exists()){
            new File(MainActivity.PATH_DIRECTORY).mkdirs();
        }

       //Name prefix depending on whether the file is a video or an image
        String mType=null;
        // The type is guessed from the file-name extension of the simplified name, not from the
        // file's contents. Video is checked before image.
        if(URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(srcFile.getName())).startsWith("video")){
            mType="Fibi_VID_";
        }else  if(URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(srcFile.getName())).startsWith("image")){
            mType ="Fibi_IMG_";
        }




                // The destination uses the original name, not the simplified one used for the type
                // check.
                destFile = new File(mediaStorageDir.getPath() + File.separator + mType + srcFile.getName());
                destFile.setLastModified(System.currentTimeMillis());


        // Both channels start as null so the catch block can tell which one was opened before the
        // failure.
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // If the input opens but the output cannot be created, the catch block closes the
            // input before rethrowing, so no stream is left open.
            inChannel = new FileInputStream(srcFile).getChannel();
            outChannel = new FileOutputStream(destFile).getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The source cannot be read or the copy cannot be made, so the caller gets the error.
            if (inChannel != null) {
                inChannel.close();
            }
            throw e;
        }
        try {
            // Copies the whole source, from offset 0 up to its size, in one call. The finally
            // block closes both channels even if the transfer throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }


        // Runs only after both channels are closed, so the copy is complete on disk when it is
        // handed over.
        MainActivity.showInGallery(context, destFile.getPath());



        return destFile;
    }




    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (position > mLowestPosition) {

            File file = files[position];
            // Rows whose file does not match the filter for `type` get no thumbnail, and any other
            // value of `type` matches nothing.
            switch (type){
            case 0:

                    if(URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(file.getName())).startsWith("image")){
                        getImage(file, holder);
                    }else  if(URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(file.getName())).startsWith("video")){
                        getVideo(file, holder);
                    }

                    break;
                case 1:

                    if(URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(file.getName())).startsWith("image")){
                        getImage(file, holder);
                    }
                    break;
                case 2:
                    if(URLConnection.guessContentTypeFromName(FirstFragment.simplifyFileName(file.getName())).startsWith("video")){
                        getVideo(file, holder);
                    }
                    break;
            }





                // A row's mark is made visible only here, in the select-all branch and in
                // CheckItem. Because the holder is made non-recyclable below, a mark set for one
                // file is not carried onto another by view reuse.
                if(markedItem.containsKey(file.getPath())){
                    holder.mark.setVisibility(View.VISIBLE);
                }




             //Open file on click
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles this row instead of opening it.
                    if(isEnabled){
                        CheckItem(holder);
                    }else{
                        //To show full screen rewarded interstitial ad
                        SharedPreferences sharedPreferences=context.getSharedPreferences(
                                "com.evnenix.facebook.preference", Context.MODE_PRIVATE);
                        // Read, increment and store the count. For example, a stored 4 becomes 5,
                        // which shows the rewarded ad, resets to 0 and stores 0. A stored 2
                        // becomes 3 and is saved as 3. The ad call comes before Slider starts.
                        toShowRewardedInterstitialAd=sharedPreferences.getInt("toShowRewardedInterstitialAd", 0);
                        toShowRewardedInterstitialAd++;
                        if(toShowRewardedInterstitialAd>=5){
                            MainActivity.showRewardedInterstitialAd(context);
                            toShowRewardedInterstitialAd=0;
                        }
                        sharedPreferences.edit().putInt("toShowRewardedInterstitialAd", toShowRewardedInterstitialAd).apply();

                            Intent intent=new Intent(context, Slider.class);


                            Bundle bundle = new Bundle();


                            // Passes a list built over a clone of the array, plus the position
                            // captured when the row was bound, so Slider can page through every
                            // file starting at the tapped one. Arrays.asList returns a
                            // Serializable list, which makes the cast valid.
                            List<File> list=Arrays.asList(files.clone());
                            bundle.putInt("currentItem",position);
                            bundle.putSerializable("files", (Serializable) list);

                            intent.putExtra("files", bundle);

                            context.startActivity(intent);

                    }

                }
            });

            // After mark_all, a rebind shows the mark on every row bound here.
            if(selectAll){
               holder.mark.setVisibility(View.VISIBLE);
            }

            //Select or Deselect items
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only the first long press opens a mode. Later ones toggle the row like a
                    // tap.
                    if(!isEnabled){
                        ActionMode.Callback actionModeCallback=new ActionMode.Callback() {
                            @Override
                            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                MenuInflater inflater=mode.getMenuInflater();
                                inflater.inflate(R.menu.select, menu);
                                return true;
                            }

                            @Override
                            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                // Turns on selection mode and marks the long-pressed row as the
                                // first selection, then hides the save item. The observer keeps
                                // the title equal to the mark count and finishes the mode when the
                                // count reaches "0", so unmarking the last item closes the mode.
                                isEnabled=true;
                                CheckItem(holder);
                                menu.findItem(R.id.save).setVisible(false);
                                myAdapterModel.getText().observe(fragment.getActivity(), new Observer<String>() {
                                    @Override
                                    public void onChanged(String s) {
                                        mode.setTitle(s);

                                        if(s.equals("0")){
                                            mode.finish();
                                        }
                                    }
                                });

                                return true;
                            }

                            @Override
                            public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
                                //To count the number of times before a full screen interstitial ad is shown
                                SharedPreferences sharedPreferences=context.getSharedPreferences(
                                        "com.evnenix.facebook.preference", Context.MODE_PRIVATE);
                                // Loaded from preferences before the switch, so both save and
                                // delete build on the stored count.
                                toShowInterstitialAd=sharedPreferences.getInt("toShowInterstitialAd", 0);

                                switch (menuItem.getItemId()){
                                    case R.id.save:
                                        loading.setVisibility(View.VISIBLE);

                                        // Each marked file is copied on its own, off the main
                                        // thread so the progress bar shows, from a copy of the
                                        // marks that taps meanwhile leave alone. An IOException
                                        // for one file is printed, and the rest are still copied.
                                        HashMap<String, String> toSave=new HashMap<>(markedItem);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                for(Map.Entry<String, String> entry:toSave.entrySet()){
                                                    File file=new File(entry.getValue());
                                                    if(file.exists()){
                                                        try {
                                                            copy(context, file);

                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }

                                                // The rest runs on the main thread once the copies end.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loading.setVisibility(View.GONE);

                                                        //To show full screen Interstitial Ad
                                                        toShowInterstitialAd++;
                                                        // Every third completed save or delete shows an
                                                        // interstitial. For example, a stored 2 becomes 3,
                                                        // the ad shows, and 0 is saved. This runs on the
                                                        // main thread after all copies end.
                                                        if(toShowInterstitialAd>=3){
                                                            MainActivity.showInterstitialAd(context);
                                                            toShowInterstitialAd=0;
                                                        }
                                                        sharedPreferences.edit().putInt("toShowInterstitialAd",
                                                                toShowInterstitialAd).apply();

                                                        mode.finish(); //To close the selection option
                                                    }
                                                });
                                            }
                                        }).start();
                                        break;

                                    case R.id.share:
                                        // Only marked files that still exist are shared, each
                                        // turned into a content URI by FileProvider under this
                                        // authority. getUriForFile throws IllegalArgumentException
                                        // for a file outside the provider's configured paths.
                                        ArrayList<Uri> uris=new ArrayList<>();
                                        for(Map.Entry<String, String> entry:markedItem.entrySet()){
                                            File file=new File(entry.getValue());
                                            if (file.exists()){
                                                Uri fileUri=FileProvider.getUriForFile(context, "com.evnenix.facebook.provider", file);
                                                uris.add(fileUri);
                                            }
                                        }
                                        Share share= new Share(context, "");
                                        share.shareMultiple(uris);
                                        mode.finish(); //To close the selection option
                                        break;

                                    case R.id.delete:
                                        loading.setVisibility(View.VISIBLE);

                                        // Deletes each marked file directly. When delete() returns
                                        // false, FirstFragment.deleteOnHigherApi runs on its own
                                        // thread, which is started and not waited for.
                                        for(Map.Entry<String, String> entry:markedItem.entrySet()){
                                            File file=new File(entry.getValue());
                                            if(!file.delete()){
                                                Thread thread=new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        FirstFragment.deleteOnHigherApi(context,file);
                                                    }
                                                });
                                                thread.start();
                                            }

                                        }

                                        // Rebuilds `files` from the entries still on disk, as
                                        // notifyChange does, then rebinds and hides the progress
                                        // bar.
                                        List<File> list=new ArrayList<>();
                                        for(File file1 :files){
                                            if(file1.exists()){
                                                list.add(file1);
                                            }
                                        }

                                        files = list.toArray(new File[list.size()]);


                                        notifyDataSetChanged();
                                        loading.setVisibility(View.GONE);

                                        //To show full screen Interstitial Ad
                                        toShowInterstitialAd++;
                                        if(toShowInterstitialAd>=3){
                                            MainActivity.showInterstitialAd(context);
                                            toShowInterstitialAd=0;
                                        }
                                        sharedPreferences.edit().putInt("toShowInterstitialAd",
                                                toShowInterstitialAd).apply();

                                        mode.finish(); //To close the selection option
                                        break;
                                        case R.id.mark_all:
                                            // Toggles between all and none. With 10 files and 10
                                            // marks it clears the map and the title becomes "0".
                                            // Otherwise it marks every file that exists, so 10
                                            // files with 3 marks gives "10". The title is set
                                            // directly instead of through the model, so a "0" here
                                            // does not end the mode.
                                            if(files.length==markedItem.size()){
                                                markedItem.clear();
                                                selectAll=false;
                                            }else{
                                                selectAll=true;
                                                for(int i=0; i<files.length; i++){
                                                    if (files[i].exists()){
                                                        markedItem.put(files[i].getPath(), files[i].getPath());
                                                    }

                                                }
                                            }

                                            mode.setTitle(String.valueOf(markedItem.size()));

                                            notifyDataSetChanged();
                                            break;




                                }
                                // Reports every click as handled, including ids that match no
                                // case.
                                return true;
                            }

                            @Override
                            public void onDestroyActionMode(ActionMode actionMode) {
                                // However the mode ends, leaving it drops all selection state and
                                // this session's count observer, and rebinds.
                                myAdapterModel.getText().removeObservers(fragment.getActivity());
                                isEnabled=false;
                                selectAll=false;
                                notifyDataSetChanged();
                                markedItem.clear();
                            }
                        };


                        //To start the selection mode
                        AppCompatActivity activity=(AppCompatActivity) view.getContext();
                        // The item view's context must be an AppCompatActivity, otherwise this
                        // cast throws ClassCastException.
                        activity.startActionMode(actionModeCallback);
                    }else{
                        CheckItem(holder);
                    }
                    // Consuming the long press keeps a normal click from firing after it.
                    return true;
                }
            });






        }

        // Every holder is excluded from recycling, so views are not reused across rows. This is
        // what the mark handling above relies on.
        holder.setIsRecyclable(false);
    }

    /**Select or deselect one of the list items*/
    private void CheckItem(@NonNull ViewHolder holder){
        // Uses the holder's position at the moment of the click. The mark's visibility is what
        // decides the toggle, and the map follows it. The new count is then sent to the model. For
        // example, unmarking the only marked row sends "0", which ends the mode.
        String uid=files[holder.getAdapterPosition()].getPath();
        if(holder.mark.getVisibility()==View.GONE){
            holder.mark.setVisibility(View.VISIBLE);
            markedItem.put(uid, uid);
        }else{
            holder.mark.setVisibility(View.GONE);
            markedItem.remove(uid);
        }

        myAdapterModel.setText(String.valueOf(markedItem.size()));

    }


    @Override
    public int getItemCount() {
        // The count follows the current `files` array, so it shrinks after notifyChange or delete.
        return files.length;
    }

    /**
     * Looks up its child views once at creation. `videoView` and `textView` are not looked up.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView imageView;
        VideoView videoView;
        RelativeLayout container;

        ImageView mark, playView;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView=itemView.findViewById(R.id.icon_view);
            mark=itemView.findViewById(R.id.mark);
            playView=itemView.findViewById(R.id.play);
            container=itemView.findViewById(R.id.container);
        }
    }
}
