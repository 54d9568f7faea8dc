/*
 * Exercises the signature screen, reached through AppStart as if from the launcher. Tests type
 * text, click views, move seek bars, choose menu items and answer dialogs, then read the preview
 * TextView, toasts and started intents. Helpers find the ColorPickerView inside a colour dialog
 * and touch it where its angle and distance rules give a known colour. waitForToast polls for
 * saves that finish later. Storage permissions are granted before each test, except where one is
 * denied on purpose.
 */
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
import org.robolectric.annotation.Config;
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

    /**
     * The preview TextView mirrors what is typed into signatureinput.
     */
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

    /**
     * The legacy shadow typeface remembers the asset path it was created from and returns it as
     * the family name.
     */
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
        // Changing the font before any text is typed only shows this toast.
        assertEquals("Type Text First", ShadowToast.getTextOfLatestToast());
        type("Ann Lee");
        click(R.id.test);
        assertEquals("Ann Lee", signature.getText().toString());
        assertEquals("fonts/font02.ttf", font());
        click(R.id.back);
        // Stepping back from font02 reaches font01, and the preview then reads "An".
        assertEquals("An", signature.getText().toString());
        assertEquals("fonts/font01.ttf", font());
        click(R.id.back);
        // Going back from the first font wraps to the last, font77, and next from there wraps to
        // font01.
        assertEquals("fonts/font77.ttf", font());
        click(R.id.next);
        assertEquals("fonts/font01.ttf", font());
        click(R.id.signature);
        // Tapping the preview picks some font from the same set.
        assertTrue(font().startsWith("fonts/font"));
    }

    @Test
    public void labelsShowTheirBarsAndTheBarsStyleTheText() {
        // Three spaces between the words let the letter spacing bar show how it rewrites the gap.
        type("Ann   Lee");
        SeekBar letters = screen.findViewById(R.id.seekBar1);
        SeekBar lines = screen.findViewById(R.id.seekBar2);
        SeekBar size = screen.findViewById(R.id.seekBarZoom);
        click(R.id.txtFontSize);
        assertEquals(View.VISIBLE, size.getVisibility());
        assertEquals(View.GONE, letters.getVisibility());
        size.setProgress(20);
        // Size progress 20 gives 60 sp, compared in pixels through scaledDensity.
        assertEquals(60f * screen.getResources().getDisplayMetrics().scaledDensity, signature.getTextSize(), 0.01);
        click(R.id.txtLetterSpacing);
        assertEquals(View.VISIBLE, letters.getVisibility());
        letters.setProgress(0);
        // Letter spacing is made of spaces: progress 0 removes the gap, and progress 16 puts 16
        // spaces between the words.
        assertEquals("AnnLee", signature.getText().toString());
        letters.setProgress(16);
        assertEquals("Ann" + "                " + "Lee", signature.getText().toString());
        click(R.id.txtLineSpacing);
        lines.setProgress(15);
        assertEquals(1.5f, signature.getLineSpacingMultiplier(), 0.001);
        lines.setProgress(0);
        // Line spacing follows progress / 10 (15 gives 1.5), with a floor of 0.08 at progress 0.
        assertEquals(0.08f, signature.getLineSpacingMultiplier(), 0.001);
        int[][] rotations = {{R.id.txtXRotation, R.id.seekBarXaxis}, {R.id.txtYRotation, R.id.seekBarYaxis},
                {R.id.txtZRotation, R.id.seekBarZaxis}};
        for (int[] rotation : rotations) {
            click(rotation[0]);
            SeekBar bar = screen.findViewById(rotation[1]);
            assertEquals(View.VISIBLE, bar.getVisibility());
            bar.setProgress(30);
        }
        // Each rotation label shows its own bar, and each bar sets an angle in degrees. The X, Y
        // and Z bars at 30 give rotationX, rotationY and rotation of 30.
        assertEquals(30f, signature.getRotationX(), 0);
        assertEquals(30f, signature.getRotationY(), 0);
        assertEquals(30f, signature.getRotation(), 0);
    }

    @Test
    public void alignmentStylesAndReset() {
        // button10, button11 and button12 set left, right and centre gravity; centre replaces the
        // whole gravity value.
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
        // A second bold-italic click returns the style to normal.
        click(R.id.txtBoldItalic);
        assertEquals(Typeface.NORMAL, signature.getTypeface().getStyle());
        click(R.id.txtUnderline);
        // Underline leaves only the underline flag set, which also turns antialiasing off.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG, signature.getPaintFlags());
        ((SeekBar) screen.findViewById(R.id.seekBarZaxis)).setProgress(90);
        click(R.id.button10);
        // Reset undoes the Z rotation and the left alignment, and restores the anti-alias flag and
        // the 85 sp size.
        click(R.id.txtReset);
        assertEquals(0f, signature.getRotation(), 0);
        assertEquals(Gravity.CENTER, signature.getGravity());
        assertEquals(Paint.ANTI_ALIAS_FLAG, signature.getPaintFlags());
        assertEquals(85f * screen.getResources().getDisplayMetrics().scaledDensity, signature.getTextSize(), 0.01);
    }

    /** Picks a colour in the open colour dialog, at the picker's centre (white) or its right edge (red). */
    private static void pick(boolean centre, int button) {
        // The dialog is built through posted work, so the looper is idled before looking for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(android.R.id.custom);
        while (!(picker instanceof miravio.util.ColorPickerView)) {
            picker = ((android.view.ViewGroup) picker).getChildAt(0);
        }
        // The picker is square with radius width / 2. At its centre saturation is 0, giving white.
        // At the right edge on the middle row the angle is 0° and saturation is 1, giving pure
        // red.
        float x = centre ? picker.getWidth() / 2f : picker.getWidth();
        // One DOWN is enough, because ColorPickerView picks a colour on down.
        touch(picker, MotionEvent.ACTION_DOWN, x, picker.getHeight() / 2f);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textColourIsPickedOnOkKeptOnCancelAndEqualColoursFallBack() {
        click(R.id.txtbgcolor);
        // Cancel keeps the text black.
        pick(false, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, signature.getCurrentTextColor());
        click(R.id.txtbgcolor);
        pick(false, DialogInterface.BUTTON_POSITIVE);
        int red = signature.getCurrentTextColor();
        assertEquals(Color.RED, red);
        click(R.id.txtbgcolor);
        pick(true, DialogInterface.BUTTON_POSITIVE);
        // White for the text matches the white screen background, so the text falls back to black.
        assertEquals(Color.BLACK, signature.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) screen.findViewById(R.id.rootlayout).getBackground()).getColor());
    }

    @Test
    public void backgroundColourFromTheMenu() {
        shadowOf(screen).clickMenuItem(R.id.mitem_color);
        pick(false, DialogInterface.BUTTON_POSITIVE);
        // The menu's colour item colours the root layout rather than the text.
        assertEquals(Color.RED, ((ColorDrawable) screen.findViewById(R.id.rootlayout).getBackground()).getColor());
    }

    @Test
    public void signatureIsDraggedWithAFingerAndATapPicksAFont() {
        View sizes = screen.findViewById(R.id.layoutFontSize);
        sizes.setVisibility(View.GONE);
        float x = signature.getX();
        float y = signature.getY();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Using min(action, 1) puts DOWN at (10, 10) and MOVE and UP at (60, 40), a drag of 50
            // by 30 that the view must follow. A drag does not reopen the size controls.
            touch(signature, action, 10 + 50 * Math.min(action, 1), 10 + 30 * Math.min(action, 1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(x + 50, signature.getX(), 1);
        assertEquals(y + 30, signature.getY(), 1);
        assertEquals(View.GONE, sizes.getVisibility());
        touch(signature, MotionEvent.ACTION_DOWN, 10, 10);
        // A tap without movement shows the font size layout again.
        touch(signature, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, sizes.getVisibility());
    }

    private static void waitForToast(String start) throws InterruptedException {
        // Waits up to 200 rounds of 25 ms, idling the main looper each time. String.valueOf turns
        // a missing toast into "null", so startsWith does not throw.
        for (int i = 0; i < 200 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void saveFromTheMenuAndByLongPressAndOnlyWithASignature() throws Exception {
        type("An");
        shadowOf(screen).clickMenuItem(R.id.mitem_save);
        // Two letters are turned away with this toast, while "Ann Lee" is saved.
        assertEquals("Create Signature First", ShadowToast.getTextOfLatestToast());
        type("Ann Lee");
        shadowOf(screen).clickMenuItem(R.id.mitem_save);
        waitForToast("saved as Signature_");
        String name = ShadowToast.getTextOfLatestToast().substring("saved as ".length());
        // The toast names the file written under SignedMaker on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SignedMaker/" + name).length() > 0);
        ShadowToast.reset();
        touch(signature, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding a finger down for a second is a long press, which saves again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitForToast("saved as Signature_");
    }

    @Test
    public void shareSendsTheImageAndTheAppLink() {
        type("Ann Lee");
        shadowOf(screen).clickMenuItem(R.id.mitem_share);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + screen.getPackageName()));
    }

    @Test
    public void menuItemsOpenTheirScreensAndLinks() {
        shadowOf(screen).clickMenuItem(R.id.mitem_work);
        assertEquals("miravio.saved._ArtWorkActivity", started().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.mitem_rate);
        assertEquals("market://details?id=" + screen.getPackageName(), started().getDataString());
        shadowOf(screen).clickMenuItem(R.id.mitem_moreapps);
        assertTrue(started().getDataString().startsWith("market://search?q=pub:"));
        shadowOf(screen).clickMenuItem(R.id.mitem_invite);
        Intent invite = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + screen.getPackageName()));
        click(R.id.swtch);
        assertEquals(_DrawingActivity.class.getName(), started().getComponent().getClassName());
        // From here, starting an activity that nothing resolves fails, so the rate item reports
        // that the market couldn't launch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(screen).clickMenuItem(R.id.mitem_rate);
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
        // Exit finishes the screen while storage permission is granted.
        shadowOf(screen).clickMenuItem(R.id.mitem_exit);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutStoragePermissionTheMenuAsksAndADenialLeadsToSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(screen).clickMenuItem(R.id.mitem_exit);
        // With write permission denied, exit asks for permissions with request code 1 and the
        // screen stays open.
        assertFalse(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Both permissions denied (-1) opens a dialog whose OK leads to this app's details page in
        // settings.
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {-1, -1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = started();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    @Test
    public void backOpensTheExitDialogWithARotatingBanner() {
        java.util.List<Integer> banners = java.util.Arrays.asList(R.drawable.xxdcp, R.drawable.xxsigm, R.drawable.xxnfds);
        String[] apps = screen.getResources().getStringArray(R.array.SoftAppsID);
        int previous = -1;
        // Four back presses wrap once through the three banners, each following the previous in
        // turn. The banner opens the matching app from SoftAppsID, and rate opens this app.
        for (int i = 0; i < 4; i++) {
            screen.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View banner = dialog.findViewById(R.id.main_image);
            int shown = banners.indexOf(shadowOf(((android.widget.ImageView) banner).getDrawable()).getCreatedFromResId());
            if (previous >= 0) {
                assertEquals((previous + 1) % 3, shown);
            }
            previous = shown;
            banner.performClick();
            assertEquals("market://details?id=" + apps[shown], started().getDataString());
            dialog.findViewById(R.id.maind_rate).performClick();
            assertEquals("market://details?id=" + screen.getPackageName(), started().getDataString());
        }
        // The exit button of the last dialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.maind_exit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void settingsAreSavedOnDestroyAndRestoredOnStart() throws Exception {
        float size = signature.getTextSize();
        type("Ann Lee");
        click(R.id.next);
        click(R.id.next);
        click(R.id.button10);
        ((SeekBar) screen.findViewById(R.id.seekBarXaxis)).setProgress(45);
        // controller is the signature screen built in start(). Destroying it saves the settings
        // that a fresh start then restores.
        AppStart.controller.pause().stop().destroy();
        screen = AppStart.signatureScreen();
        signature = screen.findViewById(R.id.signature);
        assertEquals("Ann Lee", ((EditText) screen.findViewById(R.id.signatureinput)).getText().toString());
        // Two nexts from the first font give font02. The text, X rotation, size and left gravity
        // also survive the restart.
        assertEquals("fonts/font02.ttf", font());
        assertEquals(45f, signature.getRotationX(), 0);
        assertEquals(size, signature.getTextSize(), 0);
        assertEquals(Gravity.LEFT, signature.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void everySecondCountedActionShowsTheInterstitial() {
        int before = AppUtil.getCounter(screen);
        click(R.id.swtch);
        click(R.id.swtch);
        int after = AppUtil.getCounter(screen);
        // The counter alternates between 1 and 2 on each counted action, so after two clicks it is
        // back at its starting value.
        assertEquals(before % 2 == 0 ? 2 : 1, after);
        assertTrue(before == 1 || before == 2);
    }

    @Test
    public void aFontThatFailsToLoadShowsTheFatalDialog() throws Exception {
        java.lang.reflect.Field fonts = _SignatureMaker.class.getDeclaredField("fontNames");
        fonts.setAccessible(true);
        // Reflection swaps the private font list for two paths that do not exist. The next font
        // then fails to load, and a non-cancellable dialog titled font_fail_title must appear.
        fonts.set(screen, new String[] {"fonts/missing.ttf", "fonts/missing.ttf"});
        type("Ann Lee");
        click(R.id.next);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(screen.getString(R.string.font_fail_title), shadowOf(dialog).getTitle().toString());
    }
}
