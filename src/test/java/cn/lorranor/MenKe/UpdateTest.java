/*
 * Covers the update prompt. Before any test, latest_app on the backend is raised to version 2 with
 * version string 2.0. A login screen's dialog is then dismissed with cancel, and a second login
 * screen's dialog is accepted with OK. The started Intent is followed into
 * NotificationUpdateActivity, and the test waits until that activity finishes. The checks end on
 * the finished progress and text and on an install Intent with the APK MIME type and a 204800-byte
 * file.
 */
package cn.lorranor.MenKe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.Backend;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.ui.LoginActivity;
import cn.lorranor.MenKe.utils.update.NotificationUpdateActivity;

/** The server holds a newer version than the app's (versionCode 1) before the app starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = Backend.start();
        // @BeforeClass runs before Robolectric creates the application for the test, so the
        // start-up check already sees the raised version.
        backend.data.getJSONObject("latest_app").put("version", 2);
        backend.data.getJSONObject("latest_app").put("version_string", "2.0");
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void newerVersionPromptsAndDownloadsForInstall() throws Exception {
        // the start-up check (MainApplication.onCreate) answers before the login screen reads it
        TestSupport.waitFor(() -> MainApplication.get().mUpdateManager != null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog later = ShadowDialog.getLatestDialog();
        assertTrue(later.isShowing());
        assertEquals("发现新版本 :2.0", ((TextView) later.findViewById(R.id.update_version_string)).getText().toString());
        later.findViewById(R.id.btn_update_cancel).performClick();
        assertFalse(later.isShowing());

        // A fresh login screen shows the prompt again, since cancel only dismissed the first
        // dialog; its OK button starts the download screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_ok).performClick();
        Intent download = shadowOf(login).getNextStartedActivity();
        NotificationUpdateActivity update = Robolectric.buildActivity(NotificationUpdateActivity.class, download).setup().get();
        // The loop keeps idling the main looper, so updates posted from other threads during the
        // download are run before the checks.
        TestSupport.waitFor(update::isFinishing);
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressbar1)).getProgress());
        assertEquals("下载完成", ((TextView) update.findViewById(R.id.currentPos)).getText().toString());
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(204800, new File(install.getData().getPath()).length());
    }
}
