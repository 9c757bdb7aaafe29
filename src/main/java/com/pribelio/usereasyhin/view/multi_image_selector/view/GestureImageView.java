/*
 * A zoomable ImageView. Pinch gestures scale the image matrix about the view centre, a double tap
 * returns to the starting zoom, and each size change re-centres the drawable at its intrinsic
 * size. Every touch event goes to both a ScaleGestureDetector and a GestureDetectorCompat. The
 * scale field tracks the zoom applied so far, so a double tap can post its exact inverse.
 */
package com.pribelio.usereasyhin.view.multi_image_selector.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Gestures Detecting ImageView, based on ScaleGestureDetector and GestureDetector
 *
 */
public class GestureImageView extends ImageView {

    /**
     * The view centre is used as the pivot for every zoom. It is set in onSizeChanged and stays 0
     * until the first size change.
     */
    private int pivotX, pivotY;
    /**
     * Product of all pinch factors since the last reset. For example, pinches of 2.0 and then 1.5
     * give 3.0, and a double tap then posts 1/3.
     */
    private float scale = 1.0f; // 初始化为1.0f
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;
    @SuppressWarnings("unused")
    private int touchSlop;

    private Matrix imageMatrix;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Matrix scale type is required for setImageMatrix to control how the drawable is drawn.
        setScaleType(ImageView.ScaleType.MATRIX);
        imageMatrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Scales about the view centre rather than the fingers' focus point. Because every
                // zoom shares this pivot, the zooms can be undone together.
                imageMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
                scale *= scaleFactor;
                setImageMatrix(imageMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Scaling by the inverse about the same pivot cancels the accumulated zoom. The
                // centring translation from onSizeChanged is left in place.
                imageMatrix.postScale(1.0f / scale, 1.0f / scale, pivotX, pivotY);
                scale = 1.0f;
                setImageMatrix(imageMatrix);
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event makes onTouchEvent report the gesture as
                // handled, so the view keeps receiving the events that double taps need.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {

                // Drags are reported as handled, but the image is not moved.
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(w != oldw || h != oldh) {
            // Centres the drawable at its intrinsic size, e.g. width 1080 and image 800 gives 140.
            // Without a drawable there is nothing to centre yet.
            if (getDrawable() != null) {
                int translateX = (w - getDrawable().getIntrinsicWidth()) / 2;
                int translateY = (h - getDrawable().getIntrinsicHeight()) / 2;
                // setTranslate replaces the whole matrix and discards any zoom, which is why scale
                // is reset to match.
                imageMatrix.setTranslate(translateX, translateY);
                scale = 1.0f;
                setImageMatrix(imageMatrix);
            }
            pivotX = w / 2;
            pivotY = h / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors are fed before the check, so neither misses events mid-gesture. A
        // short-circuiting || would skip the second detector.
        boolean scaleValue = scaleDetector.onTouchEvent(event);
        boolean gestureValue = gestureDetector.onTouchEvent(event);
        if(gestureValue || scaleValue) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

}
