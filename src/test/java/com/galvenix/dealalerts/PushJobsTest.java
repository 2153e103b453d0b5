/*
 * Robolectric tests of the Firebase messaging service. A new token should be stored in the
 * session, queued for the global topic and sent to the backend at the next login. An incoming data
 * message should post one notification whose HTML title and body show as plain text. The
 * notification should have a picture when the message names an icon and a tap that opens the deal.
 * startFirebase runs before each test to set up Firebase and the service. receive clears earlier
 * notifications so each call finds only its own.
 */
package com.galvenix.dealalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galvenix.dealalerts.fcm.MyFirebaseMessagingService;
import com.galvenix.dealalerts.ui.DetailsActivity;
import com.galvenix.dealalerts.ui.HomeActivity;
import com.galvenix.dealalerts.ui.LoginActivity;
import com.galvenix.dealalerts.ui.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Timer;

/** The push token and push alerts. */
public class PushJobsTest extends JobTest
{
    /**
     * Recreated before each test by startFirebase.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void startFirebase()
    {
        // Android starts the manifest's providers; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.galvenix.dealalerts.firebaseinitprovider");
        // setupService creates the service and runs its onCreate before any message is delivered.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void aNewTokenIsStoredSubscribedToAndSentAtLogin() throws Exception
    {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Called directly, as Firebase would call it on a token change. The looper is then idled
        // so work posted by the service runs.
        service.onNewToken("token-19");
        ShadowLooper.idleMainLooper();
        // Only the first-run slideshow listens; stop it, as it would go on into later tests.
        ((Timer) ReflectionHelpers.getField(splash.get(), "timer")).cancel();
        splash.pause().stop().destroy();
        assertEquals("token-19", session().getString("regId", null));
        // The test expects the global topic to appear in Firebase's pending topic operations.
        assertTrue(app().getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").contains("S!global"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The backend must hold a user with these credentials. Its login handler saves the sent
        // fcm_id on that user.
        type(login, R.id.username, "admin");
        type(login, R.id.password, "admin123");
        login.findViewById(R.id.submit).performClick();
        waitFor(() -> session().getBoolean("isLogin", false));
        assertStarted(HomeActivity.class);
        // The first stored user is taken to be the one that just logged in.
        assertEquals("token-19", backend.users().get(0).getAsJsonObject().get("fcm_id").getAsString());
    }

    private Notification receive(RemoteMessage.Builder message)
    {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so that the size check of 1 counts only this message.
        manager.cancelAll();
        // Every message gets the same guid, title and body; the caller's builder decides whether
        // an icon is added.
        service.onMessageReceived(message.addData("guid", "d-1001").addData("title", "<b>Flash</b> deal")
                .addData("body", "Headphones at <i>50%</i> off").build());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The HTML tags in the title and body are expected to be removed.
        assertEquals("Flash deal", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Headphones at 50% off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return notification;
    }

    @Test
    public void aPushAlertShowsItsPictureAndOpensTheDeal() throws Exception
    {
        // Builds the icon URL by swapping the API path in the base URL for the backend's image
        // path, so the picture comes from the same server.
        String icon = System.getProperty("dealalerts.baseUrl").replace("api/index.php/", "images/deal.png");
        Notification notification = receive(new RemoteMessage.Builder("app@fcm").addData("icon", icon));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        // getSavedIntent returns the intent wrapped in the PendingIntent, so the tap can be
        // checked without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailsActivity.class.getName(), tap.getComponent().getClassName());
        // Opens the deal named by the guid extra, d-1001 from receive.
        DetailsActivity details = DealJobsTest.openDeal(tap.getStringExtra("guid"));
        assertEquals("Noise cancelling headphones", DealJobsTest.text(details, R.id.title));

        // A message without an icon still gets its notification, without a picture.
        assertNull(receive(new RemoteMessage.Builder("app@fcm")).extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
