/*
 * Callbacks for four share targets, each passed the View that raised the action.
 */
package com.belvimex.android.listener;

import android.view.View;

public interface ShareAction {
    void clickedOnFacebook(View view);

    void clickedOnTwitter(View view);

    void clickedOnGmail(View view);

    void clickedOnLinkedIn(View view);
}
