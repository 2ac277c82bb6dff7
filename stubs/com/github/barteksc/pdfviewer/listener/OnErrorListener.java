/*
 * Stand-in for the AndroidPdfViewer library (not served by any registry here): callback for a
 * failed load of PDFView. Written from the app's callers.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    /**
     * Called when the document cannot be read or is not a PDF.
     *
     * @param t Why loading failed
     */
    void onError(Throwable t);
}
