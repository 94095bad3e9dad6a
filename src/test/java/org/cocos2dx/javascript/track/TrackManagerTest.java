/*
 * Checks the tracking bridge through the lines it logs under Adjust, FBAppEvents and Track.
 * Session parameters join every later Adjust event, and pausing and resuming the activity pauses
 * and resumes the session.
 */
package org.cocos2dx.javascript.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.List;

import org.cocos2dx.javascript.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {
    @Test
    public void adjustTracksEventsWithSessionParametersAndTheSession() {
        ActivityController<?> app = Host.start(true);
        TrackManager.AdjustSessionCallbackParameter("user", "7");
        TrackManager.AdjustSessionPartnerParameter("channel", "store");
        // Unparsable callback JSON adds nothing, yet the event is still tracked with the session
        // parameters and the partner JSON merged in.
        TrackManager.AdjustTrackEvent("abc123", 2.5f, "USD", "{bad json", "{\"level\":\"3\"}");
        // A revenue of 0 leaves revenue and currency unset, logged as null null.
        TrackManager.AdjustTrackEvent("def456", 0, "USD", "{\"coins\":\"10\"}", null);
        app.pause().resume();
        List<String> logs = Host.logs("Adjust");
        assertTrue(logs.get(0).startsWith("started: app YOUR_ADJUST_APP_TOKEN"));
        assertEquals(List.of("event abc123 revenue 2.5 USD callback {user=7} partner {channel=store, level=3}",
                "event def456 revenue null null callback {user=7, coins=10} partner {channel=store}",
                "session paused", "session resumed"), logs.subList(logs.size() - 4, logs.size()));
    }

    @Test
    public void withoutPlayServicesADialogShowsAndEventsAreDropped() {
        // Cleared so this start builds TrackManager anew on a device without Play services.
        TrackManager.Instance = null;
        Host.start(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TrackManager.AdjustTrackEvent("abc123", 1, "USD", null, null);
        // Events made in this state are dropped, so no line starting with event appears.
        assertTrue(Host.logs("Adjust").stream().noneMatch(line -> line.startsWith("event")));
    }

    @Test
    public void facebookEventsAndPurchasesAreLogged() {
        String app = Host.start(true).get().getPackageName();
        TrackManager.FBLogEvent("level_up", "{\"level\":\"3\"}");
        TrackManager.FBLogEvent("empty", "");
        TrackManager.FBLogPurchase(4.5f, "EUR", "{\"item\":\"coins\"}");
        // An unknown currency code logs no purchase, while an empty parameter string gives an
        // empty bundle.
        TrackManager.FBLogPurchase(4.5f, "NOPE", "{\"item\":\"coins\"}");
        assertEquals(List.of(app + " event level_up Bundle[{level=3}]", app + " event empty Bundle[{}]", app + " purchase 4.5 EUR Bundle[{item=coins}]"),
                Host.logs("FBAppEvents"));
        assertTrue(Host.logs("Track").get(0).startsWith("error Adjust TrackEvent callBackJson"));
    }
}
