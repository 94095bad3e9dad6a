/*
 * Checks that one start joins the bridges and that a script call answers through evalString; the
 * token script is posted later, so settle runs before the script list is read.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.utils.Global;
import org.cocos2dx.javascript.utils.RechargeVC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startJoinsTheBridgesAndAScriptCallReachesEvalString() {
        // A device with the Play Store and Play services installed.
        AppActivity activity = Host.start(true).get();

        assertEquals(activity, Global.getActivity());
        assertTrue(RechargeVC.getServiceConnected());
        assertTrue(AppActivity.isRewardedVideoAvailable());

        Global.getFireBaseToken();
        Host.settle();
        assertTrue(Host.scripts().get(0).startsWith("window.SDK && window.SDK.SetFireBaseToken(\""));
    }
}
