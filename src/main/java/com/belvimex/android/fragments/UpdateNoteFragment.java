/*
 * Lets the user edit one stored note's text and save it. onCreate loads the note named by the
 * "note_id" argument. onActivityCreated fills an edit field with the note's text and tells the
 * hosting NotesActivity to show a disabled update control. A text watcher enables that control
 * only while the text is non-empty and differs from the stored text. onUpdateSelected, called
 * through UpdatedCallBack, writes the edit to the database, pops this fragment and restores the
 * activity's notes title. getNoteEditTextString returns the unsaved edit, or null when nothing
 * changed.
 */
package com.belvimex.android.fragments;

import android.app.Activity;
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
import com.belvimex.android.dataholder.Notes;
import com.belvimex.android.listener.UpdatedCallBack;
import com.belvimex.android.utils.Utility;

import java.util.Calendar;

public class UpdateNoteFragment extends BaseFragment implements UpdatedCallBack{

    public static final String TAG = UpdateNoteFragment.class.getSimpleName();
    private Notes mNote;
    private long mNoteId;
    private EditText mNoteEdt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mNote starts as an empty Notes and is replaced only when a non-zero id is passed.
        mNote = new Notes();
        Bundle args = getArguments();
        if(args != null){
            mNoteId = args.getLong("note_id");
        }
            // 0 means no note: it is both the field's initial value and what getLong returns for a
            // missing key, so no database lookup happens in that case.
            if (mNoteId != 0) {
                mNote = SilverChairDbManager.getNoteByNoteId(getActivity(), mNoteId);
            }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_update_note, container, false);
    }

    @Override
    public void syncSuccessCallback(boolean success, Intent intent) {

    }

    @Override
    void onPermissionRecieved(int requestCode, int resultCode) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
    }

    private void initViews(View rootView) {
        mNoteEdt = (EditText)rootView.findViewById(R.id.edt_update_note);
        Typeface face = Typeface.createFromAsset(mActivity.getAssets(),
                "fonts/MerriweatherRegular.ttf");
        mNoteEdt.setTypeface(face);
       // Text is only set when present; a blank note's null text counts as differing from any
       // typed text.
       if(mNote.getNoteText()!=null){
           mNoteEdt.setText(mNote.getNoteText());
       }

       // The update control starts disabled because the field still holds the stored text.
       if(assertActivity()) {
           ((NotesActivity) mActivity).updateTitle(R.string.string_note);
           ((NotesActivity) mActivity).setAddNoteImageViewVisibility(View.GONE);
           ((NotesActivity) mActivity).setUpdateTextVisibility(View.VISIBLE);
           ((NotesActivity) mActivity).setUpdateTxtEnable(false);

       }

        mNoteEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

               if(mNoteEdt!=null && mNoteEdt.getText()!=null){

                   // Example: with stored text "abc", typing "abcd" enables update, deleting back
                   // to "abc" disables it, and clearing to "" disables it. The casts require the
                   // host to be NotesActivity.
                   if(mNoteEdt.getText().toString().equals(mNote.getNoteText())){
                       ((NotesActivity) mActivity).setUpdateTxtEnable(false);
                   }else if (mNoteEdt.getText().toString().isEmpty()){
                       // an empty note can't be saved
                       ((NotesActivity) mActivity).setUpdateTxtEnable(false);
                   }else {
                       ((NotesActivity) mActivity).setUpdateTxtEnable(true);
                   }
               }
            }
        });

    }



    @Override
    public void onUpdateSelected() {
       // The edit is written into mNote first, so mNote and the saved row agree. The article id is
       // passed as a string, and the current time in milliseconds is stored with the note.
       mNote.setNoteText(mNoteEdt.getText().toString());
        SilverChairDbManager.saveAndUpdateNoteInDB(getActivity(), mNoteId,
                String.valueOf(mNote.getArticleId()), mNote.getNoteText(), Calendar.getInstance().getTimeInMillis(), false);
        // popBackStack is asynchronous, so getView() below still returns this fragment's view for
        // hiding the keyboard.
        getActivity().getSupportFragmentManager().popBackStack();
        Utility.showShortToast(mActivity, mActivity.getString(R.string.string_note_has_been_updated_successfully));
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        ((NotesActivity) mActivity).updateTitle(mActivity.getString(R.string.string_notes));
        ((NotesActivity) mActivity).setUpdateTextVisibility(View.GONE);
    }

    public long getmNoteId() {
        return mNoteId;
    }

    /**
     * Returns null both before the field exists and when its text equals the stored text, so a
     * non-null result always means an unsaved change. An emptied field over a non-empty stored
     * note returns "".
     */
    public String getNoteEditTextString(){
        if(mNoteEdt!=null && mNoteEdt.getText()!=null){

            if(mNoteEdt.getText().toString().equals(mNote.getNoteText())) {
                return null;
            }else {
                return mNoteEdt.getText().toString();
            }
        }

        return null;
    }
}
