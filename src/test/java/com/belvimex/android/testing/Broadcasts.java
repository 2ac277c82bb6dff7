package com.belvimex.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvimex.android.ApiConstant.SilverChairApiTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Records the app's local sync broadcasts and waits for asynchronous work, idling the main looper as Android would. */
public class Broadcasts extends BroadcastReceiver {

    /**
     * Filled by onReceive on the main looper, so it grows only while waitUntil idles that looper.
     */
    public final List<Intent> received = new ArrayList<>();
    private SilverChairApiTypes type;

    public static Broadcasts listen(Context context, String... actions) {
        // A null type records broadcasts of every sync type.
        return listen(context, null, actions);
    }

    /** Records the actions only when sent for a sync of the type (any type when null), as the sync's own result. */
    public static Broadcasts listen(Context context, SilverChairApiTypes type, String... actions) {
        Broadcasts broadcasts = new Broadcasts();
        broadcasts.type = type;
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcasts, filter);
        return broadcasts;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no api_type reads -1 and is dropped whenever a type is given.
        if (type == null || intent.getIntExtra("api_type", -1) == type.ordinal()) {
            received.add(intent);
        }
    }

    /** The first action received, waiting for one up to 30 s. */
    public String awaitAction() {
        waitUntil(() -> !received.isEmpty());
        // Returns the first action even if more have arrived since.
        return received.get(0).getAction();
    }

    public static void waitUntil(BooleanSupplier condition) {
        // The 30 s limit is wall-clock time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idles before checking, so the condition is evaluated at least once. waitUntil(() ->
            // true) therefore just drains the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 20 ms pause gives background threads time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
