/*
 * Runs a signature drawing screen: a _DrawingView, a brush panel with a grid of the 16 preset
 * colors, a stroke SeekBar, and an options menu for save, clear, panel, undo, redo and eraser. The
 * panel's translationY is the shared state: 0 keeps it at its laid-out place, and its own height
 * (negated in landscape) shifts it away. Saving copies the drawing cache to a Bitmap.
 * SaveBitmapTask writes that Bitmap as a PNG, and it is also inserted into MediaStore for a share
 * chooser. An interstitial ad is loaded in onCreate, reloaded after each close, and shown through
 * maybeShowAd.
 */
package miravio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.playsmartapps.latest.handwriting.signature.maker.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import miravio.colorpicker.ColorChooser;
import miravio.util.AppUtil;
import miravio.util._DrawingView;

public class _DrawingActivity extends Activity {

    /**
     * Counts clear presses for this activity instance only; every third one (3, 6, 9...) also
     * calls maybeShowAd.
     */
    private int cancelCount = 0;

    private _DrawingView drawingView;
    private ViewGroup brushPanel, colorPanel;
    private TextView moreColorView;

    //brush button to select
    private ImageButton createBrushButton(ViewGroup root, int res, int index) {
        // Inflated with root only for its layout params; attachToRoot is false, so the caller adds
        // the button to the row.
        ImageButton brush = (ImageButton) getLayoutInflater().inflate(R.layout._paint_spot, root, false);
        brush.setImageResource(res);
        brush.setOnClickListener(colorClickListener);
        if (index != -1) {
                // The tag is the brushColors index that colorClickListener reads back, so tag and
                // tint name the same color.
                brush.setTag(index);
            brush.setColorFilter(brushColors[index]);
        }
        return brush;
    }

    /**
     * Shared by every color button: unboxes the Integer tag, draws with brushColors at that index,
     * then slides the panel away with togglePanel.
     */
    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            drawingView.setDrawingColor(brushColors[(Integer) view.getTag()]);
            togglePanel();
        }
    };

    private void buildColorRows() {
        // The 16 colors give one row of 16 in landscape and two rows of 8 in portrait (indexes 0
        // to 7 and 8 to 15).
        final int cellsPerRow = isLandscape() ? 16 : 8;
        TableRow row = null;

        for (int i = 0; i < brushColors.length; i++) {

            // A new row starts at every multiple of cellsPerRow, e.g. colors 0 and 8 in portrait,
            // so row is set before first use.
            if (i % cellsPerRow == 0) {
                row = new TableRow(this);
                colorPanel.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }

            row.addView(
                    createBrushButton(row, R.drawable.ic_paint_splot, i));
        }
    }

    //Brush colors
    static int[] brushColors = new int[]{Color.rgb(255, 51, 255),
                                         Color.rgb(255, 230, 102),
                                         Color.rgb(148, 66, 50),
                                         Color.rgb(186, 123, 68),
                                         Color.rgb(252, 20, 20),
                                         Color.rgb(102, 255, 255),
                                         Color.rgb(70, 78, 202),
                                         Color.rgb(190, 255, 91),
                                         Color.rgb(15,230,0),
                                         Color.rgb(123,0,230),
                                         Color.rgb(255,187,50),
                                         Color.rgb(7,5,0),
                                         Color.rgb(129,128,127),
                                         Color.rgb(255,4,139),
                                         Color.rgb(51,204,255),
                                         Color.rgb(102,255,204)};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getWindow().setBackgroundDrawable(AppUtil.loadBackground(getResources(), 16));

        setContentView(R.layout._drawing_sign);

        // Must run before any menu item, since maybeShowAd dereferences interstitialAd, which this
        // creates.
        loadInterstitialAd();

        drawingView = findViewById(R.id.drawing_view);
        drawingView.setBrushImages(R.drawable.img_a, R.drawable.img_a);
        drawingView.setDrawingColor(getResources().getColor(R.color.black));
        brushPanel = findViewById(R.id.brush_panel);
        colorPanel = findViewById(R.id.brush_colors);
        SeekBar strokeBar = findViewById(R.id.brush_stroke);
        moreColorView = findViewById(R.id.moreColor);
        moreColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        // Each progress change sets the stroke width at once; lifting the finger slides the panel
        // away.
        strokeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                togglePanel();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawingView.setDrawingStroke(progress);
            }
        });
        // Set after the listener is attached, so a change here reaches setDrawingStroke and fixes
        // the starting width at 12.
        strokeBar.setProgress(12);

        //Initial panel hide
        brushPanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on its first call so the offset is applied once, at the first pre-draw,
                // when the panel has a measured height.
                brushPanel.getViewTreeObserver().removeOnPreDrawListener(this);
                // Same offset togglePanel animates to: down by the height in portrait, up in
                // landscape.
                brushPanel.setTranslationY(
                        isLandscape()
                                ? -brushPanel.getHeight()
                                : brushPanel.getHeight());
                // False cancels this frame, so the panel is not drawn once at its unshifted place
                // before the offset takes effect.
                return false;
            }
        });
        buildColorRows();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu._draw_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Created in loadInterstitialAd; the same instance is loaded again by requestAd after each
     * close.
     */
    private InterstitialAd interstitialAd;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_save:

                maybeShowAd();
                // create a bitmap from the dawing view
                drawingView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                drawingView.setDrawingCacheEnabled(true);
                drawingView.buildDrawingCache();
                // Copied because the cache bitmap belongs to the view and is freed once the cache
                // is disabled next; the copy is immutable.
                Bitmap copyBmp = drawingView.getDrawingCache().copy(drawingView.getDrawingCache().getConfig(), false);
                drawingView.setDrawingCacheEnabled(false);

                // The PNG write runs on a background thread, while shareBitmap below stores the
                // same copy again through MediaStore on the UI thread.
                new SaveBitmapTask().execute(copyBmp);

                shareBitmap(copyBmp);

                break;

            case R.id.action_cancel:

                cancelCount++;

                if (cancelCount % 3 == 0) {
                    maybeShowAd();
                }

                drawingView.clearDrawing();
                break;

            case R.id.action_brush:

                // At 0 the panel sits at its laid-out place, so it is shifted away; at any other
                // offset it is animated back to 0.
                if (brushPanel.getTranslationY() == 0) {
                    togglePanel();
                } else {
                    hidePanel();
                }
                break;

            case R.id.action_undo:
                drawingView.undo();
                break;

            case R.id.action_redo:
                drawingView.redo();
                break;

            case R.id.action_eraser:
                drawingView.useEraser();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private boolean isLandscape() {
        // Read from a boolean resource, so the resource set chosen for the current configuration
        // decides it.
        return getResources().getBoolean(R.bool.is_landscape);
    }

    private void togglePanel() {
        // Always animates to the shifted offset, whatever the current one, so a second call leaves
        // the panel where it is.
        brushPanel.animate()
                .translationY(isLandscape()
                        ? -brushPanel.getHeight()
                        : brushPanel.getHeight())
                .start();
    }

    private void maybeShowAd() {

        final int counter = AppUtil.getAdCounter(this);

        // Trace: counter 1 becomes 2 with no ad; on the next call 2 is even, so a loaded ad is
        // shown and the counter resets to 1. If no ad is loaded, the count stays even and the next
        // call tries again.
        if (counter % 2 == 0) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                AppUtil.setAdCounter(this, 1);
            }
        } else {
            AppUtil.setAdCounter(this, counter + 1);
        }
    }

    private void hidePanel() {
        // Returns the panel to translationY 0, its laid-out place, which is the position
        // action_brush tests for.
        brushPanel.animate().translationY(0).start();
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading again on close keeps an ad ready for the next even count in maybeShowAd.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestAd();
            }
        });
        requestAd();
    }

    /**
     * This method creates the image file and opens the share dialog
     * @param bitmap to be shared
     */
    public void shareBitmap(Bitmap bitmap){

        Intent intent = new Intent(Intent.ACTION_SEND).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // Stores the bitmap in MediaStore titled with the app name and returns its content URI as
        // a string.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),bitmap,getResources().getString(R.string.app_name),null);
        // insertImage returns null when the store takes no image.
        if (path == null) {
            AppUtil.showToast(this, "Couldn't save the image", Toast.LENGTH_SHORT);
            return;
        }
        Uri screenshotUri = Uri.parse(path);

        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_message) + ":\nhttps://play.google.com/store/apps/details?id="+getPackageName());
        startActivity(Intent.createChooser(intent, "Select"));

    }

    /**
     * onPreExecute shows a dialog on the UI thread, doInBackground writes the PNG and returns the
     * file or null, and onPostExecute dismisses the dialog and reports the result.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, File> {
        private ProgressDialog progressDialog;

        @SuppressLint("SimpleDateFormat")
        @Override
        protected File doInBackground(Bitmap... params) {
            // The quoted parts are literals and the time goes to the second, so two saves in the
            // same second get the same name and the later one overwrites.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("'Signature_'yyyy-MM-dd_HH-mm-ss'.png'");

            String now = dateFormat.format(new Date());

            File mainDir = new File(Environment.getExternalStorageDirectory(), "SignedMaker");

            // If the directory cannot be made, opening the stream throws FileNotFoundException, an
            // IOException, and the task returns null.
            if (!mainDir.exists()) {
                mainDir.mkdirs();
            }

            // create the output file
            File saveFile = new File(mainDir.getAbsolutePath() + File.separator + now);

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(saveFile);
                // PNG is lossless, so Android ignores the 75 quality value.
                boolean result = params[0].compress(Bitmap.CompressFormat.PNG, 75, outputStream);
                // The scan broadcast is sent only when compress succeeds. Otherwise null is
                // returned and onPostExecute says the save failed.
                if (result) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
                } else {
                    saveFile = null;
                }
            } catch (IOException e) {
                // The finally block still runs and closes the stream if it was opened.
                return null;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                        // Runs after any successful close, even when compress failed, and asks for
                        // a scan of the directory path; its callback does nothing.
                        MediaScannerConnection.scanFile(_DrawingActivity.this, new String[]{
                                mainDir.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    }
                } catch (IOException ioe) {
                    // A return in finally replaces the try block's result, so a failing close
                    // gives null even after a good write.
                    return null;
                }
            }
            return saveFile;
        }

        @Override
        protected void onPostExecute(File result) {
            progressDialog.dismiss();
            if (result != null) {
                AppUtil.showToast(_DrawingActivity.this, getString(R.string.saved_as) + result.getName(), Toast.LENGTH_SHORT);
            } else {
                AppUtil.showToast(_DrawingActivity.this, "Couldn't save the image", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(_DrawingActivity.this);
            progressDialog.setMessage(getString(R.string.saving));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    public void showColorPicker(){

        // A picked color becomes the drawing color and the background of the more-color view, and
        // the panel slides away.
        ColorChooser.OnColorChangedListener listener = new ColorChooser.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                drawingView.setDrawingColor(color);
                moreColorView.setBackgroundColor(color);
                togglePanel();
            }
        };

        ColorChooser dialog = new ColorChooser(this);

        dialog.setInitialColor(0xdd00dd);
        dialog.setOnColorChangedListener(listener);

        dialog.show();

    }

    protected void requestAd() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ABCDE")
                .build();
        interstitialAd.loadAd(adRequest);
    }
}
