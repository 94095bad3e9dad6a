/*
 * Checks push handling end to end: push starts MyFirebaseMessagingService with a message's fields
 * as extras and reads back the notification it posts. tap fires that notification's content intent
 * and returns the activity it starts. The elva extra and the hasAIHelpMessage and isAIHelpShow
 * preferences tie a message to what the tap opens.
 */
package org.cocos2dx.javascript.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.tfunslots.cashcarnival.android.R;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    {
        // Runs for each test instance, so every test starts on a fresh host.
        Host.start(true);
    }

    /**
     * The arguments alternate key and value and must be even in number. The notification is read
     * by id 0, so a second push in the same test replaces the first and this returns the new one.
     */
    private Notification push(String... keysAndValues) throws Exception {
        Intent intent = new Intent(app, MyFirebaseMessagingService.class);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        Host.settle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        Host.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void flaggedMessageNotifiesAndItsTapOpensHelp() throws Exception {
        Notification notification = push("from", "sender", "elva", "yes", "title", "Help", "body", "New reply");
        // The elva flag records a pending help message before any tap.
        assertTrue(preferences.getBoolean("hasAIHelpMessage", false));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(manager.getNotificationChannels().get(0).getId(), notification.getChannelId());
        assertEquals("Help", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New reply", notification.extras.getString(Notification.EXTRA_TEXT));
        // No image extra, so no custom layout is set.
        assertNull(notification.contentView);

        Intent started = tap(notification);
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Tapping a flagged message marks help to show and removes the pending flag.
        assertTrue(preferences.getBoolean("isAIHelpShow", false));
        assertFalse(preferences.contains("hasAIHelpMessage"));
    }

    @Test
    public void tapWithoutAFlaggedMessageOnlyStartsTheGame() throws Exception {
        Intent started = tap(push("title", "Daily bonus"));
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        // Without the flag the tap leaves isAIHelpShow unset.
        assertFalse(preferences.getBoolean("isAIHelpShow", false));
    }

    @Test
    public void imageFromAFileIsShownInCustomViewsAndAnUnreadableOneIsLeftOut() throws Exception {
        // A decodable 4x4 PNG, so reading the image path succeeds.
        File png = File.createTempFile("push", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Notification notification = push("title", "Jackpot", "image", png.getPath());
        assertNotNull(notification.contentView);
        assertNotNull(notification.bigContentView);
        View view = notification.contentView.apply(app, null);
        assertNotNull(((ImageView) view.findViewById(R.id.notification_icon)).getDrawable());
        assertNotNull(((ImageView) view.findViewById(R.id.preview)).getDrawable());

        // A path that cannot be read leaves the notification without the custom layout instead of
        // failing.
        assertNull(push("title", "Jackpot", "image", "missing.png").contentView);
    }
}
