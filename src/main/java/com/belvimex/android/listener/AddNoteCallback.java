/*
 * Callback invoked with no arguments when the add-note icon is selected.
 */
package com.belvimex.android.listener;

public interface AddNoteCallback {
    void onAddNoteIconSelected();
}
