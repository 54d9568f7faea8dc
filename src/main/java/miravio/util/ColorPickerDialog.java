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
        // -1 by -1 is match-parent in both directions. Rule 13 centres the picker in the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(13);
        this.colorView = new ColorPickerView(context);
        this.colorView.setColor(color);
        layout.addView(this.colorView, params);
        android.content.DialogInterface.OnClickListener clickListener = new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // -2 is the negative button and -1 the positive button, matching the setButton
                // calls below.
                switch (which) {
                    case -2:
                        dialog.dismiss();
                        return;
                    case -1:
                        // OK reports the picker's current color. The listener is not null-checked,
                        // so it must be non-null.
                        int selectedColor = ColorPickerDialog.this.colorView.getColor();
                        enterListener.onColorSelected(selectedColor);
                        return;
                    default:
                        return;
                }
            }
        };
        // Both buttons share one listener, which tells them apart by the which value.
        setButton(-1, context.getString(android.R.string.ok), clickListener);
        setButton(-2, context.getString(android.R.string.cancel), clickListener);
        setView(layout);
    }
}
