/*
 * Drives the drawing screen the way a user reaches it, from the signature screen's switch. Strokes
 * are checked by drawing the view into a shadow canvas that records each path's paint. The tests
 * cover the default stroke, the brush panel's swatches, stroke bar and extra colour dialog, saving
 * and sharing a PNG, undo/redo, the eraser, and the ad counter kept by AppUtil.
 */
package miravio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.playsmartapps.latest.handwriting.signature.maker.R;

import java.io.File;
import java.time.Duration;

import miravio.util.AppUtil;
import miravio.util.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {
    private _DrawingActivity a;
    private View dv, panel;
    private ViewGroup colors;

    @Before
    public void start() throws Exception {
        // Storage permissions are granted first, because the save tests write files to external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The drawing screen opens from the switch on the signature screen, which AppStart reaches
        // through the splash screen.
        AppStart.signatureScreen().findViewById(R.id.swtch).performClick();
        a = AppStart.opened(_DrawingActivity.class);
        dv = a.findViewById(R.id.drawing_view);
        panel = a.findViewById(R.id.brush_panel);
        colors = a.findViewById(R.id.brush_colors);
    }

    private static void touch(View v, float x) {
        long t = SystemClock.uptimeMillis();
        // Actions 0, 2 and 1 are DOWN, MOVE and UP. The formula y = 10 + 20 * act gives 10, 50 and
        // 30, so each call draws one short vertical stroke at x.
        for (int act : new int[] {0, 2, 1}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, act, x, 10 + 20 * act, 0));
        }
        idle();
    }

    private static void idle() {
        // Advancing the main looper by a second lets posted work and the panel's slide finish
        // before the assertions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Paint[] strokes() {
        // Robolectric's canvas records draw calls rather than pixels, so a 1 x 1 bitmap is enough.
        // Every recorded path is a committed stroke, because touch() ends with UP.
        Canvas c = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        dv.draw(c);
        Paint[] p = new Paint[shadowOf(c).getPathPaintHistoryCount()];
        for (int i = 0; i < p.length; i++) {
            p[i] = shadowOf(c).getDrawnPathPaint(i);
        }
        return p;
    }

    private void menu(int id, int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(a).clickMenuItem(id);
        }
        idle();
    }

    private boolean panelAway() {
        float y = panel.getTranslationY();
        // Away means translated fully above the parent or fully below it. For example, a panel
        // from 0 to 200 with translationY -200 ends at 0 and counts as away.
        return panel.getBottom() + y <= 0 || panel.getTop() + y >= ((View) panel.getParent()).getHeight();
    }

    private void swatch(int row, int i) {
        ((ViewGroup) colors.getChildAt(row)).getChildAt(i).performClick();
        idle();
    }

    @Test
    public void fingerDrawsBlackWidth12OverTiledBackground() {
        BitmapDrawable bg = (BitmapDrawable) a.getWindow().getDecorView().getBackground();
        assertEquals(Shader.TileMode.REPEAT, bg.getTileModeX());
        touch(dv, 10);
        Paint[] p = strokes();
        // One touch makes one stroke, painted in the view's default black at width 12.
        assertEquals(1, p.length);
        assertEquals(Color.BLACK, p[0].getColor());
        assertEquals(12, p[0].getStrokeWidth(), 0);
    }

    @Test
    public void brushMenuTogglesPanelAndSwatchSetsColourAndSlidesItAway() {
        // The panel starts hidden, and each brush menu click toggles it; choosing a swatch also
        // hides it.
        assertTrue(panelAway());
        menu(R.id.action_brush, 1);
        assertEquals(0, panel.getTranslationY(), 0);
        menu(R.id.action_brush, 1);
        assertTrue(panelAway());
        menu(R.id.action_brush, 1);
        swatch(1, 3);
        assertTrue(panelAway());
        touch(dv, 10);
        // Row 1, swatch 3 maps to brushColors[11], which fits portrait rows of 8: 1 * 8 + 3 = 11.
        assertEquals(_DrawingActivity.brushColors[11], strokes()[0].getColor());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeHasOneRowOf16AndPanelSlidesAway() {
        // In landscape the 16 swatches share one row. The last swatch must be laid out and end
        // within the panel's width.
        assertEquals(1, colors.getChildCount());
        assertTrue(panelAway());
        menu(R.id.action_brush, 1);
        View last = ((ViewGroup) colors.getChildAt(0)).getChildAt(15);
        int[] at = new int[2];
        last.getLocationInWindow(at);
        assertTrue(last.getWidth() > 0 && at[0] + last.getWidth() <= panel.getWidth());
        swatch(0, 15);
        assertTrue(panelAway());
    }

    @Test
    public void strokeBarSetsWidthAndSlidesPanelAway() {
        menu(R.id.action_brush, 1);
        View bar = a.findViewById(R.id.brush_stroke);
        // Touching the right end of the stroke bar selects its largest width, which shows as 50 on
        // the next stroke.
        touch(bar, bar.getWidth());
        assertTrue(panelAway());
        touch(dv, 10);
        assertEquals(50, strokes()[0].getStrokeWidth(), 0);
    }

    @Test
    public void moreColorTakesPickedColourAndTintsItself() {
        menu(R.id.action_brush, 1);
        View more = a.findViewById(R.id.moreColor);
        more.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = (ColorPickerView)
                ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        // Any point on the picker gives an opaque colour, because HSVToColor is given no alpha and
        // returns alpha 255.
        touch(picker, 5);
        int picked = picker.getColor();
        assertEquals(255, Color.alpha(picked));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After OK, the moreColor button shows the picked colour as its background, and the next
        // stroke uses that colour.
        assertEquals(picked, ((ColorDrawable) more.getBackground()).getColor());
        assertTrue(panelAway());
        touch(dv, 10);
        assertEquals(picked, strokes()[0].getColor());
    }

    @Test
    public void saveWritesPngToastsAndShares() {
        touch(dv, 10);
        // Running async tasks inline makes the save finish inside menu(), so its toast and share
        // intent are ready for the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        menu(R.id.action_save, 1);
        String name = ShadowToast.getTextOfLatestToast().replace("saved as ", "");
        assertTrue(name.matches("Signature_[-_0-9]+\\.png"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SignedMaker/" + name).length() > 0);
        // The started activity is a chooser; the send intent sits in its EXTRA_INTENT, with the
        // saved image as EXTRA_STREAM.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aStoreThatTakesNoImageIsReportedNotShared() {
        // Opening the stream of the first inserted image throws, so the save fails. The test
        // expects the failure toast and no started share.
        shadowOf(a.getContentResolver()).registerOutputStreamSupplier(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), () -> { throw new IllegalStateException(); });
        menu(R.id.action_save, 1);
        assertTrue(ShadowToast.showedToast("Couldn't save the image"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void everyThirdClearCountsForAd() {
        // Starting from 1, two clears leave the counter at 1 and the third makes it 2. After three
        // more clears it reads 1 again.
        AppUtil.setAdCounter(a, 1);
        menu(R.id.action_cancel, 2);
        assertEquals(1, AppUtil.getAdCounter(a));
        menu(R.id.action_cancel, 1);
        assertEquals(2, AppUtil.getAdCounter(a));
        menu(R.id.action_cancel, 3);
        assertEquals(1, AppUtil.getAdCounter(a));
    }

    @Test
    public void undoRedoAndAfterNewStrokeOrClear() {
        // Two strokes are drawn; undo leaves one, and redo brings back two.
        touch(dv, 10);
        touch(dv, 20);
        menu(R.id.action_undo, 1);
        assertEquals(1, strokes().length);
        menu(R.id.action_redo, 1);
        assertEquals(2, strokes().length);
        menu(R.id.action_undo, 1);
        // A new stroke after an undo empties the redo stack, so the following redo adds nothing
        // and two strokes remain.
        touch(dv, 30);
        menu(R.id.action_redo, 1);
        assertEquals(2, strokes().length);
        // Clear empties both stacks, so neither undo nor redo restores anything.
        menu(R.id.action_cancel, 1);
        assertEquals(0, strokes().length);
        menu(R.id.action_undo, 1);
        menu(R.id.action_redo, 1);
        assertEquals(0, strokes().length);
    }

    @Test
    public void eraserClearsUntilAColourIsPicked() {
        menu(R.id.action_eraser, 1);
        touch(dv, 10);
        swatch(0, 0);
        touch(dv, 20);
        Paint[] p = strokes();
        // The stroke drawn in eraser mode carries the CLEAR xfermode. After swatch 0, the next
        // stroke has no xfermode and takes brushColors[0].
        assertNotNull(p[0].getXfermode());
        assertNull(p[1].getXfermode());
        assertEquals(_DrawingActivity.brushColors[0], p[1].getColor());
    }
}
