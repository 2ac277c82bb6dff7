package com.belvimex.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.ApiConstant.SilverChairApiTypes;
import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.adapter.IssueListingRecyclerAdapter;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.fragments.HomeFragment;
import com.belvimex.android.fragments.IssueTocFragment;
import com.belvimex.android.fragments.IssuesFragment;
import com.belvimex.android.service.ArticleDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Brings an issue of the first journal of appconfig.json to "downloaded" through the app's own path,
 * behind the subscription check: Home lists the archive, the issue's row opens its table of contents,
 * the TOC header's download goes on at startDownloadProcessOnAUthSuccess (where a passed check leads;
 * the check itself stays in force) and the download service the app starts is run as Android runs it.
 * Tests close Home at their end.
 */
public final class DownloadedIssue {

    private DownloadedIssue() {
    }

    /** Home as the journal picker opens it, with the archive's newest year listed. */
    public static ActivityController<HomeActivity> openHome() {
        Application app = RuntimeEnvironment.getApplication();
        // What the device provides: mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered before Home opens, so the archive sync Home starts cannot finish unheard.
        Broadcasts archive = Broadcasts.listen(app, SilverChairApiTypes.GET_ISSUE_ARCHIEVE, "sync_successful", "sync_failed");
        ActivityController<HomeActivity> home = HomeScreen.open(app);
        // The answer of the archive sync that Home started, and then its rows.
        if (!"sync_successful".equals(archive.awaitAction())) {
            throw new AssertionError("issue archive not synced");
        }
        // The list lives in the IssuesFragment nested inside HomeFragment.
        RecyclerView list = issues(home.get()).getView().findViewById(R.id.recycler_view);
        // Rows fill from the database asynchronously after the sync broadcast.
        Broadcasts.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Leaves Home as Back does, so the next test gets a fresh HomeFragment (one shared instance). */
    public static void close(ActivityController<HomeActivity> home) {
        // Tolerates a test that failed before Home was opened.
        if (home != null) {
            HomeScreen.close(home);
        }
    }

    public static IssuesFragment issues(HomeActivity home) {
        // Searched among the shared HomeFragment's children, not the activity's fragment manager.
        for (Fragment fragment : HomeFragment.getInstance().getChildFragmentManager().getFragments()) {
            if (fragment instanceof IssuesFragment) {
                return (IssuesFragment) fragment;
            }
        }
        throw new AssertionError("no issue list");
    }

    /** The archive row of the issue, its year picked in the year popup when another one is shown. */
    public static RecyclerView.ViewHolder row(HomeActivity home, int issueId) {
        View root = issues(home).getView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        IssueListingRecyclerAdapter adapter = (IssueListingRecyclerAdapter) list.getAdapter();
        String year = String.valueOf(SilverChairDbManager.getIssueByIssueId(home, issueId).getPublicationYear());
        TextView yearText = root.findViewById(R.id.issue_year_selection_textview);
        // The list shows one publication year at a time. The popup is used only when the issue's
        // year is not the one shown.
        if (!yearText.getText().toString().equals(year)) {
            yearText.performClick();
            // The latest popup is the year list the click just opened.
            ListView years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.years_listview);
            for (int i = 0; i < years.getCount(); i++) {
                if (String.valueOf(years.getItemAtPosition(i)).equals(year)) {
                    // performItemClick is given a null view and uses the position as the id.
                    years.performItemClick(null, i, i);
                }
            }
            // Waits until the first row belongs to the picked year, so rows of the previous year
            // are not searched.
            Broadcasts.waitUntil(() -> adapter.getItemCount() > 0 && adapter.getItem(0).getInt(
                    adapter.getItem(0).getColumnIndex("publicationYear")) == Integer.parseInt(year));
        }
        for (int position = 0; position < adapter.getItemCount(); position++) {
            Cursor cursor = adapter.getItem(position);
            if (cursor.getInt(cursor.getColumnIndex("silverchairIssueId")) == issueId) {
                // Scrolls first because findViewHolderForAdapterPosition returns null for rows not
                // laid out.
                list.scrollToPosition(position);
                final int found = position;
                Broadcasts.waitUntil(() -> list.findViewHolderForAdapterPosition(found) != null);
                return list.findViewHolderForAdapterPosition(found);
            }
        }
        throw new AssertionError("issue " + issueId + " is not listed");
    }

    /** Taps the issue's row and waits for its table of contents. */
    public static IssueTocFragment openToc(HomeActivity home, int issueId) {
        row(home, issueId).itemView.performClick();
        // Waits until the fragment is attached and its TOC list has rows.
        Broadcasts.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(IssueTocFragment.TAG) != null
                && ((IssueTocFragment) home.getSupportFragmentManager().findFragmentByTag(IssueTocFragment.TAG))
                .mIssueTocRecyclerView.getAdapter().getItemCount() > 0);
        return (IssueTocFragment) home.getSupportFragmentManager().findFragmentByTag(IssueTocFragment.TAG);
    }

    /** The step a passed subscription check leads to: the fragment's startDownloadProcessOnAUthSuccess. */
    public static void afterPassedCheck(Fragment fragment, int positionOrIssueId) {
        // Pending syncs finish first so they do not overlap the download.
        SyncManagerShadow.awaitSyncs();
        try {
            // A private method reached by reflection, taking one int. Renaming it or changing its
            // parameter turns into an AssertionError here.
            Method start = fragment.getClass().getDeclaredMethod("startDownloadProcessOnAUthSuccess", int.class);
            start.setAccessible(true);
            start.invoke(fragment, positionOrIssueId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the download service for every start the app made, one intent after the other as the
     * IntentService does. On the main thread: there the service's progress reaches the screens on
     * Android (Robolectric's ResultReceiver calls back on the sending thread); Ion's futures complete
     * on Ion's own threads.
     */
    public static void runDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // Fails after 30 s if the app started no service.
        Broadcasts.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent;
        // Rereads the queue each pass, so starts made while an intent is handled are run too, in
        // order.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Only create() is driven. onHandleIntent is called directly, so it runs on this
            // (main) thread.
            ArticleDownloadService service = Robolectric.buildIntentService(ArticleDownloadService.class, intent).create().get();
            // Android lists the started service as running; Ion refuses requests of stopped services.
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = intent.getComponent();
            // Replaces the running-services list with this one service for each intent.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
            try {
                Method handle = ArticleDownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // The screens take the broadcasts the service sent.
        Broadcasts.waitUntil(() -> true);
    }

    /** Home, the issue's table of contents, its header download behind the check, the service. */
    public static IssueTocFragment download(HomeActivity home, int issueId) {
        IssueTocFragment toc = openToc(home, issueId);
        afterPassedCheck(toc, issueId);
        runDownloadService();
        return toc;
    }

    /** An offline file: content/&lt;article or issue id&gt;/&lt;name&gt; in the app's external files. */
    public static File file(int id, String name) {
        // For example, file(4110302, "4110302.json") is <external
        // files>/content/4110302/4110302.json.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "content/" + id + "/" + name);
    }

    /** The text of that offline file. */
    public static String read(int id, String name) throws IOException {
        // Read whole as UTF-8.
        return new String(Files.readAllBytes(file(id, name).toPath()), StandardCharsets.UTF_8);
    }
}
