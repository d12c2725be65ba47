/*
 * Provides an ImageView that pans and pinch-zooms its drawable through one shared Matrix.
 * onMeasure fits and centres the drawable while zoom is 1 and records the fitted size in
 * matchViewWidth and matchViewHeight. The touch listener passes every event to a
 * ScaleGestureDetector, whose ScaleListener scales the matrix and keeps currZoom within minZoom
 * and maxZoom. One-finger moves translate the matrix only along axes where the zoomed content is
 * larger than the view. After every change, fixTranslation pulls the translation back so the
 * content cannot slide past the view edges. touchMode is shared between the listener and the scale
 * callbacks.
 */
package com.school.vignanschools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("ClickableViewAccessibility")
public class TouchImageView extends ImageView {

    /**
     * Zoom factor on top of the fitted scale; 1 means the drawable is exactly fitted.
     */
    float currZoom;
    float maxZoom;
    float minZoom;
    int viewHeight;
    int viewWidth;
    /**
     * Last size for which onMeasure ran its fit, so the fit repeats only when the size changes.
     */
    int prevViewWidth,prevViewHeight;
    PointF lastPoint = new PointF();
    PointF startPoint = new PointF();
    Matrix matrix;
    ScaleGestureDetector scaleDetector;

    float[] matrixValues;

    Context context;
    /**
     * 0 means idle, 1 means a one-finger drag, and 2 means a pinch. Only 1 lets ACTION_MOVE pan.
     */
    int touchMode = 0;
    /**
     * Drawable size after the zoom-1 fit. Multiplied by currZoom, it gives the content size used
     * by the clamping methods.
     */
    protected float matchViewWidth;
    protected float matchViewHeight;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;
        minZoom = 1;
        maxZoom = 3f;// default maximum zoom
        currZoom = 1;

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // MATRIX scale type is what makes the view draw with the matrix set by setImageMatrix.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent rawEvent) {
                // The detector sees the event before the switch, so onScaleBegin can set touchMode
                // to 2 and stop panning during a pinch.
                scaleDetector.onTouchEvent(rawEvent);
                PointF curr = new PointF(rawEvent.getX(), rawEvent.getY());

                switch (rawEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastPoint.set(curr);
                        startPoint.set(lastPoint);
                        touchMode = 1;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            float deltaX = curr.x - lastPoint.x;
                            float deltaY = curr.y - lastPoint.y;
                            // With a 1080 px wide view and matchViewWidth 1080 at zoom 1, the
                            // content is 1080 px, so the horizontal delta becomes 0. At zoom 2 it
                            // is 2160 px, and the delta passes through.
                            float fixTransX = getFixDragTrans(deltaX, viewWidth, matchViewWidth * currZoom);
                            float fixTransY = getFixDragTrans(deltaY, viewHeight, matchViewHeight * currZoom);
                            matrix.postTranslate(fixTransX, fixTransY);
                            fixTranslation();
                            // Updated after each move, so the next delta is measured from this
                            // event rather than from the finger-down point.
                            lastPoint.set(curr.x, curr.y);
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        int xDiff = (int) Math.abs(curr.x - startPoint.x);
                        int yDiff = (int) Math.abs(curr.y - startPoint.y);
                        // Under 3 px of movement on both axes between down and up counts as a tap
                        // and fires the click listener.
                        if (xDiff < 3 && yDiff < 3) {
                            performClick();
                        }
                        break;
                }

                // Reapplied after every event, because the matrix may have been changed by the
                // switch or by the scale callbacks.
                setImageMatrix(matrix);
                invalidate();
                return true;
            }
        });
    }

    /**
     * Performs the preoper bounding translation
     */
    void fixTranslation() {
        // Reads the matrix's current translation and adds the correction from getFixTrans on each
        // axis.
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getFixTrans(transX, viewWidth, matchViewWidth * currZoom);
        float fixTransY = getFixTrans(transY, viewHeight, matchViewHeight * currZoom);

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Finds the proper scrolling translations
     */
    float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        // The allowed range depends on whether the content fits. With a 1000 px view and 600 px
        // content, translation must stay within 0..400. With 2000 px content, it must stay within
        // -1000..0.
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        // The return value is the correction to add, not the new position. With 2000 px content in
        // a 1000 px view, a translation of 50 returns -50 and a translation of -1200 returns 200.
        if (trans < minTrans) {
            return -trans + minTrans;
        } else if (trans > maxTrans) {
            return -trans + maxTrans;
        }
        return 0;
    }

    float getFixDragTrans(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    /**
     * Fits and centers the drawable when the measured view size changes
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes come from the measure specs passed in, which the fit and clamping treat as the
        // view size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if ((prevViewWidth != viewWidth || prevViewHeight != viewHeight) && viewWidth != 0 && viewHeight != 0) {
            prevViewHeight = viewHeight;
            prevViewWidth = viewWidth;

            // Only an unzoomed view is refitted. When zoomed in, the existing scale is kept and
            // just re-clamped to the new size.
            if (currZoom == 1) {
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    return;
                }
                int drawableWidth = drawable.getIntrinsicWidth();
                int drawableHeight = drawable.getIntrinsicHeight();
                float scaleX = (float) viewWidth / drawableWidth;
                float scaleY = (float) viewHeight / drawableHeight;
                // The smaller ratio fits the whole drawable. A 1080x1920 view with a 2000x1000
                // drawable gives min(0.54, 1.92) = 0.54, so the image is 1080x540 with 690 px of
                // space above and below.
                float scale = Math.min(scaleX, scaleY);
                matrix.setScale(scale, scale);

                float redundantXSpace = viewWidth - (scale * drawableWidth);
                float redundantYSpace = viewHeight - (scale * drawableHeight);
                redundantYSpace /= (float) 2;
                redundantXSpace /= (float) 2;

                matrix.postTranslate(redundantXSpace,redundantYSpace);

                matchViewWidth = viewWidth - (redundantXSpace * 2);
                matchViewHeight = viewHeight - (redundantYSpace * 2);

                setImageMatrix(matrix);

            }
            fixTranslation();
        }
    }

    /**
     * Listerner for Image ScaleZoom
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float origScale = currZoom;
            // Clamping also rescales the applied factor. If currZoom is 2.8 and the factor is 1.2,
            // the product 3.36 exceeds 3, so currZoom becomes 3 and the factor becomes 3/2.8,
            // about 1.07.
            currZoom *= scaleFactor;
            if (currZoom > maxZoom) {
                currZoom = maxZoom;
                scaleFactor = maxZoom / origScale;
            } else if (currZoom < minZoom) {
                currZoom = minZoom;
                scaleFactor = minZoom / origScale;
            }

            // While the content still fits on either axis, scaling pivots on the view centre.
            // Otherwise it pivots on the fingers' focus point.
            if (matchViewWidth * currZoom <= viewWidth || matchViewHeight * currZoom <= viewHeight) {
                matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }
            fixTranslation();
            return true;
        }
    }

    /**
     * There is no check against minZoom or currZoom. The new limit applies from the next scale
     * event.
     */
    public void setMaxZoom(float m) {
        maxZoom = m;
    }
}
