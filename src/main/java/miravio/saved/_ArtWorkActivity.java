/*
 * Shows the scanned images in a grid and opens the tapped one in _GalleryVpActivity at its index.
 * loadImages rescans through ImageScanner on create and again on every resume, so files deleted in
 * the pager are gone on return. With no images it shows a toast and finishes. A banner ad appears
 * only once it loads. An interstitial is reloaded after each close and shown on every other back
 * press, tracked by a counter stored through AppUtil.
 */
package miravio.saved;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.playsmartapps.latest.handwriting.signature.maker.R;

import java.util.ArrayList;

import miravio.util.AppUtil;

public class _ArtWorkActivity extends AppCompatActivity {
    ImageGridAdapter adapter;
    GridView gridView;
    /**
     * After the first load this holds the scanner's shared list, the same object ImageScanner
     * returns to every caller.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    private InterstitialAd interstitialAd;

    public void onBackPressed() {
        super.onBackPressed();


        showAdOnBack();

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._art_work_gridview);
        setupBannerAd();
        setupInterstitialAd();
        this.gridView = (GridView) findViewById(R.id.mywork_gridview);
        loadImages();
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openImage(position);
            }
        });
    }

    private void openImage(int position) {
        Intent intent = new Intent(this, _GalleryVpActivity.class);
        // The gallery reads only image_position and rescans on its own; the index matches because
        // both lists come from the same newest-first scan.
        intent.putExtra("images", imagePaths);
        intent.putExtra("image_position", position);
        startActivity(intent);
    }

    private void loadImages() {
        // From the second load on, imagePaths is the scanner's list, so clearing it here stops
        // scanImages from appending a second copy of each path.
        imagePaths.clear();
        imagePaths = ImageScanner.scanImages();
        if (imagePaths != null && imagePaths.size() > 0) {
            this.adapter = new ImageGridAdapter();
            this.gridView.setAdapter(this.adapter);
            return;
        }
        AppUtil.showToast(this, "No image in workspace", Toast.LENGTH_SHORT);
        finish();
    }

    public void onResume() {
        super.onResume();
        // Relies on the adapter set by onCreate's loadImages; the reload that follows installs a
        // fresh adapter over the rescanned list.
        this.adapter.notifyDataSetChanged();
        loadImages();
    }

    // Shows the interstitial when the stored counter is even, otherwise advances the counter.
    private void showAdOnBack() {
        int count = AppUtil.getBackPressCount(this);

        // Example: a stored 1 becomes 2; the next back press finds 2, shows a loaded ad and resets
        // the counter to 1. If the ad isn't loaded yet, the counter stays even, so the next press
        // tries again.
        if (count % 2 == 0) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                AppUtil.setBackPressCount(_ArtWorkActivity.this, 1);

            }
        } else {
            count++;
            AppUtil.setBackPressCount(_ArtWorkActivity.this, count);
        }
    }

    public void setupBannerAd() {
        final AdView adView = findViewById(R.id.adsgellery);
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached after loadAd; the view is shown on load and removed from the
        // layout on failure.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    public void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Loading the next ad on close keeps one ready for a later back press.
                requestInterstitialAd();
            }
        });

        requestInterstitialAd();

    }

    protected void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ABCDE")
                .build();
        interstitialAd.loadAd(adRequest);
    }




    public class ImageGridAdapter extends BaseAdapter {
        public int getCount() {
            return imagePaths.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView holder;
            if (convertView == null) {
                holder = (ImageView) _ArtWorkActivity.this.getLayoutInflater().inflate(R.layout._art_work_gridimage, parent, false);
            } else {
                holder = (ImageView) convertView;
            }
            Glide.with(_ArtWorkActivity.this).load("file://" + imagePaths.get(position)).apply(new RequestOptions().placeholder(R.drawable.loading).error(R.drawable.loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder);
            return  holder;
        }
    }
}
