/*
 * Plays an audio link through the PlayerManager singleton as a foreground service with a media
 * notification, and pauses playback during phone calls. onStartCommand plays the "link" extra and
 * passes any intent action to RadioActionReceiver. It then posts the foreground notification,
 * registers the call listener and publishes itself in the static playerService.
 * RadioActionReceiver handles Play, Pause and Stop through playerService. On Android O and later
 * the notification buttons broadcast to it; earlier, they start this service again with the
 * action. The state these paths share is static: link, lastLink, the paused position length,
 * lastState and mPlayerManager.
 */
package com.telsavio.jawharafm.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.utils.NetworkUtils;
import com.telsavio.jawharafm.utils.PlayerListener;
import com.telsavio.jawharafm.utils.PlayerManager;

public class PlayerService extends Service {

    /**
     * Null until the first start command ends, so actions that arrive before then are ignored.
     */
    private static PlayerService playerService;
    /**
     * Set by startPlayer. isPlayerBuffering, getExoPlayer and
     * resumePlayerWhenNetConnectionAvailable use it without a null check, so they need startPlayer
     * to have run first.
     */
    private static PlayerManager mPlayerManager;
    /**
     * Starts at 0, which is CALL_STATE_IDLE, so an idle report before any call counts as no
     * change.
     */
    private static int lastState;
    private final IBinder mBinder = new LocalBinder();
    /**
     * The one call listener of this service, registered at its first start command and removed in
     * onDestroy.
     */
    private MyPhoneStateListener phoneStateListener;
    /**
     * The link handed to startPlayer; Play without a saved position and the end of a paused call
     * both restart it.
     */
    static String link;
    /**
     * Refreshed from preferences on each pause; Play resumes from it only when it contains "mp3"
     * and a position was saved.
     */
    static String lastLink = "";
    /**
     * The playback position in milliseconds that pausePlayer saves; zero means no position has
     * been saved yet.
     */
    static long length;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the system delivers a null intent, which both checks skip.
        if (intent != null && intent.getExtras() != null) {
            // If extras exist without "link", link becomes null and nothing starts.
            link = intent.getExtras().getString("link");
            if (link != null) {
                startPlayer(link);
            }
        }
        // Before O the notification's Play and Pause start this service with their action.
        if (intent != null && intent.getAction() != null) {
            // The action is handled by calling onReceive directly, with the service as context.
            // playerService is assigned only afterwards, so on the very first start the action
            // finds it null and does nothing.
            new RadioActionReceiver().onReceive(this, intent);
        }
        // Runs on every start command, so the foreground notification is rebuilt and posted again
        // each time.
        pushServiceToForeground();
        initializePhoneStateListener();
        playerService = this;
        // START_STICKY asks the system to recreate the service after it is killed, with the null
        // intent handled above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the LocalBinder and call getService to reach this instance directly.
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // LISTEN_NONE unregisters the call listener, so a destroyed service no longer receives
        // call events.
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }

    public void pushServiceToForeground() {
        startForegroundService();
    }

    private void startForegroundService() {
        Log.d("TAG_FOREGROUND_SERVICE", "Start foreground service.");

        // From O the notification is built in createNotificationChannel; the branch below is used
        // only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_service";
            String channelName = "My Background Service";
            createNotificationChannel(channelId, channelName);
        } else {


            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            // Channel ids are ignored below O, so the empty id has no effect on this path.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "");

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle("Music player implemented by foreground service.");
            bigTextStyle.bigText("Android foreground service is a android service which can run in foreground always, it can be controlled by user via notification.");
            builder.setStyle(bigTextStyle);

            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher);
            Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jawhara_logo_notif);
            builder.setLargeIcon(largeIconBitmap);
            // Make the notification max priority.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Make head-up notification.
            builder.setFullScreenIntent(pendingIntent, true);

            // Add Play button intent in notification.
            Intent playIntent = new Intent(this, PlayerService.class);
            playIntent.setAction("com.telsavio.jawharafm.ACTION_PLAY");
            // Both service PendingIntents use request code 0, but their different actions keep
            // them distinct.
            PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);
            NotificationCompat.Action playAction = new NotificationCompat.Action(android.R.drawable.ic_media_play, "Play", pendingPlayIntent);
            builder.addAction(playAction);

            // Add Pause button intent in notification.
            Intent pauseIntent = new Intent(this, PlayerService.class);
            pauseIntent.setAction("com.telsavio.jawharafm.ACTION_PAUSE");
            PendingIntent pendingPauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
            NotificationCompat.Action pauseAction = new NotificationCompat.Action(android.R.drawable.ic_media_pause, "Pause", pendingPauseIntent);
            builder.addAction(pauseAction);

            Notification notification = builder.build();
            // Id 1 is the same id the O path uses.
            startForeground(1, notification);
        }
    }

    /**
     * Besides registering the channel, this builds the media notification, posts it and starts the
     * foreground state.
     */
    private void createNotificationChannel(String channelId, String channelName) {
        Intent resultIntent = new Intent(this, MainActivity1.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        // TaskStackBuilder gives the tap a back stack made from MainActivity1's declared parents.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        // Each action has its own request code and action string, so the three broadcasts stay
        // separate PendingIntents.
        PendingIntent playPendingIntent = getPendingIntentAction(this, 204, "com.telsavio.jawharafm.ACTION_PLAY");
        PendingIntent pausePendingIntent = getPendingIntentAction(this, 203, "com.telsavio.jawharafm.ACTION_PAUSE");
        PendingIntent stopPendingIntent = getPendingIntentAction(this, 201, "com.telsavio.jawharafm.ACTION_STOP");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder ncBuilder = new NotificationCompat.Builder(this, channelId);
        // Buttons appear in the order they are added: stop, play, pause.
        ncBuilder.addAction(R.drawable.stop_audio, this.getString(R.string.stop), stopPendingIntent);
        ncBuilder.addAction(R.drawable.play_audio, this.getString(R.string.play), playPendingIntent);
        ncBuilder.addAction(R.drawable.stop_audio, this.getString(R.string.pause), pausePendingIntent);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.jawhara_logo_notif);
        ncBuilder.setContentTitle(NotificationUtils.RADIO_CHANNEL_NAME);
        ncBuilder.setSmallIcon(R.drawable.jawhara_logo_notif);
        ncBuilder.setColor(this.getResources().getColor(R.color.colorAccent));
        ncBuilder.setLargeIcon(icon);
        ncBuilder.setOngoing(true);
        ncBuilder.setContentIntent(resultPendingIntent);
        Notification notification = ncBuilder.build();
        // These flags are set only on this built instance, the one passed to startForeground
        // below.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        NotificationManagerCompat.from(this).notify(1, ncBuilder.build());

        // Uses the same id 1 as the notify call above, so the foreground notification takes that
        // slot.
        startForeground(1, notification);
    }


    private static PendingIntent getPendingIntentAction(Context context, int requestCode, String action) {
        Intent intent = new Intent(context, RadioActionReceiver.class);
        intent.setAction(action);

        // The intent names RadioActionReceiver explicitly, so the broadcast goes only to that
        // receiver.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * It is static so the system can create it for a broadcast; it reaches the service only
     * through playerService.
     */
    public static class RadioActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String intentAction = intent.getAction();
            if (intentAction != null) {

                //Handle the actions
                switch (intentAction) {

                    case "com.telsavio.jawharafm.ACTION_PLAY":
                        if (playerService != null) {
                            // Resume path: for example, a pause at 90000 ms on a link containing
                            // "mp3" restarts lastLink and seeks to 90000. Otherwise link is
                            // started from the beginning.
                            if (length != 0 && lastLink.contains("mp3")) {
                                playerService.startPlayer(lastLink);
                                getExoPlayer().seekTo(length);
                            } else {
                                if (link != null) {
                                    playerService.startPlayer(link);
                                }
                            }
                        }
                        break;

                    case "com.telsavio.jawharafm.ACTION_PAUSE":
                        if (playerService != null) {
                            // pausePlayer also saves the position that a later Play uses.
                            playerService.pausePlayer();
                        }
                        break;

                    case "com.telsavio.jawharafm.ACTION_STOP":
                        if (playerService != null) {
                            playerService.stopPlayer();
                            // stopSelf leads to onDestroy, which removes the call listener and the
                            // notification.
                            playerService.stopSelf();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each call passes a new listener to the singleton; its callbacks only rebroadcast the state
     * names through NetworkUtils.
     */
    public void startPlayer(String mediaLink) {

        // The link played is kept for the notification's Play and the end of a phone call.
        link = mediaLink;
        mPlayerManager = PlayerManager.getInstance();
        mPlayerManager.startExoPlayer(getApplicationContext(), new PlayerListener() {

            @Override
            public void onStartPlaying() {
                NetworkUtils.sendBroadCastMessages(getApplicationContext(), "onStartPlaying");
            }

            @Override
            public void onPlayerPause() {
                NetworkUtils.sendBroadCastMessages(getApplicationContext(), "onPlayerPause");
                // With no "lastLink" stored, the default contains no "mp3", so the next Play
                // starts link again.
                lastLink = getSharedPreferences("NOTIFICATION", MODE_PRIVATE).getString("lastLink", "");
            }

            @Override
            public void onPlayerStop() {
                NetworkUtils.sendBroadCastMessages(getApplicationContext(), "onPlayerStop");
            }

            @Override
            public void onPlayerError() {
                NetworkUtils.sendBroadCastMessages(getApplicationContext(), "onPlayerError");
            }

        }, mediaLink);
    }

    public void pausePlayer() {
        if (mPlayerManager != null) {
            mPlayerManager.pauseExoPlayer();
            if (mPlayerManager.getExoPlayer() != null) {
                // getCurrentPosition gives milliseconds, the unit that seekTo in the Play case
                // expects.
                length = mPlayerManager.getExoPlayer().getCurrentPosition();
            }
        }
    }

    public void resumePlayerWhenNetConnectionAvailable(String mediaLink) {
        mPlayerManager.resumeExoPlayerWhenNetConnectionAvailable(getApplicationContext(), mediaLink);
    }


    public void stopPlayer() {
        if (mPlayerManager != null) {
            mPlayerManager.stopExoPlayer();
        }
    }


    public boolean isPlayerPlaying() {
        // Returns false before any startPlayer has set the manager, so the call listener does not
        // pause in that case.
        if (mPlayerManager != null) {
            return mPlayerManager.isExoPlayerPlaying();
        }
        return false;
    }

    public boolean isPlayerBuffering() {
        return mPlayerManager.isExoPlayerBuffering();
    }

    public static SimpleExoPlayer getExoPlayer() {
        return mPlayerManager.getExoPlayer();
    }

    /**
     * Initializing the phone listener.
     */
    private void initializePhoneStateListener() {
        // The null check keeps one listener registered even though onStartCommand calls this on
        // every start.
        if (phoneStateListener == null) {
            phoneStateListener = new MyPhoneStateListener();
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public class MyPhoneStateListener extends PhoneStateListener {
        /** Whether the current call paused the playback, which its end then resumes. */
        private boolean pausedByCall;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            int currentState = state;
            // Repeated reports of the same state are ignored; lastState is static, so it outlives
            // this listener instance.
            if (lastState == currentState) {
                return;
            }
            switch (currentState) {
                // Example: ringing while playing pauses and sets the flag. Going off hook then
                // finds nothing playing and leaves the flag set. Idle then restarts link.
                case TelephonyManager.CALL_STATE_RINGING: {
                    if (isPlayerPlaying()) {
                        pausePlayer();
                        pausedByCall = true;
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (isPlayerPlaying()) {
                        pausePlayer();
                        pausedByCall = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Restarts link, not the saved position, and only when the call paused it and
                    // nothing is playing. This also happens when a ringing call ends unanswered.
                    if (pausedByCall && !isPlayerPlaying() && link != null) {
                        startPlayer(link);
                    }
                    // Cleared on every idle, so a later call resumes only if it paused playback
                    // itself.
                    pausedByCall = false;
                    break;
                default:
                    break;
            }
            // Recorded after handling, so the next callback is compared against this state.
            lastState = currentState;
        }
    }
}
