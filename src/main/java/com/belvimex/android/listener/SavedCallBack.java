/*
 * Callback invoked with no arguments when a save action is selected.
 */
package com.belvimex.android.listener;

public  interface SavedCallBack {
    void onSaveSelected();
}
