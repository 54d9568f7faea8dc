/*
 * Robolectric tests for the saved-work grid and the full-screen image pager, driven through the
 * app's own screens. Before each test, storage permissions are granted, the SignedMaker folder is
 * emptied, and two small images with fixed modification times are written to it. work() opens the
 * grid from the signature screen's menu, pager() taps a grid cell to open the pager, and confirm()
 * accepts the latest dialog. The tests cover ordering, the empty case, back-press counting,
 * zooming, sharing, deleting, rotation, the scanner's file filter, and the image list that the
 * grid and pager share.
 */
package miravio.saved;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.playsmartapps.latest.handwriting.signature.maker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import miravio.AppStart;
import miravio.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Saved work and the image pager, reached from the signature screen's "my work" menu item. */
@RunWith(RobolectricTestRunner.class)
public class SavedWorkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File(Environment.getExternalStorageDirectory(), "SignedMaker");
    /**
     * Paths of the older image (a.png) and the newer one (b.jpg), which most tests compare lists
     * and files against.
     */
    private String old, young;

    @Before
    public void start() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dir.mkdirs();
        // Leftover files are removed so that each test starts with exactly the two images written
        // next.
        for (File f : dir.listFiles()) f.delete();
        // The times are in milliseconds. b.jpg gets the later time, so a newest-first list reads
        // young, old.
        old = image("a.png", 1000000);
        young = image("b.jpg", 2000000);
    }

    /**
     * Writes a 20x10 bitmap as PNG when the name ends in lower-case "png" and as JPEG otherwise,
     * so c.PNG gets JPEG bytes. Then it pins the file's modification time and returns its path.
     */
    private String image(String name, long time) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(
                    name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Fixing the time makes the order independent of how fast the files were written.
        f.setLastModified(time);
        return f.getPath();
    }

    /**
     * Returns a controller that is not yet created, so each test picks setup() or only create().
     */
    private ActivityController<_ArtWorkActivity> work() throws Exception {
        shadowOf(AppStart.signatureScreen()).clickMenuItem(R.id.mitem_work);
        return Robolectric.buildActivity(_ArtWorkActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Sets up the grid, clicks the cell at position as if tapped, and returns the pager activity
     * that this started.
     */
    private static _GalleryVpActivity pager(ActivityController<_ArtWorkActivity> work, int position) {
        GridView grid = work.setup().get().findViewById(R.id.mywork_gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return AppStart.opened(_GalleryVpActivity.class);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button before any assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a two-finger event with pointers at x 0 and y 200 minus and plus spread, so the
     * fingers are 2 * spread apart.
     */
    private static MotionEvent pinch(int action, float spread) {
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].y = 200 - spread;
        c[1].y = 200 + spread;
        return MotionEvent.obtain(0, 0, action, 2, new int[]{0, 1}, c, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void gridShowsImagesNewestFirstThroughGlide() throws Exception {
        GridView grid = work().setup().get().findViewById(R.id.mywork_gridview);
        assertEquals(Arrays.asList(young, old), _ArtWorkActivity.imagePaths);
        ImageView cell = (ImageView) grid.getChildAt(0);
        Object placeholder = cell.getDrawable();
        // Polls for up to 80 * 25 ms = 2 s until the image loader replaces the placeholder
        // drawable.
        for (int i = 0; i < 80 && cell.getDrawable() == placeholder; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first cell must show b.jpg, which the shadow bitmap's description reveals as a JPEG
        // decode.
        assertTrue(shadowOf(((BitmapDrawable) cell.getDrawable()).getBitmap()).getDescription().contains("JPEG"));
    }

    @Test
    public void emptyWorkspaceSaysSoAndCloses() throws Exception {
        new File(old).delete();
        // The folder is left holding only a non-image file, which the grid must treat as empty.
        new File(young).renameTo(new File(dir, "notes.txt"));
        _ArtWorkActivity work = work().create().get();
        assertEquals("No image in workspace", ShadowToast.getTextOfLatestToast());
        assertTrue(work.isFinishing());
    }

    @Test
    public void everySecondBackShowsTheInterstitial() throws Exception {
        // Each pass opens a fresh grid and presses back. The stored count must be 2 after the
        // first press and 1 after the second.
        for (int count : new int[]{2, 1}) {
            work().setup().get().onBackPressed();
            assertEquals(count, AppUtil.getBackPressCount(app));
        }
    }

    @Test
    public void tapOpensFullScreenPagerThereWithZoomingPages() throws Exception {
        // Position 1 of the newest-first list is a.png.
        _GalleryVpActivity screen = pager(work(), 1);
        ViewPager pages = screen.findViewById(R.id.mywork_pager);
        assertEquals(1, pages.getCurrentItem());
        assertEquals(2, pages.getAdapter().getCount());
        assertNotEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView page = pages.findViewById(R.id.pager_image);
        float[] before = new float[9], after = new float[9];
        page.getImageMatrix().getValues(before);
        // The spreads 50, 50, 100 and 150 put the fingers 100, 100, 200 and 300 apart. The image
        // matrix's x scale (value 0) must end at 1.5 times its starting value.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_2_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 4; i++) page.dispatchTouchEvent(pinch(actions[i], 50 * Math.max(1, i)));
        page.getImageMatrix().getValues(after);
        assertEquals(1.5f * before[0], after[0], 0.01f);
    }

    @Test
    public void shareSendsContentUriFromFileProvider() throws Exception {
        _GalleryVpActivity screen = pager(work(), 1);
        shadowOf(screen).clickMenuItem(R.id.mywork_share);
        // The share intent arrives wrapped in a chooser, so the actual send intent is read from
        // EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Position 1 is a.png, which is expected under the package's ".fileprovider" authority and
        // the signedmaker path.
        assertEquals(Uri.parse("content://" + app.getPackageName() + ".fileprovider/signedmaker/a.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesReloadsAndCloses() throws Exception {
        _GalleryVpActivity screen = pager(work(), 0);
        shadowOf(screen).clickMenuItem(R.id.mywork_delete);
        // The file must survive until the dialog is confirmed.
        assertTrue(new File(young).exists());
        confirm();
        assertFalse(new File(young).exists());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.mywork_pager)).getAdapter().getCount());
        shadowOf(screen).clickMenuItem(R.id.mywork_delete);
        confirm();
        assertFalse(new File(old).exists());
        // Deleting the last image closes the pager.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pagerKeepsTheSwipedPageOnRotationAndMovesToItsNeighbourOnDelete() throws Exception {
        // c.png is newest, so the order becomes c.png, b.jpg, a.png. The pager opens on a.png and
        // is swiped to b.jpg at index 1.
        image("c.png", 3000000);
        ((ViewPager) pager(work(), 2).findViewById(R.id.mywork_pager)).setCurrentItem(1);
        android.app.Activity screen = AppStart.controller.recreate().get();
        ViewPager pages = screen.findViewById(R.id.mywork_pager);
        assertEquals(1, pages.getCurrentItem());
        shadowOf(screen).clickMenuItem(R.id.mywork_delete);
        confirm();
        assertFalse(new File(young).exists());
        // After b.jpg at index 1 is deleted, the pager must show index 0.
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void emptyListSaysNoImageFoundAndHomeFinishes() throws Exception {
        _GalleryVpActivity screen = pager(work(), 0);
        // The shared list is cleared under the open pager, so the delete finds nothing to remove.
        _GalleryVpActivity.imagePaths.clear();
        shadowOf(screen).clickMenuItem(R.id.mywork_delete);
        assertEquals("No Image Found", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scannerKeepsImageExtensionsNewestFirst() throws Exception {
        // The list is emptied first so that the next scan is compared on its own.
        ImageScanner.scanImages().clear();
        String png = image("c.PNG", 3000000), jpeg = image("a.jpeg", 500000);
        image("d.txt", 4000000);
        // The expected order is c.PNG (3000000), b.jpg, a.png, a.jpeg (500000). d.txt is left out
        // despite being newest, and "PNG" matches regardless of case.
        assertEquals(Arrays.asList(png, young, old, jpeg), ImageScanner.scanImages());
    }

    @Test
    public void gridAndPagerShareOneListAcrossRescans() throws Exception {
        ActivityController<_ArtWorkActivity> work = work();
        _GalleryVpActivity screen = pager(work, 0);
        shadowOf(screen).clickMenuItem(R.id.mywork_delete);
        confirm();
        // Pausing and resuming the grid must make it pick up the deletion made in the pager.
        work.pause().resume();
        assertEquals(Arrays.asList(old), _ArtWorkActivity.imagePaths);
        assertEquals(1, ((GridView) work.get().findViewById(R.id.mywork_gridview)).getCount());
    }
}
