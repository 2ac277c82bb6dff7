/*
 * Stand-in for the AndroidPdfViewer library (not served by any registry here): callback for the
 * page shown by PDFView. Written from the app's callers.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /**
     * Called when the shown page changes, including the first page after loading.
     *
     * @param page      The zero-based page shown
     * @param pageCount The number of pages
     */
    void onPageChanged(int page, int pageCount);
}
