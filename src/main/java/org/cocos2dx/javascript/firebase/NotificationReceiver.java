/*
 * Handles taps on notifications posted by MyFirebaseMessagingService. For the
 * "notification_clicked" action it turns a pending hasAIHelpMessage flag into isAIHelpShow in the
 * default shared preferences, then starts AppActivity in a new task. The "notification_cancelled"
 * branch does nothing.
 */
package org.cocos2dx.javascript.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Extra key that the sender sets to 1; onReceive does not read it.
     */
    public static final String TYPE = "type";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("AIHelp","onReceive: " );
        // Actions other than the two checked here are ignored.
        if (action.equals("notification_clicked")) {


            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean hasMessage = preferences.getBoolean("hasAIHelpMessage", false);

            Log.d("AIHelp", "AIHelp hasMessage: "+hasMessage);
            // The flag is removed in the same commit that sets isAIHelpShow, so a second tap
            // without a new message does not set it again.
            if(hasMessage == true){
                try{
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("hasAIHelpMessage");
                    editor.putBoolean("isAIHelpShow", true);
                    editor.commit();
                }catch (Exception E){
                    Log.w("JFun", "failed in setGiftRewardId");
                }
            }

            Intent i = new Intent(context, AppActivity.class);
            // NEW_TASK is needed because the activity is started from a receiver context, not an
            // activity. EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);

        } else if (action.equals("notification_cancelled")) {
        }
    }
}
