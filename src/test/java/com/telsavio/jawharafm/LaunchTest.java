/*
 * Launches MainActivity1 and checks what a launch does: the home section, the NewNotif periodic
 * work, a banner request, and a first-run message that shows after a delay. It also covers
 * Config.appGetFirstTimeRun's answers, the double back press to exit, and the rating dialog. That
 * dialog is driven by a count in the JAwharaPrefs preferences, which each launch reads and raises.
 * Tests seed the count with ratingAt before launching. Delayed dialogs and the back-press window
 * are reached by advancing main-looper time with idleFor, not by real waiting.
 */
package com.telsavio.jawharafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.fragments.HomeFragment;
import com.telsavio.jawharafm.utils.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** Launch, exit and rating, and Config's first-run answers. */
public class LaunchTest extends UiTestBase {

    /**
     * The store app's URI, opened first by the rating dialog's yes button; STORE_PAGE is the web
     * address it falls back to.
     */
    private static final String MARKET = "market://details?id=com.telsavio.jawharafm";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.telsavio.jawharafm";

    @Test
    public void launchShowsHomeSchedulesHeadlinesRequestsBannerThenFirstRunMessage() throws Exception {
        // WorkManager keeps one instance across tests in the sandbox, so earlier NewNotif work is
        // cancelled first; the unfinished item asserted below must then come from this launch.
        WorkManager.getInstance(app).cancelUniqueWork("NewNotif").getResult().get();
        MainActivity1 activity = launch();

        assertEquals("Accueil", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
        // Exactly one item under the unique name NewNotif, still pending or running, tagged
        // periodic_work.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("NewNotif").get();
        assertEquals(1, work.size());
        assertFalse(work.get(0).getState().isFinished());
        assertTrue(work.get(0).getTags().contains("periodic_work"));
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("Banner ad requested")));

        // No dialog after 4 seconds but one after 5, so the first-run message is delayed by
        // between 4 and 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        // The details area starts hidden, and Read more makes it visible.
        View details = message.findViewById(R.id.sv_details);
        assertEquals(View.GONE, details.getVisibility());
        message.findViewById(R.id.btn_read_more).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
    }

    @Test
    public void firstRunAnswersInstallUpgradeAndLaterRunsAlikeWithinOneLaunch() {
        // Each ContextWrapper stands for one launch. Repeated calls on the same wrapper return
        // that launch's first answer, 0 on a fresh install. A new wrapper sees the stored state
        // and gets 1.
        Context install = new ContextWrapper(app);
        assertEquals(0, Config.appGetFirstTimeRun(install));
        assertEquals(0, Config.appGetFirstTimeRun(install));
        assertEquals(1, Config.appGetFirstTimeRun(new ContextWrapper(app)));

        // Storing the previous version code makes the next launch an upgrade. It is answered 2,
        // again stable within that wrapper, and then 1 on the launch after.
        app.getSharedPreferences("AppVersion", Context.MODE_PRIVATE).edit()
                .putInt("version_code", BuildConfig.VERSION_CODE - 1).commit();
        Context upgrade = new ContextWrapper(app);
        assertEquals(2, Config.appGetFirstTimeRun(upgrade));
        assertEquals(2, Config.appGetFirstTimeRun(upgrade));
        assertEquals(1, Config.appGetFirstTimeRun(new ContextWrapper(app)));
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndTheWindowRearms() {
        // The first back press shows the exit toast and keeps the activity; a second press within
        // the window finishes it.
        MainActivity1 activity = launch();
        pressBack(activity);
        assertTrue(showing(activity, "Appuyez encore une fois pour quitter"));
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());

        MainActivity1 again = launch();
        pressBack(again);
        // 2100 ms is past the two-second window. The next press therefore counts as a first press
        // again, and only the press after it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        pressBack(again);
        assertFalse(again.isFinishing());
        pressBack(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void fifthLaunchAsksForRatingLaterResetsNeverStopsIt() {
        // With the count at 3, this launch raises it to 4 and shows no dialog; the next launch,
        // the fifth, shows the rating dialog.
        SharedPreferences prefs = ratingAt("3");
        launch();
        assertEquals("4", prefs.getString("rating", null));
        assertNull(ShadowDialog.getLatestDialog());

        launch();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.dialogButtonLATER).performClick();
        assertFalse(rating.isShowing());
        // Later dismisses the dialog and stores an empty string in place of the count.
        assertEquals("", prefs.getString("rating", null));

        ratingAt("4");
        launch();
        rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.dialogButtonNEVER).performClick();
        assertEquals("never", prefs.getString("rating", null));
        launch();
        // The latest dialog is still the one dismissed by never, so the launch after never opened
        // no new rating dialog, and the stored value stays never.
        assertSame(rating, ShadowDialog.getLatestDialog());
        assertEquals("never", prefs.getString("rating", null));
    }

    @Test
    public void ratingYesOpensTheStoreAppOrElseItsWebPage() {
        ratingAt("4");
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        // Yes starts a view of the market URI and also stores never.
        assertEquals(Uri.parse(MARKET), shadowOf(app).getNextStartedActivity().getData());
        assertEquals("never", app.getSharedPreferences("JAwharaPrefs", Context.MODE_PRIVATE).getString("rating", null));

        // No store app: only a browser answers the web page.
        ratingAt("4");
        launch();
        // With checkActivities on, an intent nothing resolves fails to start, as on a device. Only
        // the browser is registered, for the web page, so the market intent fails and the dialog
        // opens STORE_PAGE instead.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(app).getNextStartedActivity().getData());
    }

    private SharedPreferences ratingAt(String count) {
        // Written with commit, so the count is stored before the launch that follows reads it.
        SharedPreferences prefs = app.getSharedPreferences("JAwharaPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("rating", count).commit();
        return prefs;
    }

    private static void pressBack(MainActivity1 activity) {
        // Sends both halves of the key press, then idles, so the back handling and any toast run
        // before the caller asserts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
