/*
 * An image view whose picture can be dragged with one finger, pinch-zoomed between 0.5x and 3x,
 * and rotated 90 degrees per double tap. Each touch event goes to the scale and gesture detectors
 * first, then to the pan logic. All three write the shared matrix, which onDraw concatenates onto
 * the canvas. Zoom and double tap rebuild the matrix from scale and rotation alone, which drops
 * any pan offset, while panning adds translation on top.
 */
package com.example.magictools.collagelayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

public class EditableImageView extends androidx.appcompat.widget.AppCompatImageView {
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public final Matrix matrix = new Matrix();
    public float scale = 1f;
    public float rotation = 0f;
    public final PointF touchPoint = new PointF();

    public EditableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new DoubleTapListener());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restore();
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down carries the pan on from where it is now.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                touchPoint.set(event.getX(rest), event.getY(rest));
                break;

            case MotionEvent.ACTION_MOVE:
                // Panning pauses during a pinch. Because ACTION_POINTER_UP resets touchPoint, the
                // first move after a pinch does not jump.
                if (!scaleDetector.isInProgress()) {
                    float dx = event.getX() - touchPoint.x;
                    float dy = event.getY() - touchPoint.y;
                    matrix.postTranslate(dx, dy);
                    setImageMatrix(matrix);
                    touchPoint.set(event.getX(), event.getY());
                }
                break;
        }
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so the product builds up over
            // the pinch.
            scale *= detector.getScaleFactor();
            scale = Math.max(0.5f, Math.min(scale, 3.0f)); // 限制缩放范围

            matrix.setScale(scale, scale, detector.getFocusX(), detector.getFocusY());
            matrix.postRotate(rotation, getWidth() / 2.0f, getHeight() / 2.0f);
            setImageMatrix(matrix);
            return true;
        }
    }

    public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDoubleTap(@NonNull MotionEvent e) {
            rotation += 90;
            // rotation cycles through 0, 90, 180 and 270.
            if (rotation >= 360) rotation = 0;

            // setScale resets the matrix, and the zoom pivots at the tap point.
            matrix.setScale(scale, scale, e.getX(), e.getY());
            matrix.postRotate(rotation, getWidth() / 2.0f, getHeight() / 2.0f);
            setImageMatrix(matrix);
            return true;
        }
    }
}
