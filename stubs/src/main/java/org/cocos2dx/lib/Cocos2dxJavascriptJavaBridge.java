// Stand-in for the Cocos2d-x JS engine: each script handed to it is logged under the tag "evalString".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "evalString";

    /**
     * Only logs the script, where Cocos2d-x evaluates it in its JS engine.
     */
    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
