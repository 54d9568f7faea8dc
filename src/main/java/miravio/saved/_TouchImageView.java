/*
 * Sends every touch to a pinch detector that scales the image matrix about the pinch focus. A
 * running zoom factor is kept between 1x and 4x, and the first pinch switches the view to matrix
 * scaling.
 */
package miravio.saved;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Gallery page image that zooms with two fingers, between 1x and 4x of its laid-out size.
 */
public class _TouchImageView extends ImageView {

    private static final float MIN_ZOOM = 1f, MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;

    public _TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom is clamped first and the step is worked out from the clamped value. At
                // zoom 3.5, a pinch factor of 1.5 asks for 5.25, which is held at 4, so the matrix
                // is scaled by 4 / 3.5 ≈ 1.14.
                float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the matrix the current scale type produced, so the image does not jump.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Scaling about the focus keeps the point between the fingers fixed on screen. At
                // a bound the factor is 1, so further pinching leaves the matrix unchanged.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                zoom = newZoom;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Every event is consumed, including single-finger ones the detector ignores, so the view
        // keeps receiving the whole gesture.
        return true;
    }
}
