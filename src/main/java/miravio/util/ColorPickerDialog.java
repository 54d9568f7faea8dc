/*
 * Wraps a ColorPickerView in an AlertDialog with OK and Cancel buttons; the view is seeded with
 * the given color and centered in a full-size RelativeLayout. Both buttons share one click
 * listener. OK passes the view's current color to the caller's ColorSelectedListener, while Cancel
 * closes the dialog without calling it.
 */
package miravio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {
    private ColorPickerView colorView;

    public interface ColorSelectedListener {
        void onColorSelected(int i);
    }

    public ColorPickerDialog(Context context, int color, final ColorSelectedListener enterListener) {
        super(context);
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.colorView = new ColorPickerView(context);
        this.colorView.setColor(color);
        layout.addView(this.colorView, params);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        return;
                    case DialogInterface.BUTTON_POSITIVE:
                        // Reads the color at the moment OK is pressed, so enterListener must be
                        // non-null by then.
                        enterListener.onColorSelected(ColorPickerDialog.this.colorView.getColor());
                        return;
                    default:
                        // Other button codes are ignored, since only these two buttons are set.
                        return;
                }
            }
        };
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), clickListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), clickListener);
        setView(layout);
    }
}
