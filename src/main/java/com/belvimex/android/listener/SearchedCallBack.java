/*
 * Callback that receives the search text when a search is triggered.
 */
package com.belvimex.android.listener;

public  interface SearchedCallBack {
    void searchedFunctionality(String searchText);
}
