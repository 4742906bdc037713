/*
 * Splash activity that applies the saved or system dark-mode choice, then opens the intro or the
 * main screen once, two seconds after resuming. onCreate reads preferences into
 * MainActivity.darkMode and sets the static createActivity flag. The delayed task in onResume
 * clears that flag, so later resumes launch nothing.
 */
package com.evnenix.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class SplashScreen extends AppCompatActivity {
    public static boolean createActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);
        SharedPreferences prefs = getSharedPreferences(
                "com.evnenix.facebook.preference", Context.MODE_PRIVATE);
        MainActivity.darkMode = prefs.getBoolean("darkMode", false);
        createActivity = true;

        // Night mode is forced on when the saved flag is set or the system is in night mode. The
        // static flag is then set true, so other screens see the combined result.
        if (MainActivity.darkMode || (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            MainActivity.darkMode = true;
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    private boolean getAppIntro() {
        SharedPreferences prefs = getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE);
        return prefs.getBoolean("AppIntro", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Each onResume posts a new task, but only the first task that finds the flag
                // still set starts a screen.
                if(createActivity) {
                    createActivity = false;
                    // The intro opens while the "AppIntro" preference is absent or true. The
                    // splash is not finished in that case, so coming back to it resumes it, but
                    // the cleared flag stops a second launch.
                    if (getAppIntro()) {
                        Intent i = new Intent(getApplicationContext(), IntroActivity.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        }, 2000);
    }
}
