/*
 * Runs as one Robolectric test with native graphics, so views draw into real bitmaps. It builds
 * the splash, polls through TestSupport until the picture has arrived, and takes a shot. It then
 * moves the main looper's virtual clock four seconds so the splash starts its next screen. That
 * screen is created from the started Intent itself and shot after the looper runs what its setup
 * posted; output goes to PNG files and standard out.
 */
package cn.lorranor.MenKe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import backend.Backend;
import cn.lorranor.MenKe.ui.AdvertPage;

/**
 * The start command (README): starts the app as its host does, from the launcher activity, with
 * the backend stand-in running, walks the splash to the login screen and writes a screenshot of
 * each screen to target/ with its visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        Activity splash = Robolectric.buildActivity(AdvertPage.class).setup().get();
        ImageView image = splash.findViewById(R.id.advert_iv_icon);
        // the served splash picture (72 px wide), not the loading placeholder
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 72);
        show(splash, "start-1-splash");
        // Four seconds is the countdown StartTest checks: nothing has started after three, and the
        // login Intent is there after the fourth.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is read from the Intent's component rather than fixed, and the Intent is
        // passed on so the new activity sees its extras.
        Activity login = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(login, "start-2-login");
        backend.stop();
    }

    private static void show(Activity a, String name) throws Exception {
        TestSupport.screenshot(a, name);
        System.out.println("== " + a.getClass().getSimpleName() + " (target/" + name + ".png): "
                + TestSupport.visibleText(a.getWindow().getDecorView()));
    }
}
