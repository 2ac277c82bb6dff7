/*
 * Lets the user type a note for one article inside NotesActivity and saves it to the local
 * database when the activity's save action calls onSaveSelected. onCreate reads the article id and
 * a first-note flag from the arguments. onActivityCreated then runs initView, which sets up the
 * editor, shows the keyboard and enables the activity's save button only while the text is not
 * blank. On save, the note is stored and logged to analytics with the article's DOI. The screen
 * then either finishes the activity with a result or returns to the previous fragment. The code
 * casts the host to NotesActivity throughout.
 */
package com.belvimex.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belvimex.android.R;
import com.belvimex.android.activities.NotesActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.listener.SavedCallBack;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.Utility;

import java.util.Calendar;

/**
 * Add Notes Screen Fragment
 */
public class AddNotesFragment extends BaseFragment implements SavedCallBack {

	/**
	 * The tag to identify the AddNotesFragment
	 */
	public static final String TAG = AddNotesFragment.class.getSimpleName();

	/**
	 * The EditText of the notes
	 */
	private EditText mNoteEdt;

	/**
	 * The articleId to add a note
	 */
	private String mArticleId;


	/**
	 * Whether it is first note
	 */
	private boolean isFirstNote =  false;

	/**
	 * Without arguments, mArticleId stays null and isFirstNote stays false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			mArticleId = bundle.getString("article_id");
			isFirstNote = bundle.getBoolean("add_note",false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.screen_fragment_add_notes, container, false);

		return layout;
	}

	@Override
	public void syncSuccessCallback(boolean isSuccess, Intent serviceIntent) {

	}

	@Override
	void onPermissionRecieved(int requestCode, int isGranted) {

	}

	/**
	 * getView() here is the layout returned by onCreateView, so the note field can be found in it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView(getView());
	}

	@Override
	public void onSaveSelected() {
		// Whitespace-only text saves nothing. For example, "   " trims to length 0, the same test
		// that keeps the save button disabled.
		if (mNoteEdt.getText().toString().trim().length() > 0) {
			if (assertActivity()) {
				// The full text is stored untrimmed. Both timestamp arguments read the current
				// time from separate Calendar calls.
				SilverChairDbManager.saveAndUpdateNoteInDB(getActivity(), Calendar.getInstance().getTimeInMillis(), mArticleId, mNoteEdt.getText().toString(), Calendar.getInstance().getTimeInMillis(),true);
				// The DOI is read back by article id only so that the analytics event can carry
				// it.
				String doiOfNote = SilverChairDbManager.getArticleDOIByArticleId(mActivity,mArticleId);
				AnalyticsHelper.logArticleWithEventDOI("Notes",doiOfNote);
				// For a first note, the activity finishes with RESULT_OK and the article id so
				// that its caller learns which article changed. Otherwise the back stack is popped
				// to return to the previous fragment.
				if(isFirstNote) {
					Intent intent = new Intent();
					intent.putExtra("article_id", mArticleId);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
				Utility.showShortToast(mActivity, mActivity.getString(R.string.string_notes_has_been_added_successfully));
				// hide keyboard
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard that initView forced open.
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				((NotesActivity) mActivity).updateTitle(mActivity.getString(R.string.string_notes));
				((NotesActivity) mActivity).setSaveTextVisibilty(View.GONE);
			}
		}
	}

	/**
	 * @return the EditText string value of the notes
	 */
	public String getNoteEditTextString() {
		// Returns the raw text without trimming. mNoteEdt is set only in initView, so this must
		// not be called before onActivityCreated.
		return mNoteEdt.getText().toString();
	}

	/**
	 * Initialize the view
	 */
	private void initView(View view) {
		mNoteEdt = (EditText) view.findViewById(R.id.edt_add_note);
		Typeface myFont;
		// The font is loaded from the assets each time the view is initialized.
		myFont = Typeface.createFromAsset(mActivity.getAssets(), "fonts/MerriweatherRegular.ttf");
		mNoteEdt.setTypeface(myFont);
		mNoteEdt.requestFocus();
		if (assertActivity()){
			((NotesActivity) mActivity).setSaveTextVisibilty(View.VISIBLE);
			((NotesActivity) mActivity).updateTitle(R.string.string_add_note);
			InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// show keyboard
			manager.restartInput(mNoteEdt);
			// restartInput first connects the input method to the focused note field, and
			// SHOW_FORCED then opens the keyboard without a tap.
			manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}

		((NotesActivity) mActivity).setSaveTxtEnable(false);
		// Add a listener on Note EditText
		mNoteEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Save is enabled only while the trimmed text is non-empty. Combined with
				// setSaveTxtEnable(false) above, save stays off until the user types a visible
				// character.
				if (mNoteEdt.getText().toString().trim().length() > 0) {
					((NotesActivity) mActivity).setSaveTxtEnable(true);
				} else {
					((NotesActivity) mActivity).setSaveTxtEnable(false);
				}
			}
		});
	}

}
