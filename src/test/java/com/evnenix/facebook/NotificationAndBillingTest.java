/*
 * Checks the notifications posted by the app's Firebase messaging service and the subscription
 * prompt that leads to BillingActivity. receive builds the service, hands it a RemoteMessage made
 * from a Bundle as FCM would, and returns every notification posted so far; message fills the
 * bundle keys FCM reads for a notification's title and body. startHome stores the two prompt
 * counters, builds MainActivity and runs 30 seconds of main-looper time, returning the AlertDialog
 * shown in that time or null. MainActivity's subscription flags are static, so reset clears them
 * before each test.
 */
package com.evnenix.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndBillingTest {
    /**
     * The test application and the app's preference file, which is where the prompt counters and
     * the subscription state are kept.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE);

    @Before
    public void reset() {
        MainActivity.isActiveSubscription = false;
        MainActivity.isLimitSubInfo = false;
        MainActivity.isOpenSubActOnSubInfLimit = false;
    }

    /** Hands the message to the app's messaging service, as FCM does, and returns what it posted. */
    private List<Notification> receive(Bundle message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The list holds every notification posted so far; each test posts at most one, so get(0)
        // is the one just received.
        return manager.getAllNotifications();
    }

    private static Bundle message(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.notification.title", title);
        bundle.putString("gcm.notification.body", body);
        bundle.putString("gcm.n.e", "1"); // FCM's mark of a notification payload
        return bundle;
    }

    @Test
    public void notificationShowsTitleAndBodyAndOpensMainActivity() throws Exception {
        Notification notification = receive(message("Hello", "We miss you")).get(0);
        // The app posts on channel "1", and tapping the notification opens MainActivity.
        assertEquals("1", notification.getChannelId());
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("We miss you", notification.extras.getString(Notification.EXTRA_TEXT));
        // A message without picture_url carries no big picture.
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void pictureUrlIsFetchedAndShownAsBigPicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 x 6 PNG drawn in memory; a decoded width of 8 proves that the fetched bytes became
        // the picture.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            // Closing the body through try-with-resources ends the exchange so the client's read
            // can finish.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            Bundle bundle = message("Hello", "New photos");
            bundle.putString("picture_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png");
            Notification notification = receive(bundle).get(0);
            Bitmap picture = (Bitmap) notification.extras.get(Notification.EXTRA_PICTURE);
            assertEquals(8, picture.getWidth());
            // With a picture, the body is also set as the expanded view's summary text.
            assertEquals("New photos", notification.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        Bundle bundle = new Bundle();
        // No notification keys are present, so nothing is posted; port 1 is never contacted for
        // that outcome.
        bundle.putString("picture_url", "http://127.0.0.1:1/p.png");
        assertTrue(receive(bundle).isEmpty());
    }

    /** Starts the main screen as the user's next start and returns the prompt shown 30 s later. */
    private AlertDialog startHome(int informSub, int noSucInformSub) {
        prefs.edit().putInt("informSub", informSub).putInt("noSucInformSub", noSucInformSub).apply();
        // Remembers the previous latest dialog so that one left by an earlier start is not taken
        // for this start's prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Compared by identity: an unchanged latest dialog means no prompt appeared.
        return latest == before ? null : latest;
    }

    @Test
    public void promptOkOpensBillingWhichStaysUnpaidWithoutAStore() {
        // A counter of 10 with no earlier prompts brings the prompt on this start.
        AlertDialog prompt = startHome(10, 0);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent billing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());

        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, billing).setup().get();
        shadowOf(getMainLooper()).idle();
        // Without a billing store the activity shows went_wrong and sets no adapter on its list.
        assertEquals(app.getString(R.string.went_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
        // Checking the subscription without a store leaves the static flag false and writes
        // nothing to the preferences.
        BillingActivity.checkSubscription(activity);
        shadowOf(getMainLooper()).idle();
        assertFalse(MainActivity.isActiveSubscription);
        assertFalse(prefs.contains("isActiveSubscription"));
    }

    @Test
    public void promptComesOnEveryTenthStartWithinItsLimit() {
        // At 9 there is no prompt and the counter is stored as 10; at 10 the prompt shows, the
        // counter goes back to 0 and noSucInformSub goes from 0 to 1.
        assertNull(startHome(9, 0));
        assertEquals(10, prefs.getInt("informSub", 0));
        assertNotNull(startHome(10, 0));
        assertEquals(0, prefs.getInt("informSub", -1));
        assertEquals(1, prefs.getInt("noSucInformSub", 0));

        // With the limit flag on, a noSucInformSub of 10 brings no prompt, while at 9 the prompt
        // still shows, but OK opens nothing because isOpenSubActOnSubInfLimit is false.
        MainActivity.isLimitSubInfo = true;
        assertNull(startHome(10, 10));
        AlertDialog tenth = startHome(10, 9);
        tenth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // An active subscription suppresses the prompt even with the counter at 10.
        MainActivity.isActiveSubscription = true;
        assertNull(startHome(10, 0));
    }
}
