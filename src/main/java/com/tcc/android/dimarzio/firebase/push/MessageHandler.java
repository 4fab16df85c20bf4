/*
 * Receives Firebase Cloud Messaging events: a new registration token is saved to shared storage,
 * and each incoming message that carries a notification payload is shown as a system notification
 * that opens SplashActivity. Notification ids come from a process-wide counter so successive
 * messages are listed side by side.
 */
package com.tcc.android.dimarzio.firebase.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.layoutmanager.activities.SplashActivity;

public class MessageHandler extends FirebaseMessagingService {
    /**
     * Static counter shared by every service instance; it restarts at 0 when the process is
     * recreated, so ids from a previous process can be reused and replace older notifications.
     */
    static int NNotif = 0;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Overwrites the previous token each time Firebase issues a new one.
        StorageHelper.PutInShared(this, "Device_ID", token);
        Log.d("#SkyGdm", "onTokenRefresh: " + token);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A data-only message has no title or text to show.
        if (message.getNotification() == null) return;
        SessionHelper.Log("onMessageReceived: " + message.getNotification().getBody(), false);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which simply relaunches SplashActivity with no message data.
        PendingIntent pI = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // Title and body come straight from the notification payload; the same drawable is used
        // for the large and small icons.
        Notification.Builder b = new Notification.Builder(this)
                            .setContentTitle(message.getNotification().getTitle())
                            .setContentText(message.getNotification().getBody())
                            .setContentIntent(pI)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setAutoCancel(true)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notif_soccer_ball))
                            .setSmallIcon(R.drawable.notif_soccer_ball);
        // The id is read before incrementing, so the first notification gets 0, the next 1, and so
        // on.
        Notification not = b.build();
        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).notify(NNotif++, not);

    }

}
