// Stand-in for Firebase messaging's service: a push arrives as an Intent whose extras "from", "title", "body"
// and "image" make the message's sender and notification part, and every other extra a data entry.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    public void onNewToken(String token) {
    }

    /**
     * Calls onMessageReceived synchronously on the main thread, unlike Firebase, which delivers
     * messages on a background thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            data.put(key, extras.getString(key));
        }
        data.remove("from");
        String title = data.remove("title");
        String body = data.remove("body");
        String image = data.remove("image");
        RemoteMessage.Notification notification =
                title != null || body != null ? new RemoteMessage.Notification(title, body, image) : null;
        onMessageReceived(new RemoteMessage(extras.getString("from"), data, notification));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
