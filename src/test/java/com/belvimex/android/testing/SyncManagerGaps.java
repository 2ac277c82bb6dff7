package com.belvimex.android.testing;

import android.os.Process;

import com.belvimex.android.sync.SyncService;

import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/**
 * What Android gives a sync that SyncManagerShadow's hand-over does not: the sync manager calls
 * the adapter as the system (the adapter ignores other callers) and starts the next sync of the
 * account only when the running one has ended (the adapter drops a second one); and each test is
 * a new process, so SyncService's one adapter must not keep an earlier test's context.
 */
public class SyncManagerGaps {

    public static void setUp() {
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ReflectionHelpers.setStaticField(SyncService.class, "sSyncAdapter", null);
    }

    /** Waits until no sync adapter thread is running, idling the main looper meanwhile. */
    public static void awaitIdle() {
        Broadcasts.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("SyncAdapterThread")));
    }
}
