package com.belvimex.android.testing;

import android.content.Context;
import android.content.Intent;

import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.fragments.HomeFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Starts HomeActivity as the journal list does (no extras), as in a new app process. HomeFragment
 * is one static instance (HomeFragment.getInstance), which Robolectric keeps from test to test while
 * the screen that held it is never closed; a new process would have a new one, so one is put in.
 */
public final class HomeScreen {

    public static HomeActivity start(Context context) {
        try {
            Field instance = HomeFragment.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, new HomeFragment());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup().get();
    }
}
