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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric runs no sync manager: this shadow hands each requested sync to the sync adapter service
 * that the manifest declares, as Android's sync manager does, and answers the status calls that
 * Robolectric leaves unimplemented.
 */
@Implements(ContentResolver.class)
public class SyncManagerShadow extends ShadowContentResolver {

    @Implementation
    protected static void requestSync(Account account, String authority, Bundle extras) {
        ShadowContentResolver.requestSync(account, authority, extras);
        // Android binds the sync service later, on the main thread, not inside the caller's call.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Context context = RuntimeEnvironment.getApplication();
                Intent bind = new Intent("android.content.SyncAdapter").setPackage(context.getPackageName());
                ResolveInfo info = context.getPackageManager().resolveService(bind, 0);
                Service service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class)).create().get();
                // AbstractThreadedSyncAdapter takes a startSync only from the system uid.
                ShadowBinder.setCallingUid(Process.SYSTEM_UID);
                ISyncAdapter.Stub.asInterface(service.onBind(bind)).startSync(null, authority, account, extras);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                ShadowBinder.reset();
            }
        });
    }

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return false;
    }

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
    }
}
