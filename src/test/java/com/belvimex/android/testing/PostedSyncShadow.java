package com.belvimex.android.testing;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;

/**
 * SyncManagerShadow as Android's sync manager calls the sync adapter: from the main looper's queue
 * after the caller returns (a sync requested inside a fragment transaction, as
 * IssuesFragment.onActivityCreated does while the home ViewPager measures, would otherwise re-enter
 * the FragmentManager when creating the sync service idles the looper), and as the system uid
 * (AbstractThreadedSyncAdapter ignores a startSync from any other caller).
 */
@Implements(ContentResolver.class)
public class PostedSyncShadow extends SyncManagerShadow {

    @Implementation
    protected static void requestSync(Account account, String authority, Bundle extras) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ShadowBinder.setCallingUid(Process.SYSTEM_UID);
            try {
                SyncManagerShadow.requestSync(account, authority, extras);
            } finally {
                ShadowBinder.reset();
            }
        });
    }
}
