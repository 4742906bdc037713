/*
 * Runs an eight-step onboarding built on AppIntro, each slide a title, a text, an image and a
 * black background, with the skip button hidden. Pressing Done stores the boolean "AppIntro" as
 * false in the private preferences file "com.evnenix.facebook.preference" and finishes the
 * activity. Whenever the activity is destroyed, it sets SplashScreen.createActivity to true.
 */
package com.evnenix.facebook;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(AppIntroFragment.newInstance("STEP 1", "You can login-to Facebook through the app to improve your experience.", R.drawable.intro1, getResources().getColor(R.color.black)));
        addSlide(AppIntroFragment.newInstance("STEP 2", "Paste the copied Facebook link for the media file you wish to download.", R.drawable.intro2,  getResources().getColor(R.color.black)));
        addSlide(AppIntroFragment.newInstance("STEP 3", "Long-click on the media file to show the download button.", R.drawable.intro3, getResources().getColor(R.color.black)));
        addSlide(AppIntroFragment.newInstance("STEP 4", "Click on the Download button once it appears. Remember, the button will disappear in the next 3 seconds. So, repeat long-clicking on the media file to make it visible again.", R.drawable.intro4, getResources().getColor(R.color.black)));
        addSlide(AppIntroFragment.newInstance("STEP 5", "Click on the button at the center if you wish to cancel the download \nOR click on the button at the right if you wish to hide the pop-up while downloading in the background.", R.drawable.intro5, getResources().getColor(R.color.black)));
        addSlide(AppIntroFragment.newInstance("STEP 6", "Click on the circled button to access your saved media files.", R.drawable.intro6, getResources().getColor(R.color.black)));
        addSlide(AppIntroFragment.newInstance("STEP 7", "Both downloaded images and videos are stored and arranged here to suit your needs.", R.drawable.intro7, getResources().getColor(R.color.black)));
        addSlide(AppIntroFragment.newInstance("STEP 8", "You can easily share your favourites to your loved ones with our in built share tools.", R.drawable.intro8,  getResources().getColor(R.color.black)));
        // With skip hidden, Done is the only path here that writes the preference.
        showSkipButton(false);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // commit writes synchronously, so the flag is saved before finish runs.
        SharedPreferences preferences=getSharedPreferences("com.evnenix.facebook.preference", MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("AppIntro",false);
        editor.commit();
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set on every destroy, whether or not Done was pressed, including a system-driven
        // destroy.
        SplashScreen.createActivity=true;
    }
}
