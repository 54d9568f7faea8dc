/*
 * Pages through the same scanned images full screen, starting at the index passed as
 * image_position or at the one saved across recreation. Each page loads its file into a
 * _TouchImageView through Glide. The menu can share the current file, using a FileProvider URI on
 * Android N and later. It can also delete the file after a confirm dialog, then rescan and rebuild
 * the pager; when no images remain the activity finishes. The static imagePaths ends up as the
 * scanner's shared list, which is cleared before each rescan.
 */
package miravio.saved;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.playsmartapps.latest.handwriting.signature.maker.R;

import java.io.File;
import java.util.ArrayList;

public class _GalleryVpActivity extends AppCompatActivity {
    ImagePagerAdapter pagerAdapter;
    public static ArrayList<String> imagePaths = new ArrayList<>();
    ViewPager pager;
    private int currentPosition;

    private String removeSubstring(String s, String substring) {
        // Replaces every occurrence, not only a leading one.
        return s.replace(substring, "");
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._art_work_pagerview);
        // The fullscreen flag hides the status bar for the pager.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.pager = (ViewPager) findViewById(R.id.mywork_pager);
        // Clearing first keeps scanImages from appending to leftover entries in the shared list;
        // reloadImages repeats this clear and scan.
        imagePaths.clear();
        imagePaths = ImageScanner.scanImages();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.currentPosition = extras.getInt("image_position", 0);
        }
        if (savedInstanceState != null) {
            // A saved page overrides the intent extra, so recreation keeps the page the user had
            // reached.
            this.currentPosition = savedInstanceState.getInt("STATE_POSITION");
        }
        // reloadImages selects the page at this position.
        reloadImages();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_art_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId != R.id.mywork_delete) {
            if (itemId != R.id.mywork_share) {
                return super.onOptionsItemSelected(item);
            }
            // Reads from the adapter's list at the pager's current page, so the shared file is the
            // one on screen.
            String filePath = this.pagerAdapter.paths.get(this.pager.getCurrentItem());
            File sharedFile = new File(filePath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile needs a FileProvider registered under this authority; older
                // releases get a plain file URI.
                uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", sharedFile);
            } else {
                uri = Uri.fromFile(sharedFile);
            }
            shareImage(uri);
        } else {
            // The confirm dialog appears only when the list has images; otherwise a toast reports
            // none.
            if (imagePaths.size() > 0) {
                confirmDelete();
            } else {
                Toast.makeText(getApplication(), "No Image Found", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    private void shareImage(Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // The text pairs the app message with a Play Store link built from this package name, sent
        // alongside the image stream.
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_message) + ":\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share With Friends And Family"));
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putInt("STATE_POSITION", this.pager.getCurrentItem());
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to delete?");
        // Not cancelable, so back or an outside tap can't close it; only the two buttons do.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                _GalleryVpActivity.this.deleteCurrentImage();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private void deleteCurrentImage() {
        String filePath = this.pagerAdapter.paths.get(this.pager.getCurrentItem());
        File file = new File(removeSubstring(filePath, "file:////"));
        if (file.exists()) {
            if (file.delete()) {
                this.pager.invalidate();
                // On the first page the pager moves forward one item, and that image takes index 0
                // in the rescanned list; otherwise it moves back one. reloadImages then selects
                // that image.
                this.currentPosition = this.pager.getCurrentItem();
                if (this.pager.getCurrentItem() == 0) {
                    this.pager.setCurrentItem(this.currentPosition + 1);
                } else if (this.pager.getCurrentItem() > 0) {
                    // Example: deleting index 2 of five sets currentPosition to 1, and the
                    // rescanned four-item list opens on index 1, the image that came before the
                    // deleted one.
                    this.pager.setCurrentItem(--this.currentPosition);
                }
                reloadImages();
            }
            // Sent whenever the file existed, even if delete returned false. Above Jelly Bean it
            // rescans just this file; otherwise it announces the whole storage as mounted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
    }

    private void reloadImages() {
        imagePaths.clear();
        imagePaths = ImageScanner.scanImages();
        if (imagePaths.size() > 0) {
            // A fresh adapter holds the rescanned list, so no page keeps a stale path.
            this.pagerAdapter = new ImagePagerAdapter(imagePaths);
            this.pager.setAdapter(this.pagerAdapter);
            this.pager.setCurrentItem(this.currentPosition);
            return;
        }
        // With nothing left, for example after deleting the last image, the activity closes.
        finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> paths;

        ImagePagerAdapter(ArrayList<String> paths) {
            // Kept by reference; when reloadImages creates the adapter, this is the same object as
            // the static imagePaths.
            this.paths = paths;
            this.inflater = _GalleryVpActivity.this.getLayoutInflater();
        }

        public int getCount() {
            return this.paths.size();
        }


        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = this.inflater.inflate(R.layout._art_work_pagerimage, container, false);
            _TouchImageView imageView = imageLayout.findViewById(R.id.pager_image);

            // Reads the static list, which is this adapter's paths object after reloadImages.
            // Integer.MIN_VALUE is Glide's original-size value for the width, while the height
            // comes from the page layout.
            Glide.with(_GalleryVpActivity.this).load("file://" + imagePaths.get(position)).apply(new RequestOptions().placeholder(R.drawable.loading).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.loading).override(Integer.MIN_VALUE, imageLayout.getLayoutParams().height).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
            // The inflated layout itself is the page key returned below, which isViewFromObject
            // compares with equals.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        public Parcelable saveState() {
            // No adapter state is saved; the page index is kept by onSaveInstanceState instead.
            return null;
        }

        public void startUpdate(ViewGroup container) {
        }

        public void finishUpdate(ViewGroup container) {
        }

        // POSITION_NONE makes every page be recreated when the data set changes.
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
