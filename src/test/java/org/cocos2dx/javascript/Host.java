/*
 * Shared setup for the tests and the launcher. start can install the Play Store and Play services
 * packages, then builds AppActivity through setup. settle lets work from background threads reach
 * the main looper before results are read. scripts and logs read back what ShadowLog has captured.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The host's part, shared by the tests and the launcher: the device, the start, the engine's thread. */
public class Host {
    /**
     * Registers only a package name with the shadow package manager, so lookups of that package
     * find it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts AppActivity on a device that has the Play Store and Play services, or neither. */
    public static ActivityController<AppActivity> start(boolean playStoreAndServices) {
        if (playStoreAndServices) {
            install("com.android.vending");
            install("com.google.android.gms");
        }
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        return app;
    }

    /** Runs the main looper until idle, after waiting up to 3 s for the app's own background threads. */
    public static void settle() {
        long end = System.currentTimeMillis() + 3000;
        // Threads made without a name are called Thread- plus a number; the loop polls every 10 ms
        // until none is alive or 3 s pass, and an interrupt ends the wait early.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().startsWith("Thread-"))) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Idling then runs the tasks those threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts handed to evalString so far. */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Each script the bridge gets is logged under its tag, so this lists every script since
        // the test began, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The messages logged under a tag so far. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
