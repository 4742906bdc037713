/*
 * Sends a saved file or a list of Uris to other apps, and counts each Share construction toward an
 * interstitial ad. The constructor bumps the static counter in MyAdapter, shows the ad when it
 * reaches three and saves the counter to preferences. repostStatus checks which of three messaging
 * packages have launch intents, then shares directly, shows a toast, or opens RepostDialog with
 * the found flags. The single-file methods get a content Uri from the FileProvider authority and
 * fall back to getUriByCopyFile, which RepostDialog also uses.
 */
package com.evnenix.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Share {

    private File newFile;
    Context context;
    String myFilePath;
    public Share(Context context,String myFilePath) {
        this.context = context;
        this.myFilePath = myFilePath;
        // Counter values 0, 1 and 2 become 1, 2 and 3; at 3 the ad shows and the counter resets to
        // 0. So the ad comes on every third construction, provided nothing else changes the
        // counter.
        MyAdapter.toShowInterstitialAd++;
        if(MyAdapter.toShowInterstitialAd >= 3){
            MainActivity.showInterstitialAd(context);
            MyAdapter.toShowInterstitialAd = 0;
        }
        // Stored too: MyAdapter reloads the counter from this preference before each action.
        context.getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE).edit()
                .putInt("toShowInterstitialAd", MyAdapter.toShowInterstitialAd).apply();

    }
    public  void shareToOtherApp(){
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        File fileWithinMyDir = new File(myFilePath);

        // Here the Uri is resolved before the existence check, whereas RepostDialog checks first.
        // A missing file still ends without any intent or message.
        Uri mFileUri=null;
        try {
            mFileUri = FileProvider.getUriForFile(context, "com.evnenix.facebook.provider",
                    fileWithinMyDir);
        }catch (Exception e){
            try {
                mFileUri = getUriByCopyFile(context,fileWithinMyDir);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        if(fileWithinMyDir.exists()) {
            intentShareFile.setType("*/*");
            intentShareFile.putExtra(Intent.EXTRA_STREAM, mFileUri);

            intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                    context.getResources().getString(R.string.checkItOut));

            intentShareFile.putExtra(Intent.EXTRA_TEXT,
                    context.getResources().getString(R.string.checkItOut));

            if (mFileUri != null) context.startActivity(Intent.createChooser(intentShareFile, "Share File"));
            else Toast.makeText(context, R.string.went_wrong, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Uris go into EXTRA_STREAM as given, with no FileProvider step, so callers must pass Uris
     * that the receiving apps can read.
     */
    public  void shareMultiple(ArrayList<Uri> uris){
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);

        intent.putExtra(Intent.EXTRA_SUBJECT,
                context.getResources().getString(R.string.checkItOut));

        intent.putExtra(Intent.EXTRA_TEXT,
                context.getResources().getString(R.string.checkItOut));

        context.startActivity(Intent.createChooser(intent, "Share File"));
    }
    public  void shareWithWhatsapp(){
        // Follows the same flow as shareToOtherApp, except the intent is pinned to one package.
        // repostStatus calls it only after finding a launch intent for that package.
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setPackage("com.whatsapp");
        File fileWithinMyDir = new File(myFilePath);

        Uri mFileUri = null;
        try {
            mFileUri = FileProvider.getUriForFile(context, "com.evnenix.facebook.provider",
                    fileWithinMyDir);
        }catch (Exception e){
            try {
                mFileUri = getUriByCopyFile(context,fileWithinMyDir);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        if(fileWithinMyDir.exists()) {
            intentShareFile.setType("*/*");
            intentShareFile.putExtra(Intent.EXTRA_STREAM, mFileUri);

            intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                    context.getResources().getString(R.string.checkItOut));

            intentShareFile.putExtra(Intent.EXTRA_TEXT,
                    context.getResources().getString(R.string.checkItOut));

            if (mFileUri != null) context.startActivity(Intent.createChooser(intentShareFile, "Share File"));
            else Toast.makeText(context, R.string.went_wrong, Toast.LENGTH_LONG).show();
        }
    }
    void repostStatus() {
        boolean isWhatsApp = false, isWhatsAppBusiness = false, isGbWhatsApp = false;
        PackageManager pm = context.getPackageManager();

        // A package counts as installed only when it has a launch intent, so an app without a
        // launcher activity is treated as absent.
        isWhatsApp = pm.getLaunchIntentForPackage("com.whatsapp") != null;
        isWhatsAppBusiness = pm.getLaunchIntentForPackage("com.whatsapp.w4b") != null;
        isGbWhatsApp = pm.getLaunchIntentForPackage("com.gbwhatsapp") != null;
        // If only the first package is present, the file is shared straight to it; if none is
        // present, a toast is shown. Any other mix, e.g. the first and third present, opens
        // RepostDialog with those flags so the user picks.
        if (isWhatsApp && !isWhatsAppBusiness && !isGbWhatsApp) {
            shareWithWhatsapp();
        } else if (!isWhatsApp && !isWhatsAppBusiness && !isGbWhatsApp) {
            Toast.makeText(context,"You Do not Have WhatsApp or any Compatible App installed on your device!!",Toast.LENGTH_LONG).show();
        } else {
            new RepostDialog(context,myFilePath,isWhatsApp,isWhatsAppBusiness,isGbWhatsApp).show();
        }
    }
    /**
     * Fallback for files the provider cannot map: MyAdapter.copy runs first, then
     * MainActivity.PATH_DIRECTORY is checked for the file name with a video prefix, then an image
     * prefix. For "a.mp4" it tries ".../Fibi_VID_a.mp4", then ".../Fibi_IMG_a.mp4", and returns a
     * provider Uri for the first that exists. If neither exists it returns null, and an
     * IOException from the copy passes to the caller.
     */
    public static Uri getUriByCopyFile(Context context,File file) throws IOException {
        Uri mFileUri=null;
        MyAdapter.copy(context,file);
        if(new File(MainActivity.PATH_DIRECTORY+"/Fibi_VID_"+file.getName()).exists()){
            mFileUri = FileProvider.getUriForFile(context, "com.evnenix.facebook.provider",
                    new File(MainActivity.PATH_DIRECTORY+"/Fibi_VID_"+file.getName()));
        }else if(new File(MainActivity.PATH_DIRECTORY+"/Fibi_IMG_"+file.getName()).exists()){
            mFileUri = FileProvider.getUriForFile(context, "com.evnenix.facebook.provider",
                    new File(MainActivity.PATH_DIRECTORY+"/Fibi_IMG_"+file.getName()));
        }
        return mFileUri;
    }
}
