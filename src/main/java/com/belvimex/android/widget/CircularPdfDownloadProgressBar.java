/*
 * Draws a circular progress ring: a white filled disc, a full gray track ring, and over it a
 * coloured arc starting at the top whose length is mSweepAngle. setProgress converts a progress
 * value to an angle and animates mSweepAngle towards it. Each animation frame invalidates the
 * view, so onDraw redraws from the current angle. The setters change style fields and invalidate.
 * One Paint is reused for every shape, so each drawing step sets its own colour, width and style
 * first.
 */
package com.belvimex.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CircularPdfDownloadProgressBar extends View {

  /**
   * -90 degrees puts the arc's start at 12 o'clock, and positive sweeps run clockwise.
   */
  private final float mStartAngle = -90;

  private int mViewWidth;

  private float mSweepAngle = 0;

  private final Paint mPaint;

  private int mViewHeight;

/**
 * With 360 degrees over a maximum progress of 100, one progress unit is 3.6 degrees.
 */
private float mMaxSweepAngle = 360;
  private int mStrokeWidth = 15;

  private int mAnimationDuration = 400;

  private int mMaxProgress = 100;

  private boolean mDrawText = true;

  private boolean mRoundedCorners = true;

  private int mProgressColor = Color.BLACK;

  private int mTextColor = Color.BLACK;

  public CircularPdfDownloadProgressBar( Context context) {
    this(context, null);
  }

  public CircularPdfDownloadProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircularPdfDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Size is re-read on every draw, so changes in layout size are picked up on the next frame.
    initMeasurments();

    drawOutlineArc(canvas);
  }

  private void initMeasurments() {
    mViewWidth = getWidth();
    mViewHeight = getHeight();
  }

  private void drawOutlineArc(Canvas canvas) {

    // Example: a 200x300 view with stroke 15 gives arcSize 185 and a rect spanning 15 to 185. The
    // offset (0, 50) moves it to y 65 to 235, centred on (100, 150).
    int arcSize = Math.min(mViewWidth, mViewHeight) - mStrokeWidth;
    RectF rect = new RectF(mStrokeWidth, mStrokeWidth, arcSize, arcSize);
    // centred like the fill disc when the view is not square
    rect.offset((mViewWidth - Math.min(mViewWidth, mViewHeight)) / 2f, (mViewHeight - Math.min(mViewWidth, mViewHeight)) / 2f);

    int centreCircleColour = Color.WHITE;
    mPaint.setColor(centreCircleColour);
    mPaint.setAntiAlias(true);
    mPaint.setStyle(Paint.Style.FILL);
    // Integer division: for arcSize 185 the radius is 92 - 2 = 90, which keeps the disc just
    // inside the stroke.
    canvas.drawCircle( mViewWidth / 2, mViewHeight / 2, arcSize / 2 - 2, mPaint);

    int centreOutlineColor = Color.GRAY;
    mPaint.setColor( centreOutlineColor  );
    mPaint.setStrokeWidth(mStrokeWidth);
    mPaint.setAntiAlias(true);
    mPaint.setStrokeCap(mRoundedCorners ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    mPaint.setStyle(Paint.Style.STROKE);
   // The gray full ring is drawn before the progress arc so the arc paints over it.
   canvas.drawArc(rect, 0, 360, false, mPaint);

    mPaint.setColor(mProgressColor);
    mPaint.setStrokeWidth(mStrokeWidth);
    mPaint.setAntiAlias(true);
    mPaint.setStrokeCap(mRoundedCorners ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    mPaint.setStyle(Paint.Style.STROKE);
    canvas.drawArc(rect, mStartAngle, mSweepAngle, false, mPaint);
  }

  private void drawText(Canvas canvas) {
    mPaint.setTextSize( Math.min( mViewWidth, mViewHeight ) / 5f );
    mPaint.setTextAlign(Paint.Align.CENTER);
    mPaint.setStrokeWidth( 0f );
    mPaint.setColor(mTextColor);

    int xPos = ( canvas.getWidth() / 2 );
    // ascent is negative and descent positive, so subtracting half their sum lowers the baseline
    // until the glyphs sit centred vertically.
    int yPos = (int) ( ( canvas.getHeight() / 2 ) - ( (mPaint.descent() + mPaint.ascent() ) / 2 ) ) ;

    String progressLabel = "";
    progressLabel = progressLabel + calcProgressFromSweepAngle( mSweepAngle );

    canvas.drawText( progressLabel , xPos, yPos, mPaint);

    Rect textBounds = new Rect();
    mPaint.getTextBounds( progressLabel, 0, progressLabel.length(), textBounds );

    mPaint.setTextSize(Math.min(mViewWidth, mViewHeight) / 10f);
    mPaint.setTextAlign(Paint.Align.CENTER);

    float percentageXOffset = ( textBounds.width() );
    // The "%" is drawn at half the label's text size, shifted right by the measured width of the
    // number.
    xPos += percentageXOffset;

    canvas.drawText( "%", xPos, yPos, mPaint );
  }

  private float calcSweepAngleFromProgress(int progress) {

    // Example: progress 50 gives 3.6 * 50 = 180 degrees, a half ring.
    return (mMaxSweepAngle / mMaxProgress ) * progress;
  }

  private int calcProgressFromSweepAngle(float sweepAngle) {
    // The cast truncates, so a sweep of 179.9 degrees reads as 49, not 50.
    return (int) (( sweepAngle * mMaxProgress ) / mMaxSweepAngle );
  }

  public void setProgress(int progress) {

    // The animation starts from the current angle rather than zero, so the arc grows or shrinks
    // from where it is over 400 ms with deceleration.
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(mSweepAngle, calcSweepAngleFromProgress(progress));

    valueAnimator.setInterpolator(new DecelerateInterpolator());
    valueAnimator.setDuration(mAnimationDuration);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        mSweepAngle = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
    valueAnimator.start();
  }

  public void setProgressColor(int color) {
    mProgressColor = color;
    invalidate();
  }

  public void setProgressWidth( int width) {
    mStrokeWidth = width;
    invalidate();
  }

  public void setTextColor(int color) {
    mTextColor = color;
    invalidate();
  }

  public void showProgressText(boolean show) {
    mDrawText = show;
    invalidate();
  }

  public void useRoundedCorners(boolean rounded) {
    mRoundedCorners = rounded;
    invalidate();
  }

}
