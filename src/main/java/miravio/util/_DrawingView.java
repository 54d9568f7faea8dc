/*
 * Touch events build one Path at a time in current and commit it to strokes on finger up. onDraw
 * replays the strokes in order, then the live stroke with a brush or eraser marker at the finger.
 * Colour, width and eraser mode affect only strokes begun after they change, because newPaint
 * copies them at finger down. Undo and redo move strokes between two lists, and a new stroke or a
 * clear empties the redo list.
 */
package miravio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Finger drawing surface with undo/redo and an eraser. Each committed stroke keeps its own Path
 * and Paint.
 */
public class _DrawingView extends View {

    private static class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    /**
     * Committed strokes in drawing order; later strokes paint over earlier ones, and an eraser
     * stroke clears only what was drawn before it.
     */
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    /**
     * The redo stack: undo pushes onto its end and redo pops from it, so redo restores strokes in
     * the reverse order of undoing.
     */
    private final ArrayList<Stroke> undone = new ArrayList<>();

    private int color = Color.BLACK;
    private int strokeWidth = 12;
    private boolean erasing = false;

    private Bitmap brushImage, eraserImage;

    // Stroke in progress and the last finger position, null when the finger is up.
    private Stroke current;
    private float touchX, touchY;

    public _DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR only makes pixels transparent when drawing into a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBrushImages(int brushRes, int eraserRes) {
        brushImage = BitmapFactory.decodeResource(getResources(), brushRes);
        // Both images are decoded once here. Until this is called, onDraw draws no marker.
        eraserImage = BitmapFactory.decodeResource(getResources(), eraserRes);
        invalidate();
    }

    public void setDrawingColor(int color) {
        this.color = color;
        // Picking a colour also leaves eraser mode, so the next stroke paints again.
        erasing = false;
        invalidate();
    }

    public void setDrawingStroke(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void useEraser() {
        erasing = true;
        invalidate();
    }

    public void clearDrawing() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Undo on an empty history does nothing, so extra undo calls change no state.
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    /**
     * Each stroke gets a fresh Paint holding the current settings, so later changes to colour or
     * width never alter strokes already committed.
     */
    private Paint newPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        if (erasing) {
            // An eraser paint has no colour; CLEAR makes the pixels under the path transparent.
            // onDraw also uses this xfermode to tell eraser strokes apart.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(color);
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The position is stored for every event, including those that reach the default branch,
        // so the marker follows the last reported point.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(touchX, touchY);
                current = new Stroke(path, newPaint());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke under way, such as after a cancel, is declined.
                if (current == null) {
                    return false;
                }
                current.path.lineTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    return false;
                }
                current.path.lineTo(touchX, touchY);
                strokes.add(current);
                // A new stroke drops the redo history, so redo cannot bring back strokes undone
                // before it.
                undone.clear();
                current = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel discards the stroke in progress without committing it.
                current = null;
                break;
            default:
                // Other pointers do not change the stroke.
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
            // Mark the finger position with the brush or eraser image.
            Bitmap mark = current.paint.getXfermode() != null ? eraserImage : brushImage;
            if (mark != null) {
                canvas.drawBitmap(mark, touchX - mark.getWidth() / 2f, touchY - mark.getHeight() / 2f, null);
            }
        }
    }
}
