/*
 * Exercises the radio through PlayerService and Home. Station cards and the toolbar item start,
 * swap and pause streams while their icons follow. The notification's actions and direct
 * ACTION_PAUSE or ACTION_PLAY starts control the player, and a lost network or a phone call pauses
 * it. Home's teardown must release its receivers and binding. Helpers compare drawables by
 * constant state and wrap the launch-and-first-tap sequence most tests begin with. The last tests
 * check PlayerManager's broadcast statuses and NetworkUtils' connectivity codes without the UI.
 */
package com.telsavio.jawharafm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.utils.NetworkUtils;
import com.telsavio.jawharafm.utils.PlayerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The radio: Home's cards, the toolbar item, the notification, the network and phone calls. */
public class RadioTest extends PlayerTestBase {

    /**
     * Set by tapFirstCard; the card and toolbar helpers read it, so they work only after that
     * call.
     */
    private MainActivity1 activity;

    /**
     * Stream links come from string resources, so each check compares against what the app reads
     * from the same id.
     */
    private String url(int id) {
        return app.getString(id);
    }

    /**
     * Drawables are compared by constant state, which drawables loaded from the same resource
     * share while being distinct objects; a null drawable never matches.
     */
    private boolean shows(Drawable drawable, int res) {
        return drawable != null && drawable.getConstantState() == app.getDrawable(res).getConstantState();
    }

    private boolean cardShows(int image, int res) {
        return shows(activity.<ImageView>findViewById(image).getDrawable(), res);
    }

    /**
     * Reads the icon of the action_play_stream item from the toolbar's menu.
     */
    private boolean toolbarShows(int res) {
        return shows(activity.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.action_play_stream).getIcon(), res);
    }

    /** Launches Home and taps a station's card, with Android's part for the service. */
    private void tapFirstCard(int card, int stream) {
        // The service controller exists before Home launches, and the card's recorded start is
        // delivered before waiting, the order the other player tests also follow.
        service = providePlayerService();
        activity = launch();
        activity.findViewById(card).performClick();
        deliverServiceStart();
        plays(url(stream));
    }

    @Test
    public void cardsPlayTheirStationSwapIconsAndPause() {
        tapFirstCard(R.id.card_view_stream2, R.string.stream_audio_tounsi);
        assertTrue(cardShows(R.id.playTounsi, R.drawable.pause_audio));
        assertTrue(toolbarShows(R.drawable.pause_audio_bar));

        // Tapping another card while one plays switches station: the new card shows pause and the
        // previous one goes back to play.
        activity.findViewById(R.id.card_view_stream1).performClick();
        plays(url(R.string.stream_audio));
        assertTrue(cardShows(R.id.playJawhara, R.drawable.pause_audio));
        assertTrue(cardShows(R.id.playTounsi, R.drawable.play_audio));

        // A second tap on the playing card pauses instead of restarting, and the toolbar icon
        // follows.
        activity.findViewById(R.id.card_view_stream1).performClick();
        pauses();
        assertTrue(cardShows(R.id.playJawhara, R.drawable.play_audio));
        assertTrue(toolbarShows(R.drawable.play_audio_bar));

        // The player is captured before switching, since after the switch the service's getter may
        // return a different one.
        SimpleExoPlayer paused = PlayerService.getExoPlayer();
        activity.findViewById(R.id.card_view_stream2).performClick();
        plays(url(R.string.stream_audio_tounsi));
        assertEquals(Player.STATE_IDLE, paused.getPlaybackState()); // released, not kept prepared
    }

    @Test
    public void toolbarItemResumesTheLastChosenStationAndPauses() {
        tapFirstCard(R.id.card_view_stream4, R.string.stream_audio_clubbing);
        // This second tap on the same card pauses, so the toolbar item must then resume the
        // clubbing stream, the last one chosen.
        activity.findViewById(R.id.card_view_stream4).performClick();
        pauses();

        shadowOf(activity).clickMenuItem(R.id.action_play_stream);
        plays(url(R.string.stream_audio_clubbing));
        assertTrue(toolbarShows(R.drawable.pause_audio_bar));

        shadowOf(activity).clickMenuItem(R.id.action_play_stream);
        pauses();
        assertTrue(toolbarShows(R.drawable.play_audio_bar));
    }

    @Test
    public void notificationButtonsPauseResumeAndStop() throws Exception {
        tapFirstCard(R.id.card_view_stream3, R.string.stream_audio_gold);
        // Robolectric keeps posted notifications by id; the service's notification is taken from
        // id 1, and its actions are read by index as stop, play and pause.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        Notification.Action stop = notification.actions[0], play = notification.actions[1], pause = notification.actions[2];

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the user listens for 30 s
        // Sending an action's PendingIntent acts as a tap on that notification button.
        pause.actionIntent.send();
        pauses();
        play.actionIntent.send();
        plays(url(R.string.stream_audio_gold));
        // A position of at least 30 000 ms shows that the pause kept the stream's place through
        // the resume.
        assertTrue(PlayerService.getExoPlayer().getCurrentPosition() >= 30_000);

        // Before O the same buttons start the service with their action.
        service.withIntent(new Intent(app, PlayerService.class).setAction("com.telsavio.jawharafm.ACTION_PAUSE")).startCommand(0, 2);
        pauses();
        // Start ids 2 and 3 follow the 1 used by deliverServiceStart, numbering successive starts
        // in order.
        service.withIntent(new Intent(app, PlayerService.class).setAction("com.telsavio.jawharafm.ACTION_PLAY")).startCommand(0, 3);
        plays(url(R.string.stream_audio_gold));

        stop.actionIntent.send();
        // Stop clears PlayerManager's player rather than pausing it; the wait covers its arrival
        // through the looper, and a toast then confirms the stop.
        idleUntil(() -> PlayerManager.getInstance().getExoPlayer() == null);
        assertFalse(playing());
        assertEquals("Radio stopped playing!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void losingTheNetworkPausesAndShowsTheSnackbar() {
        tapFirstCard(R.id.card_view_stream1, R.string.stream_audio);
        // The active network becomes a disconnected Wi-Fi one, and the CONNECTIVITY_ACTION
        // broadcast that follows is what a registered receiver reacts to.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pauses();
        // showing searches the window's shown TextViews for the connexion_prob text, which is the
        // snackbar's message.
        assertTrue(showing(activity, app.getString(R.string.connexion_prob)));
    }

    @Test
    public void aPhoneCallPausesAndItsEndResumesTheStationPlayed() {
        tapFirstCard(R.id.card_view_stream5, R.string.stream_audio_hit);
        // A second station plays before the call, so the end of the call must resume this last one
        // and not the first.
        activity.findViewById(R.id.card_view_stream2).performClick();
        plays(url(R.string.stream_audio_tounsi));

        // The TelephonyManager is taken from the service's own context, where the call listener is
        // counted and its state is set.
        TelephonyManager phone = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "21612345678");
        pauses();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        plays(url(R.string.stream_audio_tounsi));
    }

    /** A call's end resumes only what the call paused; the service listens once, until it ends. */
    @Test
    public void aCallEndResumesOnlyWhatItPausedAndTheServiceListensOnceUntilItEnds() {
        tapFirstCard(R.id.card_view_stream5, R.string.stream_audio_hit);
        // A further start must not add a second call listener, so the count stays at one.
        service.withIntent(new Intent(app, PlayerService.class)).startCommand(0, 2); // a further start
        TelephonyManager phone = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(1, callListeners(phone));

        // The user pauses before the call, so the call finds nothing playing, and its end must
        // leave playWhenReady false.
        activity.findViewById(R.id.card_view_stream5).performClick();
        pauses();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "21612345678");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        idle();
        assertFalse(PlayerService.getExoPlayer().getPlayWhenReady());

        // Destroying the service must remove its listener, leaving none for call state.
        service.destroy();
        assertEquals(0, callListeners(phone));
    }

    /**
     * Counts the shadow's listeners for LISTEN_CALL_STATE, reached by reflection; the result is
     * only iterable, so it is counted by walking it.
     */
    private static int callListeners(TelephonyManager phone) {
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(phone), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        int count = 0;
        for (Object listener : listeners) {
            count++;
        }
        return count;
    }

    /** Home destroyed lets go of its receivers and of the service, which plays on. */
    @Test
    public void homeDestroyedLetsGoOfItsReceiversAndTheService() {
        // Built through a controller rather than launch, so the test itself drives Home through
        // pause, stop and destroy.
        service = providePlayerService();
        ActivityController<MainActivity1> home = Robolectric.buildActivity(MainActivity1.class).setup();
        home.get().findViewById(R.id.card_view_stream1).performClick();
        deliverServiceStart();
        plays(url(R.string.stream_audio));

        home.pause().stop().destroy();
        // The binding is checked through Home's private mConnection, and no receiver still
        // registered may listen for CONNECTIVITY_ACTION.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(ReflectionHelpers.getField(home.get(), "mConnection")));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(receiver -> receiver.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
        // A stop status broadcast locally after Home is gone must produce no toast, and the
        // service, which nothing stopped, keeps playing.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("my_broad_cast_receiver").putExtra("STATUS", "onPlayerStop"));
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(playing());
    }

    /** PlayerManager's states through the service's player, and the status each change broadcasts. */
    @Test
    public void playerStatesAndTheirBroadcasts() {
        // Each STATUS extra broadcast on my_broad_cast_receiver is kept in order, so the last
        // entry is the latest status.
        List<String> statuses = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("STATUS"));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("my_broad_cast_receiver"));
        // The receiver is removed in finally because LocalBroadcastManager is a process-wide
        // singleton that would keep it for later tests, even after a failed assertion.
        try {
            service = providePlayerService();
            PlayerManager manager = PlayerManager.getInstance();
            service.get().startPlayer(url(R.string.stream_audio));
            plays(url(R.string.stream_audio));
            assertEquals("onStartPlaying", statuses.get(statuses.size() - 1));

            service.get().pausePlayer();
            pauses();
            // A second pause on a paused player must broadcast nothing, so onPlayerPause is
            // counted exactly once.
            service.get().pausePlayer();
            idle();
            assertEquals("onPlayerPause", statuses.get(statuses.size() - 1));
            assertEquals(1, statuses.stream().filter("onPlayerPause"::equals).count());

            // Stopping drops PlayerManager's player altogether and broadcasts onPlayerStop.
            service.get().stopPlayer();
            idle();
            assertNull(manager.getExoPlayer());
            assertEquals("onPlayerStop", statuses.get(statuses.size() - 1));

            // A link that cannot play must end in onPlayerError and leave the player not playing.
            service.get().startPlayer("https://station.test/streams/none.mp3");
            idleUntil(() -> statuses.contains("onPlayerError"));
            assertFalse(manager.isExoPlayerPlaying());
        } finally {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        }
    }

    @Test
    public void connectivityStatusIsZeroOnlyWithoutAConnectedNetwork() {
        // getConnectivityStatusInt must give 1 for connected Wi-Fi and 2 for connected mobile, and
        // 0 for a network still connecting or for no active network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, NetworkUtils.getConnectivityStatusInt(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, NetworkUtils.getConnectivityStatusInt(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertEquals(0, NetworkUtils.getConnectivityStatusInt(app));
        // A null active network, as on a device with no connection, also gives 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtils.getConnectivityStatusInt(app));
    }
}
