/*
 * Checks the Global bridge against a started activity: device and locale queries, share intents,
 * orientation, clipboard, screenshot saving, the Firebase token and the review prompt. Calls that
 * answer through the script are followed by settle and read back with Host.scripts. Calls that
 * start activities or ask for permissions are read from the activity's shadow.
 */
package org.cocos2dx.javascript.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalTest {
    /**
     * Built for each test instance, so every test starts a fresh host.
     */
    private final AppActivity activity = Host.start(true).get();

    @Test
    public void deviceInfoComesFromTheManifestBuildAndLocale() throws Exception {
        assertEquals("1.4.0", Global.getAppVersion());
        assertEquals(Build.VERSION.RELEASE, Global.getSystemVersion());
        assertEquals(Build.MODEL, Global.getSystemModel());
        // Language and country follow the default locale.
        assertEquals("en", Global.getSystemLanguage());
        assertEquals(Build.BRAND, Global.getDeviceBrand());
        assertEquals("US", Global.GetCountry());
        Global.setUdid("device-1");
        assertEquals("device-1", Global.getUdid());
        String ip = Global.GetIPAddress();
        // The address may be empty when none is found; otherwise it must not be a loopback one.
        assertTrue(ip.isEmpty() || !InetAddress.getByName(ip).isLoopbackAddress());
    }

    @Test
    public void sharingOpensAChooserAroundASendIntent() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        Global.shareUrl("Share", "https://example.org/game");
        // shareUrl starts a chooser whose wrapped intent carries the URL as the send text.
        Intent sent = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://example.org/game", sent.getStringExtra(Intent.EXTRA_TEXT));

        File shot = new File(activity.getFilesDir(), "shot.png");
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        // The image is shared through a content URI with a read grant, and reading that URI back
        // gives the file's three bytes.
        Global.shareImage("Share", shot.getPath());
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void onlyZeroSelectsLandscape() {
        // 0 asks for sensor landscape; 2 asks for sensor portrait.
        Global.changeOrientaion(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        Global.changeOrientaion(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void clipboardTextReachesTheScriptAsAQuotedString() {
        // With nothing on the clipboard no script is posted.
        Global.getClipBoardContent();
        Host.settle();
        assertTrue(Host.scripts().isEmpty());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "say \"hi\"\nbye"));
        Global.getClipBoardContent();
        Host.settle();
        // Quotes and the line break are escaped, so say "hi" and a newline become \"hi\" and \n
        // inside the quoted argument.
        assertEquals("window.SDK && window.SDK.GetClipBoardContentCB(\"say \\\"hi\\\"\\nbye\");", Host.scripts().get(0));
    }

    @Test
    public void screenshotIsSavedOnlyWithTheStoragePermission() throws Exception {
        File png = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Without the write permission the save only asks for it, under the read request code, and
        // broadcasts nothing.
        Global.saveTextureToLocal(png.getPath());
        Host.settle();
        assertEquals(Global.PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(broadcasts.isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Global.saveTextureToLocal(png.getPath());
        Host.settle();
        // The same list is read again, so it must include broadcasts sent after it was taken; once
        // granted, the save announces the file to the media scanner.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
        assertEquals(Uri.fromFile(png), broadcasts.get(0).getData());
    }

    @Test
    public void firebaseTokenReachesTheScriptAndStaysTheSame() {
        Global.getFireBaseToken();
        Global.getFireBaseToken();
        Host.settle();
        List<String> scripts = Host.scripts();
        // The token is 36 hex digits and dashes, and both calls report the same one.
        assertTrue(scripts.get(0).matches("window\\.SDK && window\\.SDK\\.SetFireBaseToken\\(\"[-0-9a-f]{36}\"\\);"));
        assertEquals(scripts.get(0), scripts.get(1));
    }

    @Test
    public void reviewPromptFallsBackToTheStorePageWithoutReviewInfo() {
        // Play's review library gives review info only through the official Play Store.
        Global.showReviewAlert();
        Host.settle();
        // The store page opens as a market URI aimed at the Play Store package.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        assertEquals("market", market.getData().getScheme());
    }
}
