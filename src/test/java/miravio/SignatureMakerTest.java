package miravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.playsmartapps.latest.handwriting.signature.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import miravio.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class SignatureMakerTest {
    private _SignatureMaker screen;
    private TextView signature;

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = AppStart.signatureScreen();
        signature = screen.findViewById(R.id.signature);
    }

    private void type(String text) {
        ((EditText) screen.findViewById(R.id.signatureinput)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private String font() {
        return ((ShadowLegacyTypeface) Shadow.extract(signature.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void typingShowsTheText() {
        type("Ann Lee");
        assertEquals("Ann Lee", signature.getText().toString());
    }

    @Test
    public void fontButtonsStepThroughTheFontsAndWrapBothWays() {
        click(R.id.next);
        assertEquals("Type Text First", ShadowToast.getTextOfLatestToast());
        type("Ann Lee");
        click(R.id.test);
        assertEquals("Ann Lee", signature.getText().toString());
        assertEquals("fonts/font02.ttf", font());
        click(R.id.back);
        assertEquals("An", signature.getText().toString());
        assertEquals("fonts/font01.ttf", font());
        click(R.id.back);
        assertEquals("fonts/font77.ttf", font());
        click(R.id.next);
        assertEquals("fonts/font01.ttf", font());
        click(R.id.signature);
        assertTrue(font().startsWith("fonts/font"));
    }

    @Test
    public void labelsShowTheirBarsAndTheBarsStyleTheText() {
        type("Ann   Lee");
        SeekBar letters = screen.findViewById(R.id.seekBar1);
        SeekBar lines = screen.findViewById(R.id.seekBar2);
        SeekBar size = screen.findViewById(R.id.seekBarZoom);
        click(R.id.txtFontSize);
        assertEquals(View.VISIBLE, size.getVisibility());
        assertEquals(View.GONE, letters.getVisibility());
        size.setProgress(20);
        assertEquals(60f * screen.getResources().getDisplayMetrics().scaledDensity, signature.getTextSize(), 0.01);
        click(R.id.txtLetterSpacing);
        assertEquals(View.VISIBLE, letters.getVisibility());
        letters.setProgress(0);
        assertEquals("AnnLee", signature.getText().toString());
        letters.setProgress(16);
        assertEquals("Ann" + "                " + "Lee", signature.getText().toString());
        click(R.id.txtLineSpacing);
        lines.setProgress(15);
        assertEquals(1.5f, signature.getLineSpacingMultiplier(), 0.001);
        lines.setProgress(0);
        assertEquals(0.08f, signature.getLineSpacingMultiplier(), 0.001);
        int[][] rotations = {{R.id.txtXRotation, R.id.seekBarXaxis}, {R.id.txtYRotation, R.id.seekBarYaxis},
                {R.id.txtZRotation, R.id.seekBarZaxis}};
        for (int[] rotation : rotations) {
            click(rotation[0]);
            SeekBar bar = screen.findViewById(rotation[1]);
            assertEquals(View.VISIBLE, bar.getVisibility());
            bar.setProgress(30);
        }
        assertEquals(30f, signature.getRotationX(), 0);
        assertEquals(30f, signature.getRotationY(), 0);
        assertEquals(30f, signature.getRotation(), 0);
    }

    @Test
    public void alignmentStylesAndReset() {
        click(R.id.button10);
        assertEquals(Gravity.LEFT, signature.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.button11);
        assertEquals(Gravity.RIGHT, signature.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.button12);
        assertEquals(Gravity.CENTER, signature.getGravity());
        click(R.id.txtBold);
        assertEquals(Typeface.BOLD, signature.getTypeface().getStyle());
        click(R.id.txtItalic);
        assertEquals(Typeface.ITALIC, signature.getTypeface().getStyle());
        click(R.id.txtBoldItalic);
        assertEquals(Typeface.BOLD_ITALIC, signature.getTypeface().getStyle());
        click(R.id.txtBoldItalic);
        assertEquals(Typeface.NORMAL, signature.getTypeface().getStyle());
        click(R.id.txtUnderline);
        assertEquals(Paint.UNDERLINE_TEXT_FLAG, signature.getPaintFlags());
        ((SeekBar) screen.findViewById(R.id.seekBarZaxis)).setProgress(90);
        click(R.id.button10);
        click(R.id.txtReset);
        assertEquals(0f, signature.getRotation(), 0);
        assertEquals(Gravity.CENTER, signature.getGravity());
        assertEquals(Paint.ANTI_ALIAS_FLAG, signature.getPaintFlags());
        assertEquals(85f * screen.getResources().getDisplayMetrics().scaledDensity, signature.getTextSize(), 0.01);
    }

    /** Picks a colour in the open colour dialog, at the picker's centre (white) or its right edge (red). */
    private static void pick(boolean centre, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(android.R.id.custom);
        while (!(picker instanceof miravio.util.ColorPickerView)) {
            picker = ((android.view.ViewGroup) picker).getChildAt(0);
        }
        float x = centre ? picker.getWidth() / 2f : picker.getWidth();
        touch(picker, MotionEvent.ACTION_DOWN, x, picker.getHeight() / 2f);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textColourIsPickedOnOkKeptOnCancelAndEqualColoursFallBack() {
        click(R.id.txtbgcolor);
        pick(false, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, signature.getCurrentTextColor());
        click(R.id.txtbgcolor);
        pick(false, DialogInterface.BUTTON_POSITIVE);
        int red = signature.getCurrentTextColor();
        assertEquals(Color.RED, red);
        click(R.id.txtbgcolor);
        pick(true, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.BLACK, signature.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) screen.findViewById(R.id.rootlayout).getBackground()).getColor());
    }

    @Test
    public void backgroundColourFromTheMenu() {
        shadowOf(screen).clickMenuItem(R.id.mitem_color);
        pick(false, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, ((ColorDrawable) screen.findViewById(R.id.rootlayout).getBackground()).getColor());
    }

    @Test
    public void signatureIsDraggedWithAFinger() {
        float x = signature.getX();
        float y = signature.getY();
        touch(signature, MotionEvent.ACTION_DOWN, 10, 10);
        touch(signature, MotionEvent.ACTION_MOVE, 60, 40);
        assertEquals(x + 50, signature.getX(), 1);
        assertEquals(y + 30, signature.getY(), 1);
    }
}
