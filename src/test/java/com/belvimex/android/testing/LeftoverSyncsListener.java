package com.belvimex.android.testing;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Waits after each test (registered with surefire) for the sync threads it left running, so that none writes into the
 * next test's app, whose database the same provider names. The answers that Ion brings later on the main looper are
 * awaited within the test, by SyncManagerShadow.awaitSyncs.
 */
public class LeftoverSyncsListener extends RunListener {

    @Override
    public void testFinished(Description description) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // AbstractThreadedSyncAdapter names its threads with this prefix.
            if (thread.getName().startsWith("SyncAdapterThread")) {
                // At most a minute per thread, so a hung sync cannot stall the whole run; a thread
                // that has ended returns at once.
                thread.join(60000);
            }
        }
    }
}
