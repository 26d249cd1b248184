/*
 * Drives the About screen against the shared backend. The first test adds a newer version to the
 * backend data, then follows the offer dialog into the download service and the install intent,
 * reads the update log and exits. The second test checks the up-to-date reply.
 */
package com.prirenix.it.app;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.LoadingActivity;
import com.prirenix.it.app.activity.my.AboutnBaofengActivity;
import com.prirenix.it.app.activity.my.UpdateLogActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.service.UpdateService;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (AboutnBaofengActivity): check for an update and download it, the update log, exit. */
public class AboutTest extends AppTest {

    private static AboutnBaofengActivity openAbout() {
        Application app = RuntimeEnvironment.getApplication();
        // setup runs the activity through its full start-up before the test reads its views.
        return Robolectric.buildActivity(AboutnBaofengActivity.class, new Intent(app, AboutnBaofengActivity.class)).setup().get();
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedThenLogShownAndAppExits() throws Exception {
        // The log assertions below expect three entries in the order 1.1.0, 1.0.0, 0.9.0, so the
        // backend already lists the two older ones and this entry becomes the newest.
        JsonObject v = new JsonObject();
        v.addProperty("version", "1.1.0");
        v.addProperty("description", "<p>资讯分享</p>");
        v.addProperty("time", "2018-06-01 09:00:00");
        v.addProperty("url", "/platform/download/app-1.1.0.apk");
        v.addProperty("size", "20.1M");
        // The shared backend's data is edited while holding its lock, as is the removal in the
        // finally block.
        synchronized (server) {
            server.data().getAsJsonArray("versions").add(v);
        }
        // The finally block removes the entry again, so other tests, such as the up-to-date one,
        // see only the original versions.
        try {
            Application app = RuntimeEnvironment.getApplication();
            AboutnBaofengActivity about = openAbout();
            // The installed version is shown with a "V " prefix.
            assertEquals("V 1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

            about.findViewById(R.id.update_app).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("1.1.0", ((TextView) offer.findViewById(R.id.version)).getText().toString());
            // The description's paragraph markup does not appear in the shown text; trim ignores
            // surrounding whitespace.
            assertEquals("资讯分享", ((TextView) offer.findViewById(R.id.discription)).getText().toString().trim());
            offer.findViewById(R.id.update).performClick();
            Intent download = shadowOf(app).getNextStartedService();
            // The relative url from the version entry reaches the service resolved against the
            // backend's address.
            assertEquals("http://localhost:18080/platform/download/app-1.1.0.apk", download.getStringExtra("downUrl"));
            // The test builds the service from the recorded intent and delivers one start command
            // itself.
            Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
            // peek leaves other started activities queued until one with ACTION_VIEW appears; that
            // one is then taken with getNextStartedActivity.
            waitUntil(() -> {
                Intent i = shadowOf(app).peekNextStartedActivity();
                return i != null && Intent.ACTION_VIEW.equals(i.getAction());
            });
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(app.getExternalFilesDir("Download"), "保险代理人.apk");
            // The saved file's content is expected to end with the requested path, which ties the
            // download to the url in the intent.
            assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").endsWith("app-1.1.0.apk"));

            about.findViewById(R.id.update_log).performClick();
            UpdateLogActivity log = next(about);
            // Waits until the three versions are stored in the local table before reading the
            // screen.
            waitUntil(() -> OverallsituationApplication.getDosession().getUpdatelogDao().count() == 3);
            String shown = screen(log);
            // The log shows the time without seconds and the description as plain text.
            assertTrue(shown.contains("保险代理人 V1.1.0\n2018-06-01 09:00\n资讯分享"));
            // Newest version first.
            assertTrue(shown.indexOf("V1.1.0") < shown.indexOf("V1.0.0") && shown.indexOf("V1.0.0") < shown.indexOf("V0.9.0"));

            about.findViewById(R.id.exit_btn).performClick();
            // Exit finishes both the About and the log activities and kills the app's own process.
            assertTrue(about.isFinishing() && log.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            synchronized (server) {
                server.data().getAsJsonArray("versions").remove(v);
            }
        }
    }

    @Test
    public void currentVersionIsReportedUpToDateAndTheLoadingScreenCloses() {
        AboutnBaofengActivity about = openAbout();
        about.findViewById(R.id.update_app).performClick();
        // Waits for the up-to-date toast.
        waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // No offer dialog appears on this path.
        assertNull(ShadowDialog.getLatestDialog());
        // The answer came before the loading screen was up: it closes once it is.
        Intent loading = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The loading activity is built from the recorded intent, and the test waits until it
        // finishes on its own.
        waitUntil(Robolectric.buildActivity(LoadingActivity.class, loading).setup().get()::isFinishing);
    }
}
