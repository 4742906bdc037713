/*
 * Shows a no-connection dialog for a WebView and checks connectivity through ConnectivityManager.
 * getInternetStatus opens the dialog when the active network is neither connected nor connecting.
 * The retry button and the back key reload the page and close the dialog only when isConnected
 * finds Wi-Fi or mobile data connected; two other buttons open the system network and Wi-Fi
 * settings. A static counter shared by all instances keeps a second dialog from appearing while
 * one is up.
 */
package com.evnenix.facebook;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.evnenix.facebook.ui.home.HomeFragment;

public class InternetDialog {

    /**
     * Shared by all instances. The dialog appears only while it is 0, so repeated calls do not
     * stack dialogs. It is reset when a retry finds a connection or the dialog is cancelled.
     */
    private static int num_dialogShow = 0;
    WebView webView;
    private Context context;

    /**
     * Leaves context null, so every method here needs an instance made with the one-argument
     * constructor.
     */
    public InternetDialog() {

    }

    public InternetDialog(Context context) {
        this.context = context;
    }

    public void showNoInternetDialog(final WebView webView) {
        // A new dialog is built on every call, even when the counter check below keeps it from
        // being shown.
        final Dialog dialog = new Dialog(context, R.style.df_dialog);
        dialog.setContentView(R.layout.dialog_no_internet);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                num_dialogShow = 0;
            }
        });

        //Dialog on click listeners
        dialog.findViewById(R.id.btnSpinAndWinRedeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads if the home page is showing; otherwise loads it.
                if (webView.getUrl().startsWith(HomeFragment.URL)) {
                    webView.reload();
                } else {
                    webView.loadUrl(HomeFragment.URL);
                }

                // Connectivity is checked right after the load starts, not after the page finishes
                // loading.
                if (isConnected()) {
                    num_dialogShow = 0;
                    dialog.dismiss();
                }
            }
        });


        /**
         * The back key retries the connection instead of closing the dialog.
         */
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 android.view.KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    webView.reload();
                    if (isConnected()) {
                        num_dialogShow = 0;
                        dialog.dismiss();
                    }
                }
                // Returning true consumes every key, not only back, so keys never close the
                // dialog; touching outside still cancels it.
                return true;
            }
        });

        dialog.findViewById(R.id.btnMobileNetwork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
            }
        });
        dialog.findViewById(R.id.btnWifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        // The count rises on every call: three offline calls show one dialog and leave it at 3,
        // and only a cancel or a connected retry sets it back to 0.
        if (num_dialogShow == 0)
            dialog.show();

        num_dialogShow++;

    }

    public boolean getInternetStatus(WebView webView) {

        boolean connectedOrConnecting;

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Counts a connecting network as online, while isConnected below needs a fully connected
        // one.
        connectedOrConnecting = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (!connectedOrConnecting) {
            showNoInternetDialog(webView);
        }

        return connectedOrConnecting;
    }


    public boolean isConnected() {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wi-Fi is checked first and mobile only when Wi-Fi is not connected; any other network
        // type counts as offline.
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileNetwork != null && mobileNetwork.isConnected();
    }
}
