/*
 * Shows a dialog with up to three messaging-app buttons plus an other-app button, then shares one
 * file through an ACTION_SEND intent. The constructor takes the file path and flags saying which
 * target packages are installed, and onCreate hides the buttons whose packages are absent. A click
 * builds the intent and pins it to the package tied to that button. It then resolves a content Uri
 * for the file and opens the system chooser, and every click ends by dismissing the dialog.
 */
package com.evnenix.facebook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class RepostDialog extends Dialog implements View.OnClickListener {
public Context context;
private String myFilePath;
public ImageButton whatsApp,whatsAppBusiness,gbwhatsapp , otherApp;
private boolean isWhatsApp,isWhatsAppBusiness,isGbWhatsApp;
private Intent intentShareFile;
public RepostDialog(Context context, String filePath, boolean isWhatsApp, boolean isWhatsAppBusiness, boolean isGbWhatsApp) {
    super(context);
    this.context = context;
    myFilePath = filePath;
    this.isWhatsApp = isWhatsApp;
    this.isWhatsAppBusiness = isWhatsAppBusiness;
    this.isGbWhatsApp = isGbWhatsApp;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.repost_dialog_dialog);
    setCancelable(true);
    whatsApp = findViewById(R.id.whatsApp);
    whatsAppBusiness = findViewById(R.id.whatsAppBusiness);
    gbwhatsapp = findViewById(R.id.gbwhatsapp);
    otherApp=findViewById(R.id.otherApp);
    whatsApp.setOnClickListener(this);
    whatsAppBusiness.setOnClickListener(this);
    gbwhatsapp.setOnClickListener(this);
    otherApp.setOnClickListener(this);

    // Only buttons whose flag is false are hidden, and the caller sets the flags. With all three
    // false, only the other-app button stays visible.
    if(!isWhatsApp){
        whatsApp.setVisibility(View.GONE);
    }
    if(!isWhatsAppBusiness){
        whatsAppBusiness.setVisibility(View.GONE);
    }
    if(!isGbWhatsApp){
        gbwhatsapp.setVisibility(View.GONE);
    }
}

    @Override
    public void onClick(View v) {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        File fileWithinMyDir = new File(myFilePath);
        // The other-app button matches no case, so the intent keeps no package and the chooser
        // lists every app that accepts ACTION_SEND.
        switch (v.getId()){

            case R.id.whatsApp:
                intentShareFile.setPackage("com.whatsapp");
                break;
            case R.id.whatsAppBusiness:
                intentShareFile.setPackage("com.whatsapp.w4b");
                break;
            case R.id.gbwhatsapp:
                intentShareFile.setPackage("com.gbwhatsapp");
                break;

        }
        // If the file is missing, no intent is started and no message is shown. The dialog is
        // still dismissed below.
        if(fileWithinMyDir.exists()) {
            intentShareFile.setType("*/*");
            Uri mFileUri=null;
            // getUriForFile throws IllegalArgumentException for a path outside the provider's
            // roots; then a copied file is tried instead, and if that fails too nothing is shared.
            try {
                mFileUri = FileProvider.getUriForFile(context,"com.evnenix.facebook.provider" ,
                        fileWithinMyDir);
            }catch (Exception e){
                try {
                    mFileUri = Share.getUriByCopyFile(context,fileWithinMyDir);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            intentShareFile.putExtra(Intent.EXTRA_STREAM, mFileUri);

            intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                    getContext().getResources().getString(R.string.checkItOut));

            intentShareFile.putExtra(Intent.EXTRA_TEXT,
                    getContext().getResources().getString(R.string.checkItOut));
            // A null Uri here means both the provider lookup and the copy fallback gave nothing,
            // so a toast is shown instead of the chooser.
            if (mFileUri != null) getContext().startActivity(Intent.createChooser(intentShareFile, "Share File"));
            else Toast.makeText(context, R.string.went_wrong, Toast.LENGTH_LONG).show();
        }
        dismiss();
    }
}
