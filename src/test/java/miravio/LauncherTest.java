/*
 * Starts whatever activity the package's launch intent names and checks that it is the splash
 * screen. It then polls in real time for the activity the splash starts, because the splash waits
 * on its own thread rather than on the main looper. The next screen is built from that intent and
 * must be the signature maker with a signature TextView. Its class and title are printed.
 */
package miravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.playsmartapps.latest.handwriting.signature.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start: README's start command runs this test and prints the screen that opened. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensSignatureScreenAfterSplash() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        long start = System.currentTimeMillis();
        ActivityController<? extends Activity> splashing = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Activity splash = splashing.get();
        assertEquals(_SplashScreen.class, splash.getClass());

        Intent opened = null;
        // Polls every 50 ms for up to 10 s. If nothing starts, opened stays null and the later
        // getComponent call fails.
        while (opened == null && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(50);
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Time is measured from before the splash was built, so this sets a lower bound on the
        // splash delay.
        assertTrue("the splash waits 2 s", System.currentTimeMillis() - start >= 2000);
        // After handing over, the splash must be finishing itself once paused.
        splashing.pause();
        assertTrue(splash.isFinishing());
        Activity screen = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        assertEquals(_SignatureMaker.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.signature) instanceof TextView);
        System.out.println("Opened: " + screen.getClass().getName() + " (" + screen.getTitle() + ")");
    }
}
