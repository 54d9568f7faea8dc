/*
 * Draws a sweep of hues with a white radial fade over it, in a square sized from the smaller
 * measured side. Each touch's angle and distance from the centre become an HSV colour, which
 * setColor stores and redraws as the centre swatch. The shader is built in onSizeChanged, so
 * onDraw paints the wheel only once the view has a non-zero size.
 */
package miravio.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: hue by angle around the centre, saturation by distance from it, value 1. The
 * current colour is shown as a swatch in the middle.
 */
public class ColorPickerView extends View {

    /**
     * Red appears at both ends so the sweep closes without a seam at 0°/360°. The six even steps
     * put yellow at 60° and green at 120°, matching HSV hue angles.
     */
    private static final int[] HUES = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
                                                Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (250 * getResources().getDisplayMetrics().density);
        // Both sides take the smaller resolved size, so the wheel is a full circle. With no
        // constraint the view is 250 dp square.
        int size = Math.min(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = radius();
        // RadialGradient does not accept a zero radius, so the wheel paint is left without a
        // shader and onDraw skips the wheel.
        if (r <= 0) {
            wheelPaint.setShader(null);
            return;
        }
        // SweepGradient starts at 3 o'clock and turns clockwise, matching atan2 with y pointing down.
        Shader sweep = new SweepGradient(w / 2f, h / 2f, HUES, null);
        // Opaque white at the centre fades to transparent at the rim and is drawn over the hues.
        // The middle therefore looks white and colours reach full saturation at the edge, matching
        // the distance-based saturation in onTouchEvent.
        Shader white = new RadialGradient(w / 2f, h / 2f, r, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        if (wheelPaint.getShader() != null) {
            canvas.drawCircle(cx, cy, r, wheelPaint);
        }
        swatchPaint.setColor(color);
        canvas.drawCircle(cx, cy, r / 6f, swatchPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            // Only down and move pick a colour. Up and cancel are consumed so the gesture ends
            // here, and all other actions are declined.
            return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // atan2 returns -180° to 180°, and y grows downwards. A touch straight below the centre
        // gives 90°, and one straight above gives -90°, which is shifted to 270°.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360;
        }
        float r = radius();
        // Saturation is distance over radius, capped at 1 so touches outside the circle give full
        // saturation. With r = 100, a touch 50 px from the centre gives 0.5.
        float sat = r > 0 ? Math.min(1f, (float) Math.hypot(dx, dy) / r) : 1f;
        setColor(Color.HSVToColor(new float[]{hue, sat, 1f}));
        return true;
    }
}
