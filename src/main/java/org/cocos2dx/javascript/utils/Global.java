/*
 * Holds the current activity in static state and offers device info, store review, sharing,
 * screenshot saving, Firebase token and clipboard helpers to the game's JavaScript layer. init
 * must receive the activity before most helpers run, because they use it for context, system
 * services or to start intents. Two results arrive asynchronously, the Firebase token and the
 * clipboard text, and they are sent back by evaluating a window.SDK callback on the GL thread
 * through the Cocos JS bridge. Other helpers return their values directly. Screenshot saving runs
 * through a UI-thread entry point, a permission check and a file writer, which share the path
 * through mPngPath.
 */
package org.cocos2dx.javascript.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class Global {
    /**
     * Set only by init; a later init call replaces it.
     */
    private static Activity sActivity;
    /**
     * Only stored and returned here; its value comes through setUdid.
     */
    private static String udid;

    // 截图存储路径
    public static String mPngPath;
    /**
     * Request code attached to the storage permission prompt, so that the activity's permission
     * result can be matched to this request.
     */
    public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Returns "1.0.0" when the package lookup throws, including the NullPointerException raised if
     * init was never called; the broad catch handles that case too.
     */
    public static String getAppVersion() {
        try {
            return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0.0";
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public static String GetCountry() {
        // Country comes from the configuration locale of the activity's resources, while
        // getSystemLanguage reads Locale.getDefault, so the two can come from different locales.
        return sActivity.getResources().getConfiguration().locale.getCountry();
    }

    public static String getUdid() {
        return udid;
    }

    public static void setUdid(String udid) {
        Global.udid = udid;
    }

    /**
     * Tries the Play Store app first. If starting that intent throws, for example
     * ActivityNotFoundException when the store app is absent, it opens the web listing in any app
     * that handles the URL.
     */
    public static void jumpReviewAlert() {
        try {
            Uri uri = Uri.parse("market://details?id=" + "com.example.gameapp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.gameapp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sActivity.startActivity(intent);
        }
    }

    /**
     * Requests a ReviewInfo asynchronously and returns before any UI appears. On success it
     * launches the in-app review flow; on failure it falls back to the store page from
     * jumpReviewAlert.
     */
    public static void showReviewAlert() {
        final ReviewManager reviewManager = ReviewManagerFactory.create(sActivity);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    reviewAlert(reviewManager, reviewInfo);
                } else {
                    jumpReviewAlert();
                }
            }
        });
    }

    private static void reviewAlert(ReviewManager reviewManager, ReviewInfo reviewInfo) {
        reviewManager.launchReviewFlow(Global.sActivity, reviewInfo);
    }

    /**
     * Returns the host address of the first non-loopback address, in interface enumeration order.
     * That address can be IPv6 or link-local. It returns "" when no such address exists or a
     * SocketException occurs.
     */
    public static String GetIPAddress() {
        String si_address = "";
        try {
            for (Enumeration<NetworkInterface> enNetI =
                 NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        si_address = inetAddress.getHostAddress();
                        return si_address;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IP Address", ex.toString());
        }

        return si_address;
    }

    /**
     * shareUrl and shareContent build the same plain-text send intent; title only labels the
     * chooser and is never added to the shared text.
     */
    public static void shareUrl(String title, String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        sActivity.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareImage(String title, String path) {
        // The authority is the package name plus ".fileprovider". A FileProvider with that
        // authority must be declared, and its paths must cover the file, or getUriForFile throws
        // IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(sActivity, sActivity.getPackageName() + ".fileprovider", new File(path));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Lets the receiving app read the content URI without holding storage permission itself.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        sActivity.startActivity(Intent.createChooser(shareIntent, title));
    }

    public static void shareContent(String title, String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        sActivity.startActivity(Intent.createChooser(intent, title));
    }

    public static void changeOrientaion(int type) {
        // 0 selects sensor landscape; every other value, including negative ones, selects sensor
        // portrait.
        if (type == 0) {
            sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else {
            sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Decodes the PNG at mPngPath and writes it back to the same file. Quality 100 has no effect
     * for PNG, which is lossless. It then inserts a copy into MediaStore and broadcasts a media
     * scan for the file.
     */
    public static void textureToLocal() {
        Bitmap mScreenBitmap = BitmapFactory.decodeFile(mPngPath);
        File mPngFile = new File(mPngPath);
        try {
            // Opening the stream truncates the file, but the bitmap is already decoded into memory
            // by then, so the rewrite still has its pixels.
            FileOutputStream fos = new FileOutputStream(mPngFile);
            mScreenBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Every image saved here gets the same fixed title "textureName"; a missing file is
            // only logged.
            MediaStore.Images.Media.insertImage(sActivity.getApplicationContext().getContentResolver(), mPngFile.getAbsolutePath(), "textureName", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        sActivity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mPngFile)));
    }

    /**
     * Runtime permission checks start at API 23, so below that it returns true at once. When the
     * permission is not granted, it starts the prompt and returns false without waiting, so the
     * current save is skipped.
     */
    public static boolean checkPermissionREAD_EXTERNAL_STORAGE() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(sActivity.getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(sActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Stores the path and runs the permission check and the save on the UI thread; the permission
     * prompt is started from the activity there, and textureToLocal then also runs on that thread.
     */
    public static void saveTextureToLocal(final String path) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPngPath = path;
                // 检查权限
                if (checkPermissionREAD_EXTERNAL_STORAGE()) {
                    textureToLocal();
                }
            }
        });
    }

    /**
     * Requests the FCM token asynchronously. On failure it only logs a warning and JavaScript gets
     * no callback. On success it sends the token to window.SDK.SetFireBaseToken on the GL thread,
     * where the Cocos JS bridge is evaluated.
     */
    public static void getFireBaseToken() {
        try {
            Log.d("Fire Base", "start get firebase token.");
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("Fire Base", "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            final String token = task.getResult();

                            Log.d("Fire Base", "FCM registration Token: " + token);
                            // The cast assumes init received a Cocos2dxActivity. This runs inside
                            // the listener, so the surrounding try does not cover a
                            // ClassCastException here.
                            Cocos2dxActivity activity = (Cocos2dxActivity) Global.getActivity();
                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    String candyMixJS2Java = String.format("window.SDK && window.SDK.SetFireBaseToken(\"%s\");", token);
                                    Cocos2dxJavascriptJavaBridge.evalString(candyMixJS2Java);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first clip item on the UI thread and sends non-empty text to
     * window.SDK.GetClipBoardContentCB on the GL thread. When there is no clipboard service, no
     * clip, no items or no text, it returns without a callback.
     */
    public static void getClipBoardContent() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null) {
                    return;
                }
                if (!clipboard.hasPrimaryClip()) {
                    return;
                }
                if (!(clipboard.getPrimaryClip().getItemCount() > 0)) {
                    return;
                }
                CharSequence addedText = clipboard.getPrimaryClip().getItemAt(0).getText();
                // getText returns null for items without text, and TextUtils.isEmpty treats null
                // and "" alike, so both skip the callback.
                final String addedTextString = addedText == null ? null : addedText.toString();
                if (!TextUtils.isEmpty(addedTextString)) {
                    Cocos2dxActivity activity = (Cocos2dxActivity) Global.getActivity();
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // quote() yields an escaped JS string literal, so clipboard text cannot break out of it
                            String js = String.format("window.SDK && window.SDK.GetClipBoardContentCB(%s);", JSONObject.quote(addedTextString));
                            Cocos2dxJavascriptJavaBridge.evalString(js);
                        }
                    });
                }

            }
        });
    }
}
