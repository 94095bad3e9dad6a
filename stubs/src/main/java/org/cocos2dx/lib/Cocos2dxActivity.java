// Stand-in for the Cocos2d-x engine's activity: no renderer here, so the GL thread is the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;
    private final Handler glThread = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Posts to the main looper, where Cocos2d-x queues the runnable on its GL render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
