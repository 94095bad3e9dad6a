/*
 * Runs one step per line: the first word names a device action or a class whose static method is
 * called by reflection, and the other words are its arguments. After every step the launcher lets
 * background threads and the main looper settle. It then prints only the log lines added since the
 * last print, so each step's output sits under its echoed line.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.firebase.MyFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host on a device with the Play Store and Play services, starts AppActivity, then
 * runs the calls file named by -Dcalls, one step a line, printing the log lines (evalString's scripts
 * among them) that each step makes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * A word is a run of unquoted non-space characters and quoted stretches, so key="two words"
     * stays one word; the quotes are then dropped, e.g. clip "say hi" now gives clip, say hi and
     * now, and a value cannot hold a double quote.
     */
    private static final Pattern WORD = Pattern.compile("(?:[^\\s\"]+|\"[^\"]*\")+");
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<AppActivity> activity;
    /**
     * Index of the first ShadowLog entry not yet printed; it only grows, so each log line is
     * printed once.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        System.out.println("> start AppActivity");
        activity = Host.start(true);
        print();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            Matcher matcher = WORD.matcher(line);
            while (matcher.find()) {
                words.add(matcher.group().replace("\"", ""));
            }
            step(words.get(0), words.subList(1, words.size()));
            Host.settle();
            print();
        }
    }

    /**
     * Any first word outside these arms is a class name written with / for . followed by a method
     * name, e.g. org/cocos2dx/javascript/AppActivity showRewardVideoAd calls
     * AppActivity.showRewardVideoAd().
     */
    private void step(String command, List<String> args) throws Exception {
        switch (command) {
            case "answer":
                ShadowActivity shadow = shadowOf(activity.get());
                // An earlier step must have started an activity for result; ok gives RESULT_OK,
                // any other word RESULT_CANCELED, and the remaining key=value words become the
                // result's extras.
                ShadowActivity.IntentForResult dialog = shadow.getNextStartedActivityForResult();
                shadow.receiveResult(dialog.intent, args.get(0).equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        extras(new Intent(), args.subList(1, args.size())));
                break;
            case "push":
                Intent push = extras(new Intent(app, MyFirebaseMessagingService.class), args);
                Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
                break;
            case "tap":
                List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                        .getAllNotifications();
                // Sends the content intent of the most recently posted notification, so a push
                // step must come first.
                shown.get(shown.size() - 1).contentIntent.send();
                break;
            case "clip":
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("", String.join(" ", args)));
                break;
            case "grant":
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(args.get(0));
                break;
            case "pause":
                activity.pause();
                break;
            case "resume":
                activity.resume();
                break;
            default:
                call(command.replace('/', '.'), args.get(0), args.subList(1, args.size()));
        }
    }

    private static Intent extras(Intent intent, List<String> keyValues) {
        for (String keyValue : keyValues) {
            // Splitting at the first = lets a value hold =, e.g. a=b=c puts b=c under a; every
            // word must contain an =.
            String[] pair = keyValue.split("=", 2);
            intent.putExtra(pair[0], pair[1]);
        }
        return intent;
    }

    /** A static call made by reflection, as the script makes it. */
    private static void call(String className, String methodName, List<String> args) throws Exception {
        for (Method method : Class.forName(className).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The first public method with this name and argument count wins; getMethods gives no
            // order, so overloads with the same count are not told apart.
            if (!method.getName().equals(methodName) || types.length != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String arg = args.get(i);
                // A word becomes an int, float or boolean when the parameter asks for one
                // (Boolean.valueOf is true only for true, in any case) and stays a string
                // otherwise; null as the target means the method must be static.
                values[i] = types[i] == int.class ? Integer.valueOf(arg) : types[i] == float.class ? Float.valueOf(arg)
                        : types[i] == boolean.class ? Boolean.valueOf(arg) : arg;
            }
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + args.size() + " arguments");
    }

    private void print() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            System.out.println("  " + item.tag + ": " + item.msg);
        }
    }
}
