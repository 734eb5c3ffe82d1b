/*
 * Tests ReportOnlineUtil against SandboxHostStandIn, bound through FloatAidlTools, using real
 * threads and wall-clock waits. The host records each report as "com.game:type", so the tests read
 * the type codes straight from its list. Type 1 arrives every interval while visible, type 0 comes
 * first when reporting restarts after a stop, and a single type 2 comes when the sandbox activity
 * leaves picture-in-picture. The interval is cut to one second so each test finishes within
 * seconds.
 */
package com.torvenix.virutalbox_floating.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torvenix.virutalbox_floating.connect.FloatAidlTools;
import com.torvenix.virutalbox_floating.connect.SandboxHostStandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReportOnlineUtilTest {
    private static final String ONE = "com.game:1";
    private final SandboxHostStandIn host = new SandboxHostStandIn();
    private final List<String> reports = host.reports;
    private final ReportOnlineUtil util = new ReportOnlineUtil();

    /**
     * Its picture-in-picture flag is flipped from the test thread; volatile lets a read on another
     * thread see the change.
     */
    public static class PipActivity extends Activity {
        volatile boolean pip;

        @Override
        public boolean isInPictureInPictureMode() {
            return pip;
        }
    }

    @Before
    public void bindHost() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("host.sandbox", "host.sandbox.FloatService");
        shadowOf(app).setComponentNameAndServiceForBindService(component, host);
        FloatAidlTools.getInstance().bindService(app, new Intent().setComponent(component));
        shadowOf(Looper.getMainLooper()).idle();
        // Setting this after binding and before any timer starts gives a one-second interval
        // instead of 30.
        FloatAidlTools.getInstance().onlineTimeCount = 1;
        util.setPacgeName("com.game");
    }

    @After
    public void stop() {
        // Stops both reporting paths and clears the shared activity, because
        // ActivitySandboxManager is a process-wide singleton that outlives each test.
        util.stopReportOnline();
        util.stopOnline();
        ActivitySandboxManager.getInstance().setActivity(null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails after 8 seconds, so a missing report fails the test instead
        // of hanging it.
        long deadline = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Waits two intervals and checks that no report came meanwhile. */
    private void assertNoMoreReports() throws InterruptedException {
        int size = reports.size();
        Thread.sleep(2500);
        assertEquals(size, reports.size());
    }

    @Test
    public void reportsOnlineEveryInterval() throws InterruptedException {
        long start = System.currentTimeMillis();
        util.onlineTime(true);
        await(() -> reports.size() >= 1);
        // The first report comes only after a full interval, not at start.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        await(() -> reports.size() >= 3);
        assertEquals(Collections.nCopies(reports.size(), ONE), reports);
    }

    @Test
    public void shortHideGoesOnLongHideStopsAndRestarts() throws InterruptedException {
        util.onlineTime(true);
        // Two hides followed by a show do not stop reporting; all later reports still have type 1,
        // as checked below.
        util.onlineTime(false);
        util.onlineTime(false);
        util.onlineTime(true);
        await(() -> reports.size() >= 2);
        util.onlineTime(false);
        // A hide that is not undone ends, after a delay, in this log line, and no report follows
        // it.
        await(() -> ShadowLog.getLogsForTag("onlineTime").stream().anyMatch(l -> l.msg.equals("不可见_销毁")));
        assertNoMoreReports();
        assertEquals(Collections.nCopies(reports.size(), ONE), reports);
        int size = reports.size();
        util.onlineTime(true);
        await(() -> reports.size() >= size + 2);
        // Showing again after the stop first reports type 0, then returns to type 1.
        assertEquals(Arrays.asList("com.game:0", ONE), reports.subList(size, size + 2));
    }

    @Test
    public void pictureInPictureExitReportsOnceThenStops() throws InterruptedException {
        PipActivity activity = new PipActivity();
        // Starting in picture-in-picture still yields ordinary type 1 reports.
        activity.pip = true;
        ActivitySandboxManager.getInstance().setActivity(activity);
        util.onlineTime(true);
        await(() -> reports.size() >= 1);
        activity.pip = false;
        await(() -> reports.contains("com.game:2"));
        assertNoMoreReports();
        assertEquals("com.game:2", reports.get(reports.size() - 1));
        // Leaving picture-in-picture gives exactly one type 2 report, after which reporting stops.
        assertEquals(1, Collections.frequency(reports, "com.game:2"));
        util.onlineTime(true);
        // This is read with no wait, so the type 0 restart report is sent during the
        // onlineTime(true) call itself.
        assertEquals("com.game:0", reports.get(reports.size() - 1));
    }
}
