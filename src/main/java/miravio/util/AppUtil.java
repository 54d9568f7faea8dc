/*
 * Static helpers that show toasts, read and write three integer counters in the default
 * SharedPreferences, and build a checkerboard tile for the drawing screen's background. Each
 * getter returns 1 when its key has never been written.
 */
package miravio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Toasts, the ad counters kept in the default shared preferences (each starts at 1), and the
 * drawing screen's background.
 */
public class AppUtil {

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putInt(Context context, String key, int value) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so a getter called next already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getCounter(Context context) {
        return prefs(context).getInt("action_counter", 1);
    }

    public static void setCounter(Context context, int value) {
        putInt(context, "action_counter", value);
    }

    public static int getAdCounter(Context context) {
        return prefs(context).getInt("ad_counter", 1);
    }

    public static void setAdCounter(Context context, int value) {
        putInt(context, "ad_counter", value);
    }

    public static int getBackPressCount(Context context) {
        return prefs(context).getInt("back_press_count", 1);
    }

    public static void setBackPressCount(Context context, int value) {
        putInt(context, "back_press_count", value);
    }

    /**
     * A checkerboard of squares of the given size in dp, tiled over the window, so that
     * transparent parts of a drawing show.
     */
    public static Drawable loadBackground(Resources res, int squareDp) {
        // Each square is at least one pixel, so a zero or tiny size still gives a valid bitmap.
        // For example, 8 dp at density 2.0 gives 16 px squares in a 32 x 32 tile.
        int px = Math.max(1, Math.round(squareDp * res.getDisplayMetrics().density));
        Bitmap tile = Bitmap.createBitmap(2 * px, 2 * px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        // Light grey goes in the top-left and bottom-right quarters over the white fill. This
        // makes a 2 x 2 checker that repeats without seams when tiled.
        canvas.drawRect(0, 0, px, px, paint);
        canvas.drawRect(px, px, 2 * px, 2 * px, paint);
        BitmapDrawable background = new BitmapDrawable(res, tile);
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return background;
    }
}
