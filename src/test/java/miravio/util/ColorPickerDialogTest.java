/*
 * Robolectric tests for the colour picker dialog, which starts on blue and passes the chosen
 * colour to a callback. show() displays the dialog, runs pending layout work and finds the picker
 * view inside the window, and touch() presses on that view and returns the colour it now holds as
 * HSV. OK must report the touched colour exactly once, and Cancel must report nothing.
 */
package miravio.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {
    /**
     * Collects every colour that the dialog's callback receives.
     */
    final List<Integer> picked = new ArrayList<>();
    final ColorPickerDialog dialog = new ColorPickerDialog(
            Robolectric.buildActivity(Activity.class).setup().get(), Color.BLUE, picked::add);
    ColorPickerView view;

    ColorPickerView show() {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        view = find(dialog.getWindow().getDecorView());
        // A zero width would mean layout had not run, which would make the touch coordinates
        // meaningless.
        assertTrue(view.getWidth() > 0);
        return view;
    }

    /**
     * Depth-first search of the view tree for the first picker view, returning null if there is
     * none.
     */
    static ColorPickerView find(View v) {
        if (v instanceof ColorPickerView) return (ColorPickerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ColorPickerView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    float[] touch(float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        float[] hsv = new float[3];
        Color.colorToHSV(view.getColor(), hsv);
        return hsv;
    }

    void click(int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void touchOnWheelEdgePicksRedAndOkReportsIt() {
        show();
        // The right edge at mid-height lies at angle 0 on the rim, which is full-saturation red.
        touch(view.getWidth(), view.getHeight() / 2f);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(Color.RED), picked);
        assertFalse(dialog.isShowing());
    }

    /** Hue by angle clockwise from 3 o'clock, saturation by distance capped at the rim; Cancel reports nothing. */
    @Test
    public void wheelRulesAndCancel() {
        show();
        assertEquals(Color.BLUE, view.getColor());
        float r = view.getWidth() / 2f;
        // Taking the centre as (r, r), this point is 2r straight up. That is 270 degrees clockwise
        // because screen y grows downward, and past the rim, so saturation is capped at 1.
        float[] above = touch(r, -r);
        assertEquals(270f, above[0], 1f);
        assertEquals(1f, above[1], 0.01f);
        // This point is r/2 left of the centre, so the hue is 180 and the saturation is half the
        // radius, 0.5.
        float[] left = touch(r / 2, r);
        assertEquals(180f, left[0], 1f);
        assertEquals(0.5f, left[1], 0.01f);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(picked.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
