package miravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does and follows the screens that it opens. */
public final class AppStart {
    /** The controller of the screen that {@link #opened} built last, to end its life cycle. */
    public static ActivityController<? extends Activity> controller;

    /** The launcher activity, skipped with a touch as a user does; returns the screen it opens. */
    public static _SignatureMaker signatureScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        _SplashScreen splash = Robolectric.buildActivity(_SplashScreen.class, launch).setup().get();
        long now = SystemClock.uptimeMillis();
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        _SplashScreen.splashThread.join();
        _SignatureMaker screen = opened(_SignatureMaker.class);
        assertNull("opened once", shadowOf(app).getNextStartedActivity());
        return screen;
    }

    /** Builds and resumes the activity that the app started last, which must be of the given type. */
    public static <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> built = Robolectric.buildActivity(type, intent).setup();
        controller = built;
        return built.get();
    }
}
