/*
 * Checks the update flow that runs when MainActivity starts, against the stub servers
 * StubServers.startAll brings up before each test. launchAndWait builds MainActivity and polls for
 * an ACTION_VIEW intent, which marks the install step. A newer version must download update.apk
 * behind a ProgressDialog and end in that intent, while an installed versionCode of 2 must lead to
 * no intent, no dialog and no file.
 */
package com.project.gugu.music;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.dialog.ProgressDialog;
import com.project.gugu.music.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;

import freemusic.mp3music.goplayer.R;
import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() throws Exception {
        // Registers 100000 total, free and available blocks for the root path, so storage queries
        // there see free space.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        StubServers.startAll(app);
        PreferencesUtils.putBoolean(app, "is_first_time", true);
    }

    /** Lets Aria and the main looper work until an install (ACTION_VIEW) is started or the time is up. */
    private Intent launchAndWait(long ms) throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // getNextStartedActivity consumes one recorded intent per call, so intents other than
        // ACTION_VIEW are dropped while polling every 50 ms.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
        }
        // Null means the time ran out, which sameVersionDownloadsNothing expects.
        return null;
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        Intent install = launchAndWait(20000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        // The progress text must match the bar: a bar at 100 reads 100%.
        int percent = ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress();
        assertEquals(percent + "%", ((TextView) dialog.findViewById(R.id.text_progress)).getText().toString());

        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK must be offered through a URI with this file provider authority.
        assertEquals("com.project.gugu.fileprovider", install.getData().getAuthority());
        File apk = new File(app.getExternalFilesDir(null), "update.apk");
        try (InputStream served = getClass().getClassLoader().getResourceAsStream("stubserver/files/update/goplayer-2.apk")) {
            // The saved update.apk must be as long as available() reports for the stub server's
            // file.
            assertEquals(served.available(), apk.length());
        }
    }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {
        // Raises the installed versionCode to 2, the number in the served file name
        // goplayer-2.apk.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;

        assertNull(launchAndWait(3000));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(app.getExternalFilesDir(null), "update.apk").exists());
    }
}
