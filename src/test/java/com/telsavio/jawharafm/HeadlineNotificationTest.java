/*
 * Drives NewArticleWorker and AlarmReceiver the way WorkManager and the alarm would, then reads
 * the notification manager's shadow. It checks that a new headline is posted once and that a
 * repeat run posts nothing. It checks that tapping the notification lands on the sport section,
 * both on a cold start and in a running activity. runWorker builds the worker parameters by hand
 * and calls doWork directly, so every check runs after a finished run. The empty-feed case swaps
 * only the feed URL, through a Resources override wrapped in a ContextWrapper.
 */
package com.telsavio.jawharafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.fragments.SportFragment;
import com.telsavio.jawharafm.services.AlarmReceiver;
import com.telsavio.jawharafm.services.NewArticleWorker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;

/** A new headline of url_a_la_une posts one notification, which opens the headline's section. */
public class HeadlineNotificationTest extends JobTestBase {

    /** WorkManager's part: the worker with its parameters, as WorkManager hands them to a periodic run. */
    private ListenableWorker.Result runWorker() {
        // Uses the application context itself, so the worker reads the app's own url_a_la_une.
        return runWorker(app);
    }

    /**
     * Takes any context, so a test can pass a wrapper whose resources send the worker to another
     * feed.
     */
    private static ListenableWorker.Result runWorker(Context context) {
        // A random id, empty input data, no tags and run attempt 0; Runnable::run is the
        // background executor, so anything handed to it runs on the calling thread.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new NewArticleWorker(context, parameters).doWork();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void showsSport(MainActivity1 activity) {
        // Drains the main looper first, so the section switch started by the intent has committed
        // before the title and the container are checked.
        idle();
        assertEquals(activity.getString(R.string.title_sport), activity.getSupportActionBar().getTitle());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(shown instanceof SportFragment);
    }

    @Test
    public void aNewHeadlineNotifiesOnceAndItsTapOpensItsSection() throws Exception {
        // The first run finds the headline new, returns success and posts notification id 0, the
        // id getNotification(0) and cancel(0) refer to.
        assertEquals(ListenableWorker.Result.success(), runWorker());
        Notification notification = notifications().getNotification(0);
        assertEquals(app.getString(R.string.message_notif) + " Sport", notification.extras.getString(Notification.EXTRA_TEXT));
        app.getSystemService(NotificationManager.class).cancel(0); // the user dismisses it
        // After the dismissal, a size of 0 shows that the second run did not post the same
        // headline again.
        runWorker();
        assertEquals(0, notifications().size());

        // Firing the saved PendingIntent makes the shadow application record the activity start,
        // which getNextStartedActivity returns as the tap's intent.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        showsSport(Robolectric.buildActivity(MainActivity1.class, tap).setup().get()); // a cold start

        // The same intent reaches an already running activity through newIntent, and it must
        // switch that activity to sport as well.
        ActivityController<MainActivity1> running = Robolectric.buildActivity(MainActivity1.class).setup();
        running.newIntent(tap);
        showsSport(running.get());
    }

    /** Offline the run fails; a feed with no headline is read. Neither posts anything. */
    @Test
    public void aRunWithNoHeadlineToReadPostsNothing() throws Exception {
        // Closing the proxy socket at once makes https requests fail instead of hanging, so the
        // run returns failure; restoreNetwork then clears the proxy for the rest of the test.
        loseNetwork().close();
        assertEquals(ListenableWorker.Result.failure(), runWorker());
        restoreNetwork();

        // A temp file holding an empty JSON array; its file URI stands in for url_a_la_une, so the
        // worker reads a well-formed feed with no entry.
        Path none = Files.write(Files.createTempFile("a_la_une", ".json"), "[]".getBytes());
        Resources resources = app.getResources();
        Resources emptyFeed = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public String getString(int id) {
                // Only url_a_la_une is redirected; every other string id falls through to the
                // app's resources.
                return id == R.string.url_a_la_une ? none.toUri().toString() : super.getString(id);
            }
        };
        // Success with nothing posted: an empty feed ends the run normally, unlike the offline
        // run.
        assertEquals(ListenableWorker.Result.success(), runWorker(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return emptyFeed;
            }
        }));
        assertEquals(0, notifications().size());
    }

    @Test
    public void alarmReceiverPostsTheNewHeadlineOnce() {
        new AlarmReceiver().onReceive(app, new Intent());
        // onReceive returns before the notification exists, so the test polls until exactly one is
        // posted.
        idleUntil(() -> notifications().size() == 1);
        Notification notification = notifications().getNotification(0);
        assertEquals(app.getString(R.string.message_notif) + " Sport", notification.extras.getString(Notification.EXTRA_TEXT));
        // The section name travels as the NotifCategory extra of the intent the notification
        // opens.
        assertEquals("Sport", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("NotifCategory"));
        app.getSystemService(NotificationManager.class).cancel(0); // the user dismisses it
        new AlarmReceiver().onReceive(app, new Intent());
        // A second receipt posts nothing to wait for, so the test waits for the receiver's Already
        // Read log under tag TAG before asserting that the count is 0.
        idleUntil(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.contains("Already Read")));
        assertEquals(0, notifications().size());
    }

    /** displayView(String): the first matching group wins, in the order national, international, chronicle, sport. */
    @Test
    public void categoriesOpenTheirSection() {
        MainActivity1 activity = launch();
        // Each pair is a category and its expected title, and the category is the assert message.
        // International News lands in the national section because that group is checked first.
        // Culture matches no group and gets the home title.
        String[][] cases = {
                {"Tunisie", "Actualités Tunisie"}, {"Economie", "Actualités Tunisie"}, {"Politique", "Actualités Tunisie"},
                {"News", "Actualités Tunisie"}, {"وطنية", "Actualités Tunisie"}, {"International News", "Actualités Tunisie"},
                {"Faits divers", "Actualités divers"}, {"Internationale", "Actualités divers"}, {"دولية", "Actualités divers"},
                {"Chroniques", "Chroniques"}, {"Sport", "Sport"}, {"رياضة", "Sport"}, {"Culture", "Accueil"}};
        for (String[] c : cases) {
            activity.displayView(c[0]);
            assertEquals(c[0], c[1], activity.getSupportActionBar().getTitle());
        }
    }
}
