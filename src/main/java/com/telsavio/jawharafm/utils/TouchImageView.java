package com.telsavio.jawharafm.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, zooms it with a pinch or a double tap and pans it
 * with a drag once zoomed.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    /**
     * The zoom and pan applied on top of the fitted image, in view coordinates.
     */
    private Matrix zoom = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy(scale > 1f ? 1f / scale : MAX_SCALE / 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoom.postTranslate(-distanceX, -distanceY);
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Lets the pager take a horizontal drag only when the zoomed image is at that edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        float[] values = new float[9];
        zoom.getValues(values);
        float x = values[Matrix.MTRANS_X];
        return direction > 0 ? x > getWidth() * (1 - scale) + 1 : x < -1;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoom.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        updateMatrix();
    }

    private void resetZoom() {
        // ImageView's constructor sets an image from XML before the fields exist.
        if (zoom == null) {
            return;
        }
        zoom.reset();
        scale = 1f;
        updateMatrix();
    }

    /**
     * Keeps the zoomed image over the whole view, then sets the fitted image under the zoom.
     */
    private void updateMatrix() {
        float[] values = new float[9];
        zoom.getValues(values);
        values[Matrix.MTRANS_X] = Math.min(0, Math.max(getWidth() * (1 - scale), values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.min(0, Math.max(getHeight() * (1 - scale), values[Matrix.MTRANS_Y]));
        zoom.setValues(values);
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }
}
