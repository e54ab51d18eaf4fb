/*
 * Robolectric tests of when the app calls requestInAppReview, with an acknowledged lifetime
 * purchase owned in every test. The install age set through TrialTest decides whether a request is
 * made, seen in messages logged under the PlayCore tag. At 31 days a request is logged and fails
 * because no Play Store is present; at 29 days nothing is logged. A granted result passed straight
 * to ReviewFlowListener stores the praised setting, after which a resume logs nothing more.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.widget.c0_2;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import callback.ReviewFlowListener;
import review.ReviewClient;
import tasks.SimpleTask;
import ui.dialog.SettingsUtils;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Before
    public void setUp() {
        Panel.reset();
        Panel.contacts();
        billing.PlayBillingClient.testPurchases.put("inapp",
                List.of(new Purchase("{\"productId\":\"lifetime\",\"acknowledged\":true}", "")));
    }

    /**
     * Joins every PlayCore message with newlines, giving "" when nothing was logged under that
     * tag.
     */
    static String playCoreLog() {
        return ShadowLog.getLogsForTag("PlayCore").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void after30DaysRequestMeetsAbsentServiceAndShowsNothing() {
        TrialTest.installedDaysAgo(31);
        MainActivity main = Panel.launch().get();
        // The launch is expected to be connected, and the log must show both the request for this
        // package and the Play Store absence message.
        assertTrue(main.appState.contactCache.isConnected());
        String log = playCoreLog();
        assertTrue(log, log.contains("requestInAppReview (" + main.getPackageName() + ")"));
        assertTrue(log, log.contains("Play Store app is either not installed or not the official version"));
        Dialog d = ShadowDialog.getLatestDialog();
        // The failed request leaves no dialog showing, no praised flag and no started activity.
        assertTrue(d == null || !d.isShowing());
        assertFalse(SettingsUtils.getBoolean(main, "praised"));
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void grantedRequestLaunchesFlowThatStoresPraisedSoNextResumeAsksNoMore() {
        TrialTest.installedDaysAgo(31);
        ActivityController<MainActivity> c = Panel.launch();
        MainActivity main = c.get();
        // A SimpleTask marked complete is passed in as the request's result, and the listener then
        // stores praised.
        SimpleTask granted = new SimpleTask();
        granted.complete = true;
        new ReviewFlowListener(main, 2, new c0_2(new ReviewClient(main))).accept(granted);
        Panel.settle();
        assertTrue(SettingsUtils.getBoolean(main, "praised"));

        // With the log cleared first, any PlayCore message after pause and resume would mean a new
        // request; none is expected once praised is set.
        ShadowLog.clear();
        c.pause().resume();
        assertEquals("", playCoreLog());
    }

    @Test
    public void before30DaysNoRequest() {
        // At 29 days no request is made, so nothing is logged under PlayCore.
        TrialTest.installedDaysAgo(29);
        Panel.launch();
        assertEquals("", playCoreLog());
    }
}
