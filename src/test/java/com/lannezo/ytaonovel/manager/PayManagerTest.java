/*
 * Drives a coin purchase through ActivityBuyCoin against a local BackendStandIn on port 18772 that
 * serves one price entry and one order id. It then checks that the purchase ends with the toast
 * "onPurchasesUpdated：1", and that the backend log holds the order-id request but no
 * checkGPBuyCoin call. Async tasks are queued on a PausedExecutorService, so the test decides when
 * requests execute. The run helper alternates idling the main looper with draining that queue
 * until neither has work left. The PayManager singleton is rebuilt inside the test so that its
 * startup requests use this executor and this logged-in user.
 */
package com.lannezo.ytaonovel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBuyCoin;
import com.lannezo.ytaonovel.model.ModelUserInfo;

import backend.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    static {
        // Set in the static initializer so the base URL exists before any setup or test code runs;
        // the port must match the BackendStandIn started below.
        System.setProperty("ytaonovel.url_base", "http://localhost:18772");
    }

    private static BackendStandIn sBackend;
    private static File sLog;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Canned answers sit under the data directory at each request's path; the log file records
        // every request the backend receives.
        File data = Files.createTempDirectory("pay-data").toFile();
        sLog = File.createTempFile("pay", ".log");
        new File(data, "YtaoNovel").mkdirs();
        // Only one coin pack is listed, and the single-row assertion on the list depends on that.
        Files.write(new File(data, "YtaoNovel/getPrice.php.json").toPath(),
                "[{\"productId\":\"coin_100\",\"coin\":100,\"money\":\"0.99\"}]".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "YtaoNovel/getGPOrderId.php.json").toPath(), "\"order-1\"".getBytes(StandardCharsets.UTF_8));
        sBackend = new BackendStandIn(18772, data, sLog);
        sBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
    }

    @After
    public void logOut() {
        // AccountManager is a shared singleton, so the user is cleared after each test to keep it
        // from leaking into later tests.
        AccountManager.getInstance().setUserInfo(null);
    }

    @Test
    public void purchaseOfACoinPackEndsUnpaid() throws Exception {
        PausedExecutorService requests = new PausedExecutorService();
        // From here on, AsyncTasks wait in the requests queue instead of running at once, until
        // run(requests) drains them.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        ModelUserInfo user = new ModelUserInfo();
        user.setOpenId("open-1");
        AccountManager.getInstance().setUserInfo(user);
        // Dropping the cached instance makes getInstance build a new PayManager now, with this
        // user and executor in place; the work it queues is drained by the next line.
        PayManager.mInstance = null;
        PayManager.getInstance();
        run(requests);

        ActivityBuyCoin activity = Robolectric.buildActivity(ActivityBuyCoin.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 starts the purchase of the only pack; the following run lets its order-id
        // request and every callback it posts finish.
        list.performItemClick(null, 0, 0);
        run(requests);

        assertEquals("onPurchasesUpdated：1", ShadowToast.getTextOfLatestToast());
        String log = new String(Files.readAllBytes(sLog.toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("/YtaoNovel/getGPOrderId.php"));
        // The order-id request alone is logged; no checkGPBuyCoin call follows, so the purchase
        // never reaches coin checking.
        assertFalse(log, log.contains("checkGPBuyCoin"));
    }

    /** Runs the queued requests and the main looper until both are still. */
    static void run(PausedExecutorService requests) {
        // runAll returns how many tasks it ran, so the loop ends only after a pass where no
        // request ran. For example, a finished order-id task posts its result to the main looper,
        // and the next idle handles it, which may queue another request.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (requests.runAll() > 0);
    }
}
