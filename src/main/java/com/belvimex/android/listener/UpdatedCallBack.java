/*
 * Callback invoked with no arguments when an update action is selected.
 */
package com.belvimex.android.listener;

public  interface UpdatedCallBack {
    void onUpdateSelected();
}
