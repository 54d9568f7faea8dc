/*
 * Lets the user type text, draw it in a TextView with a font taken from the app's assets, and
 * change its size, letter and line spacing, rotation, alignment, style and colors before saving or
 * sharing a picture of the layout. The user steps through fonts with fontIndex, which points into
 * the fontNames resource array; the next, back, test and signature taps all go through onClick.
 * Most state lives in fields that loadPreferences fills from SharedPreferences on create and on
 * every start. savePreferences writes them back on destroy, while applyColors stores the colors as
 * soon as they change. The seek bars start hidden, and the text labels show them one at a time
 * through setControlVisibility. An interstitial ad is shown every other time countAndShowAd runs,
 * once an ad has loaded.
 */
package miravio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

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
import java.util.Random;

import miravio.colorpicker.ColorChooser;
import miravio.saved._ArtWorkActivity;
import miravio.util.AppUtil;
import miravio.util.ColorPickerDialog;

/**
 * Listens for clicks on the font buttons and on the signature view through onClick, and for a long
 * press on the signature view through onLongClick, which saves the image.
 */
public class _SignatureMaker extends Activity implements OnClickListener, OnLongClickListener {

	private EditText signatureInput;
	private TextView centerButton;
	private TextView leftButton;
	private TextView rightButton;
	private TextView fontSizeLabel;
	private TextView letterSpacingLabel;
	private TextView lineSpacingLabel;
	private TextView boldLabel;
	private TextView italicLabel;
	private TextView boldItalicLabel;
	private TextView underlineLabel;
	private TextView resetLabel;

	private SeekBar zAxisBar;
	private SeekBar xAxisBar;
	private SeekBar yAxisBar;
	private SeekBar letterSpacingBar;
	private SeekBar lineSpacingBar;
	private SeekBar zoomBar;
	private TextView xRotationLabel;
	private TextView yRotationLabel;
	private TextView zRotationLabel;
	private LinearLayout rootLayout;
	private TextView signatureView;
	/**
	 * Font in use, shared by font stepping, the style toggles and reset; loadPreferences replaces
	 * it with the stored textfont.
	 */
	private Typeface typeface = null;
	/**
	 * Gravity value for signatureView, stored under "alinment".
	 */
	private int alignment;
	/**
	 * Position in fontNames; it can briefly be -1 or fontNames.length, and onClick and
	 * savePreferences wrap those values back into range.
	 */
	private int fontIndex;
	private String[] fontNames;
	private SharedPreferences prefs;
	private TextView bgColorLabel;
	private int bgColor;
	private int textColor;
	private LinearLayout fontSizeLayout;
	private InterstitialAd interstitialAd;
	/**
	 * Text last drawn or typed; the TextWatcher, loadPreferences and the font helpers all
	 * overwrite it.
	 */
	private String signatureText = "";
	/**
	 * Seek bar progress, used as an index into the spaces table in applyLetterSpacing, so it must
	 * stay between 0 and 16.
	 */
	private int letterSpacing = 1;
	private int lineSpacing = 10;
	/**
	 * Size in sp; the zoom bar sets it to progress + 40.
	 */
	private int textSize = 55;
	private int xRotation = 0;
	private int yRotation = 0;
	private int zRotation = 0;
	private int fontStyle = 0;
	private Random random;
	/**
	 * The style toggles work by parity: an odd value means the next click applies the style, an
	 * even value means it goes back to normal. They start at 1, so the first click applies.
	 */
	private int boldToggle = 1;
	private int italicToggle = 1;
	private int boldItalicToggle = 1;
	private int underlineToggle = 1;
	/**
	 * Indexed by bannerIndex when a banner is tapped, so it needs at least as many entries as
	 * bannerImages.
	 */
	private String[] appIds;
	/**
	 * Static, so the value outlives this activity and each exit dialog shows the next banner; -1
	 * makes the first dialog show index 0.
	 */
	private static int bannerIndex = -1;
	private int[] bannerImages = { R.drawable.xxdcp, R.drawable.xxsigm, R.drawable.xxnfds };

	/**
	 * Each argument is a View visibility constant. Callers pass VISIBLE for at most one bar so
	 * that only one control shows at a time, and all GONE to hide them all.
	 */
	private void setControlVisibility(int letterSpacingVis, int zoomVis, int lineSpacingVis, int zAxisVis, int xAxisVis, int yAxisVis) {
		letterSpacingBar.setVisibility(letterSpacingVis);
		zoomBar.setVisibility(zoomVis);
		lineSpacingBar.setVisibility(lineSpacingVis);
		zAxisBar.setVisibility(zAxisVis);
		xAxisBar.setVisibility(xAxisVis);
		yAxisBar.setVisibility(yAxisVis);
	}

	/**
	 * Reads the input; when it is longer than two characters, it loads font 0 and keeps only the
	 * first two characters, so "Ann" becomes "An". Shorter input leaves typeface as it was. The
	 * text only reaches the view through showSignatureText.
	 */
	private void prepareTextAndFont() {
		signatureText = signatureInput.getText().toString();
		if (signatureText.length() > 2) {
			typeface = Typeface.createFromAsset(getAssets(), fontNames[0]);
			signatureText = signatureText.substring(0, 2);
		}
	}

	/**
	 * createFromAsset throws when the asset is missing, and an out-of-range fontIndex throws too;
	 * every caller in onClick catches this and shows dialog 1.
	 */
	private void loadCurrentFont() {
		signatureText = signatureInput.getText().toString();
		typeface = Typeface.createFromAsset(getAssets(), fontNames[fontIndex]);
	}

	/**
	 * Empty text leaves the view untouched and only shows a toast.
	 */
	private void showSignatureText() {
		if (signatureText.length() > 0) {
			signatureView.setText(signatureText);
			signatureView.setTypeface(typeface, Typeface.NORMAL);
		} else {
			AppUtil.showToast(_SignatureMaker.this, "Type Text First", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Has to run before loadPreferences, which sets progress on these bars; hiding every bar here
	 * means no control shows until a label is tapped.
	 */
	private void bindViews() {
		letterSpacingBar = (SeekBar) findViewById(R.id.seekBar1);
		lineSpacingBar = (SeekBar) findViewById(R.id.seekBar2);
		zoomBar = (SeekBar) findViewById(R.id.seekBarZoom);
		xAxisBar = (SeekBar) findViewById(R.id.seekBarXaxis);
		yAxisBar = (SeekBar) findViewById(R.id.seekBarYaxis);
		zAxisBar = (SeekBar) findViewById(R.id.seekBarZaxis);
		fontSizeLabel = (TextView) findViewById(R.id.txtFontSize);
		letterSpacingLabel = (TextView) findViewById(R.id.txtLetterSpacing);
		lineSpacingLabel = (TextView) findViewById(R.id.txtLineSpacing);
		resetLabel = (TextView) findViewById(R.id.txtReset);
		xRotationLabel = (TextView) findViewById(R.id.txtXRotation);
		yRotationLabel = (TextView) findViewById(R.id.txtYRotation);
		zRotationLabel = (TextView) findViewById(R.id.txtZRotation);
		leftButton = (TextView) findViewById(R.id.button10);
		rightButton = (TextView) findViewById(R.id.button11);
		centerButton = (TextView) findViewById(R.id.button12);
		boldLabel = (TextView) findViewById(R.id.txtBold);
		italicLabel = (TextView) findViewById(R.id.txtItalic);
		boldItalicLabel = (TextView) findViewById(R.id.txtBoldItalic);
		underlineLabel = (TextView) findViewById(R.id.txtUnderline);
		signatureInput = (EditText) findViewById(R.id.signatureinput);
		setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
	}

	/**
	 * Opens app settings programmatically
	 */
	private void openAppSettings() {
		// Open Setting screen to enable permission.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A package URI makes the settings screen open on this app's own details page.
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		// The result comes back with request code 101.
		startActivityForResult(intent, 101);
	}

	/**
	 * Only called from onDestroy. It stores the input text, the font, the size and the layout
	 * values; the colors are stored by applyColors instead.
	 */
	private void savePreferences() {
		String sInputText = signatureInput.getText().toString();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("mysign", sInputText + "");
		prefsEditor.putInt("counter", fontIndex);
		// getTextSize returns pixels; the size is stored in sp, the unit that loadPreferences
		// restores it in. Any value above 500 is stored as 300.
		int fsize = Math.round(signatureView.getTextSize() / getResources().getDisplayMetrics().scaledDensity);
		if (fsize > 500) {
			fsize = 300;
		}
		prefsEditor.putInt("textsize", fsize);
		prefsEditor.putInt("fontval", fontStyle);
		prefsEditor.putInt("xval", xRotation);
		prefsEditor.putInt("yval", yRotation);
		prefsEditor.putInt("zval", zRotation);
		prefsEditor.putInt("prglattrspc", letterSpacing);
		prefsEditor.putInt("ptglinespc", lineSpacing);
		prefsEditor.putInt("alinment", alignment);
		// Wraps the out-of-range values that font stepping can leave: with 100 fonts, -1 becomes
		// 99 and 100 becomes 0. The second "counter" write replaces the first with the wrapped
		// index. Values outside -1 to length write no textfont, so the one stored before stays.
		if (fontIndex >= -1 && fontIndex <= fontNames.length) {
			if (fontIndex == fontNames.length) {
				fontIndex = 0;
			}
			if (fontIndex == -1) {
				fontIndex = fontNames.length - 1;
			}
			prefsEditor.putString("textfont", fontNames[fontIndex]);
			prefsEditor.putInt("counter", fontIndex);
		}
		prefsEditor.apply();
	}

	/**
	 * Called in onCreate and again in every onStart. It also writes colors back through
	 * applyColors. In the onStart call the seek bar listeners are already attached, so the
	 * setProgress calls can run them. The setTextSize and apply calls at the end then fix what the
	 * view finally shows.
	 */
	private void loadPreferences() {
		bgColor = prefs.getInt("bgcolor", Color.WHITE);
		textColor = prefs.getInt("txtcolors", Color.BLACK);
		// Runs before the text is set, so when both stored colors are equal the view falls back to
		// black on white.
		applyColors(textColor, bgColor);
		signatureText = prefs.getString("mysign", "");
		signatureInput.setText(signatureText);
		signatureView.setText(signatureText);
		// With the default of -1 nothing runs here. With 0, prepareTextAndFont may cut the text to
		// two characters, but the typeface is replaced again from the stored textfont below.
		fontIndex = prefs.getInt("counter", -1);
		if (fontIndex == 0) {
			prepareTextAndFont();
			showSignatureText();
		}
		fontStyle = prefs.getInt("fontval", 0);
		// The field defaults to 55, while the size applied to the view is read again below with a
		// default of 85, so on a first start the field holds 55 and the view shows 85 sp.
		textSize = prefs.getInt("textsize", 55);
		xRotation = prefs.getInt("xval", 0);
		yRotation = prefs.getInt("yval", 0);
		zRotation = prefs.getInt("zval", 0);
		letterSpacing = prefs.getInt("prglattrspc", 1);
		lineSpacing = prefs.getInt("ptglinespc", 10);
		alignment = prefs.getInt("alinment", Gravity.CENTER);
		int fntsize = prefs.getInt("textsize", 85);
		// With no stored font, index 76 is used, which needs fontNames to have at least 77
		// entries.
		typeface = Typeface.createFromAsset(getAssets(), prefs.getString("textfont", fontNames[76]));
		letterSpacingBar.setProgress(letterSpacing);
		lineSpacingBar.setProgress(lineSpacing);
		// The zoom bar is always set to 40 here, whatever size was stored.
		zoomBar.setProgress(40);
		xAxisBar.setProgress(xRotation);
		yAxisBar.setProgress(yRotation);
		zAxisBar.setProgress(zRotation);
		rootLayout.setBackgroundColor(bgColor);
		signatureView.setTextColor(textColor); // default black text color
		signatureView.setGravity(alignment);
		signatureView.setTypeface(typeface);
		signatureView.setTextSize(fntsize);
		signatureView.setRotationX(xRotation);
		signatureView.setRotationY(yRotation);
		signatureView.setRotation(zRotation);
		applyLetterSpacing(letterSpacing);
		applyLineSpacing(lineSpacing);
	}

	/**
	 * Sends a plain-text message with the store link for this package through the system chooser.
	 */
	private void shareApp() {
		String packageName = this.getPackageName();
		String text = "Fancy Signature Maker Download it today from Google Play Store\nhttps://play.google.com/store/apps/details?id=" + packageName;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Fancy Signature Maker");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "Share via"));
	}

	/**
	 * Uses the counter that AppUtil keeps. An odd value only goes up by one. An even value shows
	 * the ad if one has loaded and resets the counter to 1; if none has loaded the counter stays
	 * even, so the next call tries again. Starting from 1, the calls go 1→2, then show and reset
	 * to 1.
	 */
	private void countAndShowAd() {
		int counter = AppUtil.getCounter(this);
		if (counter % 2 == 0) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
				AppUtil.setCounter(this, 1);
			}
		} else {
			AppUtil.setCounter(this, counter + 1);
		}
	}

	/**
	 * Show a dialog that leads to the app settings when storage permission is denied
	 */
	private void showPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Need Permissions");
		builder.setMessage("This app needs permission to use this feature. " + "You can grant them in app settings.");
		// The positive button closes the dialog and opens this app's settings page.
		builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				openAppSettings();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Capture the root layout as a Bitmap Image Using the Drawing Cache of View
	 */
	private Bitmap captureSignatureBitmap() {
		// Captures the view with the rootlayout id, which holds the background color and the
		// signature.
		View rootView = getWindow().getDecorView().findViewById(R.id.rootlayout);
		rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache();
		Bitmap bitmap = rootView.getDrawingCache();
		// A copy is taken because the drawing cache is dropped once caching is turned off on the
		// next line; the copy stays valid for saving or sharing.
		Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), false);
		rootView.setDrawingCacheEnabled(false);
		return newBitmap;
	}

	private void showTextColorPicker() {
		// The picker starts at white. Each choice becomes the text color, is stored through
		// applyColors, and counts toward an ad.
		ColorPickerDialog dialog = new ColorPickerDialog(this, Color.WHITE, new ColorPickerDialog.ColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
				textColor = color;
				applyColors(textColor, bgColor);
				signatureView.setTextColor(textColor);
				countAndShowAd();
			}
		});
		dialog.show();
	}

	// Set Line Spacing of TextView
	public void applyLineSpacing(int value) {
		if (value == 0) {
			signatureView.setLineSpacing(0, 0.08f);
		} else {
			signatureView.setLineSpacing(0, 0.1f * value);
		}
	}

	/**
	 * Store text and background colors, falling back to black on white when both are equal
	 */
	public void applyColors(int newTextColor, int newBgColor) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		if (newTextColor == newBgColor) {
			signatureView.setTextColor(Color.BLACK);
			rootLayout.setBackgroundColor(Color.WHITE);
			textColor = Color.BLACK;
			bgColor = Color.WHITE;
		}

		if (newTextColor == Color.BLACK) {
			bgColorLabel.setBackgroundColor(Color.WHITE);
		} else {
			bgColorLabel.setBackgroundColor(newTextColor);
		}

		prefsEditor.putInt("bgcolor", newBgColor);
		prefsEditor.putInt("txtcolors", newTextColor);
		prefsEditor.apply();
	}

	// Set Letter Spacing of TextView
	public void applyLetterSpacing(int value) {
		String[] spaces = { "", " ", "  ", "   ", "    ", "     ", "      ", "       ", "        ", "         ", "          ", "           ", "            ", "             ", "              ",
				"               ", "                " };

		// Every run of whitespace in signatureText becomes spaces[value], so value must stay
		// within 0 to 16 or the index throws. For example, value 3 turns "Ann  Lee" into "Ann
		// Lee", and value 0 joins the words. Letters inside a word are never spaced apart.
		signatureView.setText(signatureText.replaceAll("\\s+", spaces[value]));
	}

	/**
	 * Tries the market scheme first. Any exception, such as no store app being installed, falls
	 * back to the web URL, and if that also fails a toast is shown.
	 */
	public void openMarketLink(String appId) {
		Intent intent = null;
		try {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + appId));
			startActivity(intent);
		} catch (Exception e) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + appId)));
			} catch (Exception f) {
				Toast.makeText(_SignatureMaker.this, "No Application Found to open link", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Show Exit Custom Dialog
	public void showExitDialog() {
		// Builds a title-less dialog anchored to the bottom of the screen, with no dimming behind
		// it.
		final Dialog dialog = new Dialog(_SignatureMaker.this);
		if (dialog.getWindow() != null) {
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setContentView(R.layout._dialoglayout);
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.gravity = Gravity.BOTTOM;
			wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			window.setAttributes(wlp);
		}
		Button buttonRate = (Button) dialog.findViewById(R.id.maind_rate);
		Button buttonMoreApps = (Button) dialog.findViewById(R.id.maind_moreapp);
		Button buttonExit = (Button) dialog.findViewById(R.id.maind_exit);
		ImageView mainImg = (ImageView) dialog.findViewById(R.id.main_image);
		// Moves on to the next banner and wraps to 0 after the last; with three images the index
		// goes -1→0→1→2→0.
		if (bannerIndex == bannerImages.length || (bannerIndex + 1) == bannerImages.length)
			bannerIndex = 0;
		else
			bannerIndex++;
		mainImg.setImageResource(bannerImages[bannerIndex]);
		mainImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the static bannerIndex when tapped, so it opens the app that matches the
				// banner shown.
				openMarketLink(appIds[bannerIndex]);
			}
		});
		buttonRate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View rateView) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + getPackageName()));
					startActivity(intent);
				} catch (Exception e) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + getPackageName())));
					} catch (Exception f) {
						Toast.makeText(_SignatureMaker.this, "No App Found to open link", Toast.LENGTH_SHORT).show();
					}
				}
				dialog.dismiss();
			}
		});
		buttonMoreApps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens a store search for this publisher's apps.
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:SampleStudio")));
				} catch (ActivityNotFoundException anf) {
					Toast.makeText(_SignatureMaker.this, "Couldn't find market", Toast.LENGTH_SHORT).show();
				}
			}
		});

		buttonExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// finish leads to onDestroy, which saves the preferences.
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Loads a new ad each time one is closed, so countAndShowAd can find a loaded ad next time.
	 */
	public void setupAds() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestAd();
			}
		});
		requestAd();
	}

	// Show Main Background Color Picker
	public void showBackgroundColorPicker() {
		// Each color change becomes the background, is shown at once, and is stored through
		// applyColors.
		ColorChooser colorChooser = new ColorChooser(_SignatureMaker.this);
		colorChooser.setInitialColor(0xdd00dd);
		colorChooser.setOnColorChangedListener(new ColorChooser.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				bgColor = color;
				applyColors(textColor, bgColor);
				rootLayout.setBackgroundColor(bgColor);
			}
		});
		colorChooser.show();
	}

	// To check storage permission granted or not
	public boolean checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int permissionCheckRead = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
			if ((permissionCheck == PackageManager.PERMISSION_GRANTED) && (permissionCheckRead == PackageManager.PERMISSION_GRANTED)) {
				return true;
			} else {
				ActivityCompat.requestPermissions(_SignatureMaker.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE },
						1);
				return false;
			}
		} else
			return true;
	}

	/*
	 * Request a new ad
	 * */
	protected void requestAd() {
		// Builds the request and starts loading; the ad becomes ready for countAndShowAd once
		// loading finishes.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("ABCDE").build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public void onBackPressed() {
		try {
			showExitDialog();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		fontSizeLayout.setVisibility(View.VISIBLE);
		if (checkStoragePermission()) {
			switch (v.getId()) {
				case R.id.next:
					// Steps forward and wraps past the end to index 0, which goes through
					// prepareTextAndFont. With 100 fonts, 99 becomes 100 and then 0, and the first
					// press after onCreate's -1 also lands on 0.
					fontIndex++;
					try {
						if (fontIndex > 0) {
							if (fontIndex < fontNames.length) {
								loadCurrentFont();
							} else {
								fontIndex = 0;
								prepareTextAndFont();
							}
						} else {
							prepareTextAndFont();
						}
						showSignatureText();
					} catch (Exception e) {
						// Dialog 1 cannot be cancelled, and its OK button ends the process.
						onCreateDialog(1, null).show();
					}
					// Counts toward an ad on fonts 20, 30, 40 and so on; 10 itself is not above
					// 10.
					if (fontIndex > 10) {
						if (fontIndex % 10 == 0) {
							countAndShowAd();
						}
					}
					break;
				// Steps forward the same way as next, but without counting toward an ad, and it
				// also shows the text once more after the try block.
				case R.id.test:
					fontIndex++;
					try {
						if (fontIndex > 0) {
							if (fontIndex < fontNames.length) {
								loadCurrentFont();
							} else {
								fontIndex = 0;
								prepareTextAndFont();
							}
						} else {
							prepareTextAndFont();
						}
						showSignatureText();
					} catch (Exception e) {
						onCreateDialog(1, null).show();
					}
					showSignatureText();
					break;
				case R.id.back:
					// Steps back; going below 0 wraps to the last font, and index 0 goes through
					// prepareTextAndFont.
					fontIndex--;
					try {
						if (fontIndex < 0) {
							fontIndex = fontNames.length - 1;
							loadCurrentFont();
						} else if (fontIndex == 0) {
							prepareTextAndFont();
						} else {
							loadCurrentFont();
						}
						showSignatureText();
					} catch (Exception e) {
						onCreateDialog(1, null).show();
					}
					break;
				case R.id.signature:
					// Picks any index from 0 to length − 1 with the current generator, then
					// replaces the generator for the next tap.
					fontIndex = random.nextInt(fontNames.length);
					random = new Random();
					try {
						if (fontIndex > 0) {
							loadCurrentFont();
						} else {
							prepareTextAndFont();
						}
						showSignatureText();
					} catch (Exception e) {
						onCreateDialog(1, null).show();
					}
					break;
				case R.id.swtch:
					// Opens the drawing activity; this counts toward an ad.
					Intent intent = new Intent(_SignatureMaker.this, _DrawingActivity.class);
					startActivity(intent);
					countAndShowAd();
					break;
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._texting_sign);
		appIds = getResources().getStringArray(R.array.SoftAppsID);
		/*
		 * Set up and load the interstitial ad.
		 */
		setupAds();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		random = new Random();
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// -1 makes the first next press land on font 0.
		fontIndex = -1;
		rootLayout = (LinearLayout) findViewById(R.id.rootlayout);
		signatureView = (TextView) findViewById(R.id.signature);
		signatureInput = (EditText) findViewById(R.id.signatureinput);
		zoomBar = (SeekBar) findViewById(R.id.seekBarZoom);
		fontSizeLayout = (LinearLayout) findViewById(R.id.layoutFontSize);
		bgColorLabel = (TextView) findViewById(R.id.txtbgcolor);
		bgColorLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextColorPicker();
			}
		});
		Button nextButton = (Button) findViewById(R.id.next);
		Button backButton = (Button) findViewById(R.id.back);
		Button testButton = (Button) findViewById(R.id.test);
		Button switchButton = (Button) findViewById(R.id.swtch);
		testButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		signatureView.setOnClickListener(this);
		signatureView.setOnLongClickListener(this);
		fontNames = getResources().getStringArray(R.array.mfonts);
		bindViews();
		loadPreferences();
		// Each edit replaces signatureText and puts the raw text on the view, so letter spacing
		// applied earlier does not show until the bar moves again.
		signatureInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable a) {
				signatureText = a.toString();
				signatureView.setText(signatureText);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		letterSpacingBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				letterSpacing = progress;
				applyLetterSpacing(letterSpacing);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		lineSpacingBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				lineSpacing = progress;
				applyLineSpacing(lineSpacing);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		zoomBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Size in sp is progress + 40, so 40 gives 80.
				textSize = progress + 40;
				signatureView.setTextSize(textSize);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		xAxisBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Both X and Y rotation are applied again, so the view always shows the current
				// pair.
				xRotation = progress;
				signatureView.setRotationX(xRotation);
				signatureView.setRotationY(yRotation);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		yAxisBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				yRotation = progress;
				signatureView.setRotationX(xRotation);
				signatureView.setRotationY(yRotation);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		zAxisBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				zRotation = progress;
				signatureView.setRotation(zRotation);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		/* Show the Text Size bar */
		fontSizeLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
			}
		});
		letterSpacingLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
			}
		});
		lineSpacingLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
			}
		});
		resetLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puts back the default layout values. Setting the zoom bar to 30 can run its
				// listener (70 sp), but size 85 is set explicitly afterwards. Only the text color
				// is stored; the background color and the stored values are left as they are.
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
				letterSpacing = 1;
				lineSpacing = 10;
				zRotation = 0;
				yRotation = 0;
				xRotation = 0;
				alignment = Gravity.CENTER;
				fontStyle = 0;
				letterSpacingBar.setProgress(1);
				zoomBar.setProgress(30);
				lineSpacingBar.setProgress(10);
				zAxisBar.setProgress(0);
				xAxisBar.setProgress(0);
				yAxisBar.setProgress(0);
				signatureView.setRotation(0);
				signatureView.setLineSpacing(0, 1);
				signatureView.setRotationX(0);
				signatureView.setRotationY(0);
				// Setting the flags to anti-alias alone also clears any underline.
				signatureView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				signatureView.setGravity(alignment);
				signatureView.setTypeface(typeface, Typeface.NORMAL);
				textSize = 85;
				signatureView.setTextSize(textSize);
				signatureView.setText(signatureView.getText());
				signatureView.setTextColor(Color.BLACK);
				bgColorLabel.setBackgroundColor(Color.WHITE);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putInt("txtcolors", Color.BLACK);
				prefsEditor.apply();
			}
		});
		xRotationLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
			}
		});
		yRotationLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
			}
		});
		zRotationLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
			}
		});
		/* Alignment of TextView CenterAligned */
		centerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
				alignment = Gravity.CENTER;
				signatureView.setGravity(alignment);
			}
		});
		/* Alignment of TextView LeftAligned */
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
				alignment = Gravity.LEFT;
				signatureView.setGravity(alignment);
			}
		});
		/* Alignment of TextView RightAligned */
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
				alignment = Gravity.RIGHT;
				signatureView.setGravity(alignment);
			}
		});
		boldLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
				// Sets the other two style toggles back to 1 so that their next click applies
				// their own style: bold goes 1 bold, 2 normal, 3 bold.
				italicToggle = 1;
				boldItalicToggle = 1;
				if (boldToggle % 2 == 0) {
					signatureView.setTypeface(typeface, Typeface.NORMAL);
				} else {
					signatureView.setTypeface(typeface, Typeface.BOLD);
				}
				boldToggle++;
			}
		});
		italicLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
				boldItalicToggle = 1;
				boldToggle = 1;
				if (italicToggle % 2 == 0) {
					signatureView.setTypeface(typeface, Typeface.NORMAL);
				} else {
					signatureView.setTypeface(typeface, Typeface.ITALIC);
				}
				italicToggle++;
			}
		});
		underlineLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
				// setPaintFlags replaces every paint flag, so while underlined the text has only
				// the underline flag set.
				if (underlineToggle % 2 == 0) {
					signatureView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				} else {
					signatureView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				}
				underlineToggle++;
			}
		});
		boldItalicLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
				italicToggle = 1;
				boldToggle = 1;
				if (boldItalicToggle % 2 == 0) {
					signatureView.setTypeface(typeface, Typeface.NORMAL);
				} else {
					signatureView.setTypeface(typeface, Typeface.BOLD_ITALIC);
				}
				boldItalicToggle++;
			}
		});
		// Drags the signature view by its raw screen position; a press that moves no further than
		// the touch slop stays a tap or long press.
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			private int _xDelta;
			private int _yDelta;
			private int _xStart;
			private int _yStart;
			private boolean _dragged;

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent event) {
				final int X = (int) event.getRawX();
				final int Y = (int) event.getRawY();
				// The mask maps multi-touch pointer actions onto these plain action cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// Keeps the offset between the finger and the view so the view does not
						// jump under the finger. A finger at 300 over a view at x 250 gives 50;
						// moving to 340 places the view at 290.
						_xDelta = (int) (X - signatureView.getX());
						_yDelta = (int) (Y - signatureView.getY());
						_xStart = X;
						_yStart = Y;
						_dragged = false;
						break;
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						break;
					case MotionEvent.ACTION_POINTER_UP:
						break;
					case MotionEvent.ACTION_MOVE:
						// Past the touch slop the touch is a drag, and neither a tap nor a long press.
						if (!_dragged && Math.max(Math.abs(X - _xStart), Math.abs(Y - _yStart)) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
							_dragged = true;
							view.cancelLongPress();
							view.setPressed(false);
						}
						signatureView.setX(X - _xDelta);
						signatureView.setY(Y - _yDelta);
						break;
				}
				signatureView.invalidate();
				// A drag is consumed here; a tap or a press goes on to the click and long-click
				// handlers.
				return _dragged;
			}
		};
		signatureView.setOnTouchListener(onTouchListener);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
			case 1:
				return new AlertDialog.Builder(_SignatureMaker.this).setCancelable(false).setTitle(R.string.font_fail_title).setMessage(R.string.font_fail_text)
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								System.exit(1);
							}
						}).create();
			default:
				return super.onCreateDialog(id, args);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu._sign_menu, menu);
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		savePreferences();
	}

	@Override
	public boolean onLongClick(View v) {
		countAndShowAd();
		Bitmap bitmap = captureSignatureBitmap();
		new SaveImageTask().execute(bitmap);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Handle item selection
		String marketLink = "";
		if (checkStoragePermission()) {
			switch (menuItem.getItemId()) {
				case R.id.mitem_moreapps:
					try {
						startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:SampleStudio")));
					} catch (Exception e) {
						Toast.makeText(_SignatureMaker.this, "Couldn't launch the market", Toast.LENGTH_SHORT).show();
					}
					return false;
				case R.id.mitem_work:
					Intent intent = new Intent(this, _ArtWorkActivity.class);
					startActivity(intent);
					return false;
				case R.id.mitem_rate:
					marketLink = "market://details?id=" + getPackageName();
					try {
						startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(marketLink)));
					} catch (ActivityNotFoundException anfe) {
						AppUtil.showToast(_SignatureMaker.this, "Couldn't launch the market", Toast.LENGTH_SHORT);
					}
					return false;
				case R.id.mitem_share:
					// Sharing and saving both need more than two characters of text.
					if (signatureText == null || signatureText.length() <= 2) {
						AppUtil.showToast(_SignatureMaker.this, "Create Signature First", Toast.LENGTH_SHORT);
					} else {

						Bitmap bitmap = captureSignatureBitmap();
						Intent shareIntent = new Intent(Intent.ACTION_SEND).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
						// Adds the picture to the shared image store and gets back its content URI
						// as a string, which the share intent then carries.
						String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getResources().getString(R.string.app_name), null);
						// insertImage returns null when the store takes no image.
						if (path == null) {
							AppUtil.showToast(_SignatureMaker.this, "Couldn't save the image", Toast.LENGTH_SHORT);
							return false;
						}
						Uri screenshotUri = Uri.parse(path);
						shareIntent.setType("image/*");
						shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
						shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_message) + ":\nhttps://play.google.com/store/apps/details?id="
								+ getPackageName());
						startActivity(Intent.createChooser(shareIntent, "Select"));
						countAndShowAd();
					}
					return false;
				case R.id.mitem_exit:
					finish();
					return false;
				case R.id.mitem_color:
					showBackgroundColorPicker();
					return false;
				case R.id.mitem_save:
					// Counts toward an ad and then writes the capture through SaveImageTask.
					if (signatureText == null || signatureText.length() <= 2) {
						AppUtil.showToast(_SignatureMaker.this, "Create Signature First", Toast.LENGTH_SHORT);
					} else {
						countAndShowAd();
						Bitmap bitmap = captureSignatureBitmap();
						new SaveImageTask().execute(bitmap);
					}
					return false;
				case R.id.mitem_invite:
					try {
						shareApp();
					} catch (Exception e) {
					}
					return false;
				default:
					return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// the results are empty when the request was interrupted
		if (grantResults.length > 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
			showPermissionDialog();
			AppUtil.showToast(_SignatureMaker.this, "You don't have SdCard Permission", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onStart() {
		// Rebuilds the fields and views from stored values every time the activity starts,
		// including on return from another activity. Changes reach the store only through
		// savePreferences on destroy and through applyColors.
		super.onStart();
		loadPreferences();
	}

	@SuppressLint("StaticFieldLeak")
	private class SaveImageTask extends AsyncTask<Bitmap, Void, File> {
		private ProgressDialog progressDialog;

		@Override
		@SuppressLint("SimpleDateFormat")
		protected File doInBackground(Bitmap... params) {
			// The name has second precision, so two saves in the same second use the same name and
			// the second file replaces the first.
			String fileName = new SimpleDateFormat("'Signature_'yyyy-MM-dd_HH-mm-ss'.png'").format(new Date());
			// The folder sits at the root of external storage; if it cannot be created, opening
			// the stream throws and the task returns null.
			File directory = new File(Environment.getExternalStorageDirectory(), "SignedMaker");
			// create directory if it doesn't exist
			if (!directory.exists()) {
				directory.mkdirs();
			}
			File file = new File(directory.getAbsolutePath() + File.separator + fileName);
			FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(file);
				// PNG is lossless, so the quality argument has no effect; a false return leaves
				// the result null and the failure toast is shown.
				if (params[0].compress(Bitmap.CompressFormat.PNG, 75, stream)) {
					// The broadcast asks the media scanner to index the new file so that galleries
					// list it.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(Uri.fromFile(file));
					sendBroadcast(mediaScanIntent);
				} else {
					file = null;
				}
			} catch (IOException e) {
				return null;
			} finally {
				try {
					if (stream != null) {
						stream.close();
						// Also rescans the folder after the stream closes. A close failure returns
						// null from finally, which replaces the result of the try block.
						MediaScannerConnection.scanFile(_SignatureMaker.this, new String[] { directory.toString() }, null,
								new MediaScannerConnection.OnScanCompletedListener() {
									public void onScanCompleted(String path, Uri uri) {
									}
								});
					}
				} catch (IOException e) {
					return null;
				}
			}
			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			// Runs on the main thread after doInBackground and closes the dialog opened in
			// onPreExecute.
			progressDialog.dismiss();
			if (result != null) {
				Toast.makeText(_SignatureMaker.this, getString(R.string.saved_as) + result.getName(), Toast.LENGTH_LONG).show();
			} else {
				AppUtil.showToast(_SignatureMaker.this, "Couldn't save the image", Toast.LENGTH_SHORT);
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(_SignatureMaker.this);
			progressDialog.setMessage(getString(R.string.saving));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}
}
