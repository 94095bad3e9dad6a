/*
 * Receives Firebase Cloud Messaging pushes and shows them as notifications. If the data payload
 * has "elva" set to "yes", a hasAIHelpMessage flag is stored in the default shared preferences,
 * and NotificationReceiver reads that flag when the notification is tapped. A notification payload
 * is shown by sendNotification. If it has an image URL, the image is first loaded on a background
 * thread through downloadBitmapsAsync and downloadOrReadBitmap. Each notification is posted on the
 * "Cash Carnival" channel with id 0 and sends a broadcast to NotificationReceiver when tapped.
 */
package org.cocos2dx.javascript.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tfunslots.cashcarnival.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

import androidx.core.app.NotificationCompat;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Comparing from the literal means a missing "elva" key (null) simply fails the test.
            if ("yes".equals(remoteMessage.getData().get("elva"))) {
                try{
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("hasAIHelpMessage", true);
                    // commit writes synchronously, so the flag is stored before this message's
                    // notification is posted below.
                    editor.commit();
                }catch (Exception E){
                    Log.w(TAG, "failed in setNofitcation Data");
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Uri pictureUrl = remoteMessage.getNotification().getImageUrl();
            if(pictureUrl != null){
                Log.d(TAG, "imageUrl: " + pictureUrl);
                // The callback runs on the download thread, so in this branch sendNotification
                // runs off the thread that received the message.
                MyFirebaseMessagingService.downloadBitmapsAsync(this, new String[]{pictureUrl.toString()}, new BitmapsCallback() {
                    @Override
                    public void onBitmapsLoaded(List<Bitmap> bitmaps) {
                        Bitmap bitmap = null;
                        // A failed download leaves the list empty, and the notification falls back
                        // to having no image.
                        if (bitmaps.size() > 0) {
                            bitmap = bitmaps.get(0);
                        }
                        if(bitmap != null){
                            Log.d(TAG, "image has download");
                            sendNotification(remoteMessage.getNotification(), bitmap);
                        }else{
                            Log.d(TAG, "image not download");
                            sendNotification(remoteMessage.getNotification(), null);
                        }
                    }
                });
            }else{
                sendNotification(remoteMessage.getNotification(), null);
            }
        }
    }


    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // The token is passed to sendRegistrationToServer, whose body is empty.
        sendRegistrationToServer(token);
    }

    /**
     * Currently does nothing with the token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }


    /**
     * Receives the decoded images from downloadBitmapsAsync.
     */
    private interface BitmapsCallback {
        public void onBitmapsLoaded(List<Bitmap> bitmaps);
    }

    /**
     * Each call starts one thread and loads the URLs one after another. The list passed to the
     * callback holds only the bitmaps that decoded, in URL order, so its indexes shift when a URL
     * fails. A null callback means the results are dropped.
     */
    public static void downloadBitmapsAsync(final Context context, final String[] urls, final BitmapsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                for (int i = 0; i < urls.length; ++i) {
                    Bitmap bitmap = downloadOrReadBitmap(context, urls[i]);
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                }
                if (callback != null) {
                    callback.onBitmapsLoaded(bitmaps);
                }
            }

        }).start();
    }

    private static Bitmap downloadOrReadBitmap(Context context, String url) {
        // A null or empty URL yields null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The prefix picks the source. "/sdcard/a.png" is decoded from a file, anything starting
        // with "http" (including https) is downloaded, and something like "img/a.png" is read from
        // the app's assets.
        if (url.startsWith("/")) {
            return BitmapFactory.decodeFile(url);
        } else if (url.startsWith("http")) {
            try {
                URL u = new URL(url);

                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                conn.setDoInput(true);
                conn.connect();
                // try-with-resources closes the stream, and the finally block disconnects, even
                // when decoding throws.
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            AssetManager assetManager = context.getAssets();
            Bitmap bitmap = null;
            try {
                // decodeStream returns null when the bytes are not an image, and that null is
                // returned.
                bitmap = BitmapFactory.decodeStream(assetManager.open(url));
            } catch (IOException e) {
                Log.e(TAG, "failed to read image from " + url);
            }
            return bitmap;
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param notification FCM notification received.
     * @param bitmap optional image shown in custom views.
     */
    private void sendNotification(
            RemoteMessage.Notification notification, Bitmap bitmap) {

        //这里的NotificationReceiver用于接收通知跳转直接进入事件处理
        Intent intent = new Intent(this, NotificationReceiver.class);
        // NotificationReceiver acts only on this exact action string.
        intent.setAction("notification_clicked");
        intent.putExtra(NotificationReceiver.TYPE, 1);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Request code 0 is the same for
        // every notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "Cash Carnival")
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        if(bitmap != null) {
            // The collapsed and expanded views use the same layout, with the same image and icon.
            RemoteViews contentView = new RemoteViews(Cocos2dxActivity.getContext().getPackageName(), R.layout.two_pics_notification);
            contentView.setImageViewBitmap(R.id.preview, bitmap);  // image
            contentView.setImageViewResource (R.id.notification_icon, R.drawable.ic_notification_icon); // icon

            RemoteViews contentViewExpanded = new RemoteViews(Cocos2dxActivity.getContext().getPackageName(), R.layout.two_pics_notification);
            contentViewExpanded.setImageViewBitmap(R.id.preview, bitmap);  // Normal Preview image
            contentViewExpanded.setImageViewResource (R.id.notification_icon, R.drawable.ic_notification_icon); //icon

            notificationBuilder
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(contentViewExpanded);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Cash Carnival",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
