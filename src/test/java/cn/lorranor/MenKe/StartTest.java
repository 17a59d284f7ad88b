/*
 * Checks the splash against the running backend on Robolectric's paused main looper, where idleFor
 * moves a virtual clock. The countdown text drops by one each second, the served picture replaces
 * the placeholder, and login opens only once the fourth second has passed, after which the splash
 * finishes. A second splash, left with back and destroyed early, must start nothing even after
 * five seconds. The backend the test starts is stopped in @After.
 */
package cn.lorranor.MenKe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.Backend;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.ui.AdvertPage;
import cn.lorranor.MenKe.ui.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Backend backend;

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void splashShowsTheServersImageCountsDownAndOpensLogin() throws Exception {
        backend = Backend.start();
        assertNotNull(MainApplication.get());
        AdvertPage splash = Robolectric.buildActivity(AdvertPage.class).setup().get();
        TextView time = splash.findViewById(R.id.advert_tv_time);
        ImageView image = splash.findViewById(R.id.advert_iv_icon);
        // a tick shows the whole seconds left, so the first one shows 4 or, a moment later, 3
        shadowOf(Looper.getMainLooper()).idle();
        int left = Integer.parseInt(time.getText().toString());
        assertTrue(left == 4 || left == 3);
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 72);
        // With left at 4 the loop expects 3, 2, 1; with left at 3 it expects 2, 1, 0, the same
        // one-second steps.
        for (int i = 1; i <= 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(String.valueOf(left - i), time.getText().toString());
        }
        // Three seconds in, no screen has been started yet; peek leaves the started list as it is.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Back before the four seconds are up: nothing opens afterwards
        ActivityController<AdvertPage> back = Robolectric.buildActivity(AdvertPage.class).setup();
        back.get().onBackPressed();
        // Pause, stop and destroy follow the back press as leaving the screen would. Five virtual
        // seconds then pass, more than the countdown, so a launch still pending would have fired.
        back.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(back.get()).peekNextStartedActivity());
    }
}
