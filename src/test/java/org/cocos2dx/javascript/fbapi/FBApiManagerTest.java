/*
 * Checks Facebook login through the result path. Login starts a dialog for result, and answer
 * delivers that dialog's result to the activity, which passes it to FBApiManager. The outcome
 * reaches the script as FacebookLoginCB or FacebookLoginFailCB.
 */
package org.cocos2dx.javascript.fbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.cocos2dx.javascript.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FBApiManagerTest {
    /**
     * JUnit builds a new instance per test, so each test starts its own host.
     */
    private final ShadowActivity activity = shadowOf(Host.start(true).get());

    private void answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult dialog = activity.getNextStartedActivityForResult();
        assertNotNull(dialog);
        activity.receiveResult(dialog.intent, resultCode, data);
        Host.settle();
    }

    @Test
    public void loginReportsTheUserThenUsesTheCachedTokenUntilLogout() {
        // Logging out first ensures no cached token skips the dialog.
        FBApiManager.LoginOut();
        FBApiManager.Login();
        answer(Activity.RESULT_OK, new Intent().putExtra("token", "t1").putExtra("id", "42")
                .putExtra("name", "Ann \"A\"").putExtra("picture", "https://pics.example/42.png"));
        // The arguments go id, name, picture, token, with quotes in the name escaped for the
        // script string.
        String loggedIn = "window.GameRoot.FacebookLoginCB(\"42\", \"Ann \\\"A\\\"\", \"https://pics.example/42.png\", \"t1\");";
        assertEquals(List.of(loggedIn), Host.scripts());

        FBApiManager.Login();
        Host.settle();
        // With a cached token no dialog opens and the same user is reported again.
        assertNull(activity.getNextStartedActivityForResult());
        assertEquals(List.of(loggedIn, loggedIn), Host.scripts());

        FBApiManager.LoginOut();
        FBApiManager.Login();
        assertNotNull(activity.getNextStartedActivityForResult());
    }

    @Test
    public void cancelledLoginFails() {
        FBApiManager.LoginOut();
        FBApiManager.Login();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("window.GameRoot.FacebookLoginFailCB();"), Host.scripts());
    }
}
