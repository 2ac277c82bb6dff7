/*
 * Stand-in for the AndroidPdfViewer library (not served by any registry here): the page
 * indicator of PDFView, drawn as "page / count" text near the right edge. Written from the app's
 * callers.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

public class DefaultScrollHandle {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMargin;

    public DefaultScrollHandle(Context context) {
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        mMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Draws the one-based page number and the page count, vertically centred at the right edge.
     *
     * @param page      The zero-based page shown
     * @param pageCount The number of pages
     */
    public void draw(Canvas canvas, int width, int height, int page, int pageCount) {
        canvas.drawText((page + 1) + " / " + pageCount, width - mMargin, height / 2f, mPaint);
    }
}
