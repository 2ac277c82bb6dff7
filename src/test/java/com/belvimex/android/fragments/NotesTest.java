/*
 * Exercises the notes of one article through the database helpers: adding from the reader,
 * listing, editing and swipe-deleting. Before each test, the issue is opened and the article's
 * download status is written. After each test, syncs started by Home are awaited so they do not
 * run into the next test. Tests write notes directly with addNote and open NotesActivity the way
 * the reader does with notesList. They check both the rows on screen and what noteTexts and
 * noteCount read back from the database.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.NotesActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Notes;
import com.belvimex.android.testing.HomeScreen;
import com.belvimex.android.testing.OpenedIssues;
import com.belvimex.android.testing.SyncManagerShadow;
import com.daimajia.swipe.SwipeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The notes of an article (J21 to J23): add from the reader, list, edit and swipe-delete, on article 4110102. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest {

    /**
     * Every note here belongs to this article. The database reads take it as an int, while the
     * Intent extra and the note writer take it as a String.
     */
    private static final int ARTICLE = 4110102;

    private Context context;

    @Before
    public void openIssue() {
        context = RuntimeEnvironment.getApplication();
        OpenedIssues.open(context, 1001, 41101);
        // The issue is opened and the article's download status is set to 1 before each test, so
        // every test starts from the same article state.
        SilverChairDbManager.updateArticleDownloadStatus(context, new Article().withSilverchairArticleId(ARTICLE).withDownloadStatus(1));
    }

    /** The syncs that the test's Home started end, their answers included, before the next test. */
    @After
    public void awaitHomeSyncs() {
        SyncManagerShadow.awaitSyncs();
    }

    @Test
    public void readerNotesSavesTheFirstNoteAndTheBadgeShowsIt() {
        HomeActivity home = HomeScreen.start(context).get();
        // The reader takes in its arguments the calling screen's code, the issue and the article,
        // the same keys Home fills in.
        Bundle args = new Bundle();
        args.putInt("calling_fragment", 1001);
        args.putInt("issue_id", 41101);
        args.putInt("article_id", ARTICLE);
        ArticleSwipingFragment reader = new ArticleSwipingFragment();
        reader.setArguments(args);
        // The reader is added with the back stack option set to true, and idling the looper
        // commits the transaction so that the reader's notes button exists.
        home.changeFragmentWithBackstackOption(reader, ArticleSwipingFragment.TAG, true);
        shadowOf(home.getMainLooper()).idle();

        home.findViewById(R.id.txt_notes).performClick();
        // The reader starts the notes screen for a result, with request code 207, so the answer
        // comes back to Home.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(207, started.requestCode);
        // Building NotesActivity from the started Intent gives it the reader's extras.
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, started.intent).setup().get();
        ((EditText) notes.findViewById(R.id.edt_add_note)).setText("Compare with the 2022 cohort");
        notes.findViewById(R.id.txt_save).performClick();

        // Saving the first note opened from the reader finishes the notes screen with RESULT_OK
        // and writes the note to the database.
        assertTrue(notes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());
        assertEquals(List.of("Compare with the 2022 cohort"), noteTexts());
        // Passing the notes screen's result back to Home lets the reader refresh its badge; the
        // count of 1 matches the single saved note.
        shadowOf(home).receiveResult(started.intent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
        TextView badge = home.findViewById(R.id.txt_badge_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void notesListShowsTheArticlesNotesAndSwipeDeleteRemovesOne() {
        // The notes get added-on times of 1000 and 2000, and the note at 2000 is listed in row 0,
        // so the list shows the newest note first.
        addNote(1000L, "First reading");
        addNote(2000L, "Second reading");
        NotesActivity notes = notesList();
        RecyclerView list = notes.findViewById(R.id.recycler_view_notes);
        assertEquals("Second reading", rowText(list, 0));
        assertEquals("First reading", rowText(list, 1));

        // Deleting row 0, the newer note, leaves one row on screen and only the older note in the
        // database.
        swipeAndDelete(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(List.of("First reading"), noteTexts());
    }

    @Test
    public void tappingANoteEditsItAndUpdateSavesIt() {
        addNote(1000L, "First reading");
        NotesActivity notes = notesList();
        RecyclerView list = notes.findViewById(R.id.recycler_view_notes);
        // Tapping a row's content opens the edit screen filled with that note's text; idling the
        // looper lets the fragment switch run.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item_content).performClick();
        shadowOf(notes.getMainLooper()).idle();

        EditText note = notes.findViewById(R.id.edt_update_note);
        assertEquals("First reading", note.getText().toString());
        note.setText("First reading, revised");
        notes.findViewById(R.id.txt_update).performClick();
        shadowOf(notes.getMainLooper()).idle();

        // Update changes the existing note rather than adding one, so a single note with the new
        // text remains.
        assertEquals(List.of("First reading, revised"), noteTexts());
        assertEquals("First reading, revised", rowText(notes.findViewById(R.id.recycler_view_notes), 0));
    }

    @Test
    public void noteCountFollowsAddAndDeleteAndAnEmptyNoteIsNotSaved() {
        addNote(1000L, "First reading");
        // The article's stored note count rises to 1 after the note written by addNote.
        assertEquals(1, noteCount());
        NotesActivity notes = notesList();
        // The add button on the list screen opens the add field. Unlike an add started from the
        // reader, a save here does not finish the activity, as checked below.
        notes.findViewById(R.id.img_add_note).performClick();
        shadowOf(notes.getMainLooper()).idle();

        EditText note = notes.findViewById(R.id.edt_add_note);
        note.setText("   ");
        // Text made only of spaces counts as empty, so save is disabled and clicking it stores
        // nothing.
        assertFalse(notes.findViewById(R.id.txt_save).isEnabled());
        notes.findViewById(R.id.txt_save).performClick();
        assertEquals(1, noteCount());

        note.setText("Second reading");
        notes.findViewById(R.id.txt_save).performClick();
        shadowOf(notes.getMainLooper()).idle();
        // Saving from the list screen keeps the activity open and returns to the list, which now
        // has two rows.
        assertFalse(notes.isFinishing());
        assertEquals(2, noteCount());
        RecyclerView list = notes.findViewById(R.id.recycler_view_notes);
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 1 holds First reading, the older note, since the newest note is listed first.
        // Deleting it leaves Second reading and a count of 1.
        swipeAndDelete(list, 1);
        assertEquals(1, noteCount());
        assertEquals(List.of("Second reading"), noteTexts());
    }

    @Test
    public void theEditScreenWithoutANoteTakesTypedTextAndOffersUpdate() {
        NotesActivity notes = notesList();
        // UpdateNoteFragment is put into the container with no note given, to check the edit
        // screen when it has nothing to start from.
        notes.getSupportFragmentManager().beginTransaction().replace(R.id.container, new UpdateNoteFragment()).commitNow();
        EditText note = notes.findViewById(R.id.edt_update_note);
        note.setText("A");
        // Any typed text, one letter here, enables update.
        assertTrue(notes.findViewById(R.id.txt_update).isEnabled());
    }

    /** A note saved the way AddNotesFragment saves one. */
    private void addNote(long addedOn, String text) {
        // The same addedOn value fills both time arguments, and the list's newest-first order
        // follows it.
        SilverChairDbManager.saveAndUpdateNoteInDB(context, addedOn, String.valueOf(ARTICLE), text, addedOn, true);
    }

    /** NotesActivity as the reader starts it for an article that has notes. */
    private NotesActivity notesList() {
        Intent intent = new Intent(context, NotesActivity.class);
        // With add_note false, the notes screen opens on the list of existing notes rather than on
        // the add field.
        intent.putExtra("add_note", false);
        intent.putExtra("article_id", String.valueOf(ARTICLE));
        return Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
    }

    private static void swipeAndDelete(RecyclerView list, int position) {
        // Opening the row's SwipeLayout shows its delete button, which is then clicked; idling
        // lets the delete and the list update run.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        ((SwipeLayout) row.findViewById(R.id.swipe_item)).open();
        row.findViewById(R.id.bottom_layout_delete).performClick();
        shadowOf(list.getContext().getMainLooper()).idle();
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_notes_text)).getText().toString();
    }

    private List<String> noteTexts() {
        List<String> texts = new ArrayList<>();
        // Notes are read back from the database, so the checks see what was stored and not only
        // what the list shows.
        for (Notes note : SilverChairDbManager.getAllNotesByArticleId(context, ARTICLE)) {
            texts.add(note.getNoteText());
        }
        return texts;
    }

    private int noteCount() {
        // The count is read from the article's row, so this checks that adds and deletes keep that
        // count in step with the notes.
        return SilverChairDbManager.getArticleByArticleId(context, ARTICLE).getAddedNoteCount();
    }
}
