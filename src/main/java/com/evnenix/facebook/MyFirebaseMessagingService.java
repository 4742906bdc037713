package com.evnenix.facebook;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Only notification payloads produce a notification here, and data-only messages are
            // ignored. While the app is in the background, FCM shows notification messages itself
            // and this method is not called for them.
            sendNotification(remoteMessage.getNotification(),remoteMessage.getData());
        }
    }

    /**
     * Create and show a notification containing the received FCM message.
     *
     * @param notification Notification payload of the received FCM message.
     * @param data Data payload, may hold a "picture_url" to show as big picture.
     */
    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        // Builds and shows the notification. If the data payload holds "picture_url", the picture
        // is downloaded and shown as a big picture.
        Bitmap remote_picture = null;
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Intent intent = new Intent(this, MainActivity.class);
        // Reuses an existing MainActivity and clears the activities above it. FLAG_ONE_SHOT lets
        // the pending intent fire only once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder=
                new NotificationCompat.Builder(this, "1")
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContentInfo(notification.getTitle())
                .setLargeIcon(largeIcon)
                //To set custom color
                .setColor(Color.RED)
                //To set light
                .setLights(Color.RED, 1000, 300)
                //To set vibration
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_stat_notification);


        String picture_url=data.get("picture_url");
        if( picture_url!=null && !"".equals( picture_url ))    {
            try {
                URL url = new URL(picture_url);
                // The picture is fetched synchronously. onMessageReceived runs off the main
                // thread, so network access is allowed here. On an IOException the notification is
                // shown without the picture.
                InputStream input = url.openConnection().getInputStream();
                remote_picture = BitmapFactory.decodeStream(input);
                input.close();

                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(remote_picture)
                        .setSummaryText( notification.getBody())
                );
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "1";// The id of the channel.
            CharSequence name = "We miss you";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel that already exists does not change its importance, light or
            // vibration settings; those keep their first values.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            //Configure the notification channel
            mChannel.setDescription("this notifies you when you haven't use this app for a while");
            mChannel.setShowBadge(true);
            //To enable light
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            //To enable vibration
            mChannel.enableVibration(true);
            // The values alternate off and on times in ms: wait 100, vibrate 200, pause 300,
            // vibrate 400, pause 500.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            notificationManager.createNotificationChannel(mChannel);
        }

        // The ID is fixed, so each new message replaces the previous notification.
        notificationManager.notify(0 /*ID of notification*/, notificationBuilder.build());
    }
}
