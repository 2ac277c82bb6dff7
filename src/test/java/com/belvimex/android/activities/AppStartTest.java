/*
 * Starts the activity named by the package's launch intent under Robolectric and waits until the
 * journal list holds three items with the second one bound. It then saves a PNG of the window,
 * taps that second row, and checks that the selected journal's short name becomes "jid" and that
 * the next started activity is HomeActivity. Robolectric only records that start, so the test
 * builds HomeActivity from the recorded intent itself, checks its two tab titles, and closes it
 * through HomeScreen.
 */
package com.belvimex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.HomeScreen;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as Android starts the app from its launcher icon: the journal picker lists the journals
 * of appconfig.json and tapping one opens Home with its two tabs. Writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherListsTheJournalsAndOpensHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the test follows whichever activity is
        // declared as launcher rather than naming a class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity picker = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView journals = picker.findViewById(R.id.recycler_view);
        // A bound holder at position 1 means that row exists as a view, which both the screenshot
        // and the click below rely on.
        Broadcasts.waitUntil(() -> journals.getAdapter() != null && journals.getAdapter().getItemCount() == 3
                && journals.findViewHolderForAdapterPosition(1) != null);
        screenshot(picker, new File("target/screenshots/start.png"));

        journals.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 is the second of the three journals, and this pins that row to the short name
        // "jid".
        assertEquals("jid", AppConfig.getInstance().getJournalShortName());
        // The click only records the start on the picker's shadow; nothing runs until the intent
        // is built into an activity below.
        Intent home = shadowOf(picker).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        ActivityController<HomeActivity> homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup();
        TabLayout tabs = homeActivity.get().findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(context.getString(R.string.all_issues), tabs.getTabAt(0).getText().toString());
        assertEquals(context.getString(R.string.advance_articles), tabs.getTabAt(1).getText().toString());
        // Closed here rather than in an @After, so a failed assertion above skips it.
        HomeScreen.close(homeActivity);
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this must run after setup and the wait
        // have laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screenshots when missing; the result is ignored, so an existing directory
        // is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
