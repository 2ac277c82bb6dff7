package com.belvimex.android.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import retrofit2.Retrofit;

/**
 * Retrofit picks its platform once, from java.vm.name: on a device ("Dalvik") it hands every
 * callback to the main thread, under Robolectric's JVM it would run them on OkHttp's threads. Before
 * each test (registered in META-INF/services) this makes Retrofit take its Android platform, as on a
 * device; the name is restored at once, so nothing else sees it.
 */
public class RetrofitOnAndroid implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        String vmName = System.getProperty("java.vm.name");
        // Only the Builder below must see this name, so it is set just around that call.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            // Restored in finally, so a failing Builder cannot leave the JVM reporting Dalvik to
            // later code.
            System.setProperty("java.vm.name", vmName);
        }
    }
}
