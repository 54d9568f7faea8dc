/*
 * Stores an initial colour and a listener, then on show() opens a ColorPickerDialog seeded with
 * that colour and passes the colour it reports straight to the listener. Set the initial colour
 * before show(), because the dialog reads it when it is built. The listener is called directly, so
 * one must be set before a colour is picked.
 */
package miravio.colorpicker;

import android.content.Context;

import miravio.util.ColorPickerDialog;

/**
 * Opens the colour picker dialog on an initial colour and reports the picked colour.
 */
public class ColorChooser {
    private final Context context;
    private int initialColor;
    private OnColorChangedListener listener;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public ColorChooser(Context context) {
        this.context = context;
    }

    public void setInitialColor(int color) {
        this.initialColor = color;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void show() {
        new ColorPickerDialog(context, initialColor, new ColorPickerDialog.ColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                listener.onColorChanged(color);
            }
        }).show();
    }
}
