package com.belvimex.android.testing;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Collections;
import java.util.Map;

/** A WebView's GET request for a url, as it hands one to its client: for the page itself or for one of its resources. */
public class WebRequests {

    public static WebResourceRequest get(String url, boolean forMainFrame) {
        // A plain GET with no redirect, no user gesture and no headers, so the client decides on
        // the url and the frame alone.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return forMainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
