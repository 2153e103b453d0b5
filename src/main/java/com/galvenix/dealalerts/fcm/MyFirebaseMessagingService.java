/*
 * Turns Firebase Cloud Messaging events into local effects. A new registration token is saved to
 * the "d-alert" preferences under "regId" and announced through a local "registrationComplete"
 * broadcast. Each data message becomes a system notification that opens DetailsActivity with the
 * message's "guid". The notification uses the "title" and "body" fields as HTML text and shows the
 * picture from the "icon" URL when that download succeeds. One random number serves as both the
 * pending intent's request code and the notification id, so successive alerts stay separate.
 */
package com.galvenix.dealalerts.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.ui.DetailsActivity;
import com.galvenix.dealalerts.utilities.Global;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Preferences handle, reopened in each token and message callback rather than once.
     */
    SharedPreferences share;

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        storeRegIdInPref(token);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    // Store regId in shared preferences
    private void storeRegIdInPref(String regId)
    {
        share = getApplicationContext().getSharedPreferences("d-alert", MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("regId", regId);
        editor.apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d("FCMDATA", remoteMessage.getData().toString());
        // Only data payloads are handled; a message with an empty data map posts nothing.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0)
        {
            share = getApplicationContext().getSharedPreferences("d-alert", MODE_PRIVATE);

            Intent intent=new Intent(this, DetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            intent.putExtra("guid", remoteMessage.getData().get("guid"));

            // A fresh random request code keeps each PendingIntent distinct. With a fixed code the
            // system could hand back the earlier intent, since extras do not count when matching,
            // and a tap would open the old "guid".
            SecureRandom rnd = new SecureRandom();
            int uniqueid = rnd.nextInt();

            PendingIntent pendingIntent = PendingIntent.getActivity(this, uniqueid /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder notificationBuilder;

            Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            // A missing or malformed "icon" value, or a failed download, raises an IOException
            // (MalformedURLException included). It is only printed, so the notification is still
            // posted with an empty big-picture style.
            try {
                URL url = new URL(remoteMessage.getData().get("icon"));
                try (InputStream in = (InputStream)url.getContent()) {
                    bigPictureStyle.bigPicture(BitmapFactory.decodeStream(in));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder = new NotificationCompat.Builder(this, "d-alert")
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setColor(Global.getColor(getApplicationContext(), R.color.colorPrimary))
                    .setLargeIcon(image)
                    .setContentTitle(Html.fromHtml(remoteMessage.getData().get("title")))
                    .setContentText(Html.fromHtml(remoteMessage.getData().get("body")))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setStyle(bigPictureStyle);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // On Android 8.0 and later a notification is shown only if its channel exists, so the
            // "d-alert" channel named in the builder is created here; creating an existing channel
            // again has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("d-alert", "Title", NotificationManager.IMPORTANCE_DEFAULT);

                notificationManager.createNotificationChannel(channel);
            }

            // Because uniqueid is the id, a later notification replaces an earlier one only when
            // the random numbers happen to match.
            notificationManager.notify(uniqueid /* ID of notification */, notificationBuilder.build());
        }
    }
}
