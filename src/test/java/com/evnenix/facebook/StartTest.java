/*
 * Follows a first start from the launcher: the splash screen opens the intro, whose Done button
 * records that the intro was seen, so the next launch goes straight to the main screen. launch
 * resolves the package's launcher intent, builds SplashScreen with it, and runs 2000 ms of
 * main-looper time before reading which activity the splash screen started.
 */
package com.evnenix.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evnenix.facebook.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity and returns what it opens once the splash delay has run. */
    private static Intent launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Taking the intent from the package manager exercises the manifest's launcher entry
        // rather than naming SplashScreen directly.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheIntroAndDoneLeadsToTheMainScreen() {
        Intent intro = launch();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class, intro).setup();
        IntroActivity introActivity = controller.get();
        ViewGroup content = introActivity.findViewById(android.R.id.content);
        // The layout is walked by position: the content's first child is a vertical layout whose
        // second child is the button row, and the row's second button is the next button.
        LinearLayout buttons = (LinearLayout) ((LinearLayout) content.getChildAt(0)).getChildAt(1);
        Button next = (Button) buttons.getChildAt(1);
        // Seven clicks step through the slides until the next button reads Done.
        for (int slide = 1; slide < 8; slide++) {
            next.performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Done", next.getText().toString());
        next.performClick();
        assertTrue(introActivity.isFinishing());
        // Done stores AppIntro as false; true is only the default when the key is missing.
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE)
                .getBoolean("AppIntro", true));
        // Android destroys the finished intro, back on the splash screen.
        controller.pause().stop().destroy();

        // The second launch reads that flag and opens MainActivity instead of the intro.
        Intent next2 = launch();
        assertEquals(MainActivity.class.getName(), next2.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next2).setup();
        // The main screen built from the second launch's intent loads a URL that begins with the
        // home URL.
        assertTrue(HomeFragment.webView.getUrl().startsWith(HomeFragment.URL));
    }
}
