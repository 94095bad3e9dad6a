/*
 * Hosts the game and ties the script-facing bridges to the activity. onCreate hands the activity
 * to Global, RechargeVC, FBApiManager and TrackManager and builds the ad manager. Pause and resume
 * go on to the ad and tracking bridges, and activity results go to FBApiManager, which the login
 * dialog answers through.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.ad.IronSourceManager;
import org.cocos2dx.javascript.fbapi.FBApiManager;
import org.cocos2dx.javascript.track.TrackManager;
import org.cocos2dx.javascript.utils.Global;
import org.cocos2dx.javascript.utils.RechargeVC;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it joins the SDK bridges that the script calls and hands them the activity's
 * lifecycle and results.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Static so the static calls below reach the manager built by the latest onCreate; before any
     * onCreate it is null and those calls throw.
     */
    private static IronSourceManager ironSourceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.init(this);
        RechargeVC.Init(this);
        FBApiManager.init(this);
        TrackManager.Init(this);
        ironSourceManager = new IronSourceManager();
        ironSourceManager.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ironSourceManager.onResume();
        TrackManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ironSourceManager.onPause();
        TrackManager.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FBApiManager.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isRewardedVideoAvailable() {
        return ironSourceManager.isRewardedVideoAvailable();
    }

    public static void showRewardVideoAd() {
        ironSourceManager.showRewardVideoAd();
    }
}
