/*
 * Opens a journal's home through the JournalHome rule, taps the More screen, then taps the help
 * entry and starts HelpScreensActivity from the intent that tap returns. The test pages through
 * all nine help pages, checking that each page's ImageView shows the expected tutorial drawable.
 * It then compares, in order, the Help_Page values the app logged. The FlurryEvents shadow,
 * registered through @Config, stands in for FlurryAgent.logEvent and collects those values in a
 * static list. That list is cleared just before help opens, so earlier logging does not count.
 */
package com.belvimex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvimex.android.R;
import com.belvimex.android.fragments.SettingsFragment;
import com.belvimex.android.testing.JournalHome;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The help pages, opened from the More screen; the app's analytics events are read where they reach Flurry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HelpScreensActivityTest.FlurryEvents.class)
public class HelpScreensActivityTest {

    @Rule
    public final JournalHome journal = new JournalHome();

    @Test
    public void helpPagesShowEachTutorialImageAndLogEachPageView() {
        HomeActivity home = journal.open(1);
        JournalHome.tap(home, SettingsFragment.TAG);
        // Cleared after reaching More and before help starts; the list is static and would
        // otherwise keep values from earlier steps or tests.
        FlurryEvents.helpPages.clear();
        HelpScreensActivity help = Robolectric.buildActivity(HelpScreensActivity.class, JournalHome.tap(home, R.id.txt_help)).setup().get();

        // Multi-journal (three journals in appconfig.json): the journal picker page comes first.
        int[] images = {R.drawable.a_screen_tutorial, R.drawable.b_screen_tutorial, R.drawable.c_screen_tutorial,
                R.drawable.d_screen_tutorial, R.drawable.e_screen_tutorial, R.drawable.f_screen_tutorial,
                R.drawable.g_screen_tutorial, R.drawable.h_screen_tutorial, R.drawable.i_screen_tutorial};
        ViewPager pager = help.findViewById(R.id.vp_help_screens);
        // One page per expected image: nine, with the journal picker page first.
        assertEquals(images.length, pager.getAdapter().getCount());
        for (int i = 0; i < images.length; i++) {
            pager.setCurrentItem(i);
            // Runs pending main-thread work so the page at i is attached and its view inflated
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            ImageView image = page.getView().findViewById(R.id.img_help);
            // Separate loads of one drawable resource are different objects but share a
            // ConstantState, so assertSame checks the resource without comparing pixels.
            assertSame(help.getDrawable(images[i]).getConstantState(), image.getDrawable().getConstantState());
        }
        // Exact order and count: one event per page visited, in paging order, so a missing,
        // repeated or reordered page view fails.
        assertEquals(Arrays.asList("Help_Select_Journal", "Help_Download_Issue", "Help_Open_Issue", "Help_Delete_Issue",
                "Help_Navigation_Bar", "Help_Article_View_Toolbar", "Help_Read_Article",
                "Help_Enlarge_Figures_and_Tables", "Help_Adjust_Text_Size"), FlurryEvents.helpPages);
    }

    /** Records the help page of each Help_Page_View event the app hands to Flurry. */
    @Implements(FlurryAgent.class)
    public static class FlurryEvents {
        /**
         * Static because shadow implementations are static; it lives for the whole JVM, which is
         * why the test clears it.
         */
        static final List<String> helpPages = new ArrayList<>();

        /**
         * Only this three-argument overload is replaced; calls through other logEvent signatures
         * are not recorded.
         */
        @Implementation
        protected static FlurryEventRecordStatus logEvent(String event, Map<String, String> params, boolean timed) {
            // Constant-first equals tolerates a null event name; other events are ignored.
            if ("Help_Page_View".equals(event)) {
                helpPages.add(params.get("Help_Page"));
            }
            // Reports every event as recorded, so the app sees a success result for each call.
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }
}
