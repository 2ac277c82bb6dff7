/*
 * WebView that holds an inner-scroll flag, false by default; callers set and read it, and nothing
 * shown here consults it.
 */
package com.belvimex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
	
	private boolean isInnerScroll = false;

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void setInnerScroll(boolean isInnerScroll) {
		this.isInnerScroll = isInnerScroll;
	}
	
	public boolean isInnerScroll() {
		return isInnerScroll;
	}
}
