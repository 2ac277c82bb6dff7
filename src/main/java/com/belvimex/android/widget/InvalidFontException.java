/*
 * Unchecked exception that CustomTypefaceText throws when a font asset fails to load, so callers
 * are not forced to catch it.
 */
package com.belvimex.android.widget;

class InvalidFontException extends IllegalArgumentException{

	private static final long serialVersionUID = 1L;

	public InvalidFontException() {
		super();
	}

	public InvalidFontException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvalidFontException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidFontException(Throwable throwable) {
		super(throwable);
	}

}
