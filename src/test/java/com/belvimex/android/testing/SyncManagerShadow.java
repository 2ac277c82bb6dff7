package com.belvimex.android.testing;

import android.accounts.Account;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.koushikdutta.ion.Ion;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Optional;

/**
 * Robolectric runs no sync manager: this shadow hands each requested sync to the sync adapter service
 * that the manifest declares, as Android's sync manager does (later, on the main thread, as the system
 * uid, one sync of the account at a time, none once its test has ended), and answers the status calls
 * that Robolectric leaves unimplemented.
 */
@Implements(ContentResolver.class)
public class SyncManagerShadow extends ShadowContentResolver {

    @Implementation
    protected static void requestSync(Account account, String authority, Bundle extras) {
        // Robolectric's own record of the request is kept, so its sync queries still see it.
        ShadowContentResolver.requestSync(account, authority, extras);
        // The application is taken now. Each test gets a new one, which the check below compares
        // against.
        Context app = RuntimeEnvironment.getApplication();
        startWhenFree(() -> {
            if (RuntimeEnvironment.getApplication() != app) {
                // Requested by a test that has ended.
                return;
            }
            try {
                // The adapter service is found as the manifest declares it: by the SyncAdapter
                // action in the app's package.
                Intent bind = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
                ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
                // A new service instance is built for each sync.
                Service service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class)).create().get();
                // AbstractThreadedSyncAdapter takes a startSync only from the system uid.
                ShadowBinder.setCallingUid(Process.SYSTEM_UID);
                ISyncAdapter.Stub.asInterface(service.onBind(bind)).startSync(null, authority, account, extras);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                // Reset in finally, so no later binder call in the test runs as the system uid.
                ShadowBinder.reset();
            }
        });
    }

    /** Posts the start to the main looper once no sync runs, as the sync manager queues a request. */
    private static void startWhenFree(Runnable start) {
        Handler main = new Handler(Looper.getMainLooper());
        // One sync at a time. While a sync thread runs, a helper thread waits for it to end and
        // then checks again, since another may have started meanwhile.
        Optional<Thread> running = runningSync();
        if (!running.isPresent()) {
            main.post(start);
            return;
        }
        // The wait happens off the caller's thread, so the main looper stays free to run the
        // syncs' callbacks.
        new Thread(() -> {
            try {
                running.get().join();
            } catch (InterruptedException ignored) {
            }
            startWhenFree(start);
        }).start();
    }

    private static Optional<Thread> runningSync() {
        // Any one adapter thread counts; they are found by the prefix AbstractThreadedSyncAdapter
        // gives them.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("SyncAdapterThread")).findFirst();
    }

    /**
     * Waits until no sync runs and the answers to the syncs' requests have come, idling the main looper meanwhile:
     * the archive sync's thread ends once it has sent its request, and Ion hands the answer to the parser later,
     * on the main looper. The syncs ask Ion in the app's name (SyncService's context).
     */
    public static void awaitSyncs() {
        Context app = RuntimeEnvironment.getApplication();
        // Ion's requests are counted under the app context, the group the syncs make them in.
        Broadcasts.waitUntil(() -> !runningSync().isPresent() && Ion.getDefault(app).getPendingRequestCount(app) == 0);
    }

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        // No sync is ever reported as pending.
        return false;
    }

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        // The callback serves as its own handle; this shadow never reports a status change to it.
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
    }
}
