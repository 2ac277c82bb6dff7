/*
 * Stand-in for the AndroidPdfViewer library (not served by any registry here): callback for a
 * finished load of PDFView. Written from the app's callers.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    /**
     * Called once the document has been read.
     *
     * @param nbPages The number of pages of the document
     */
    void loadComplete(int nbPages);
}
