/*
 * Does the same top-entry check as AlarmReceiver, but as a WorkManager job that runs synchronously
 * on the worker's background thread. doWork waits five seconds, then fetches the JSON array of
 * Journal from url_a_la_une. It compares the first entry's getTitre with "lastLinkAlaUne" in the
 * "NOTIFICATION" preferences. On a change it saves the new title and calls deliverNotification,
 * which creates the channel and then posts. The preference key, channel id and notification id 0
 * are the same as in AlarmReceiver. So a title either class saves stops the other from repeating
 * it, and their notifications replace each other.
 */
package com.telsavio.jawharafm.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.GsonBuilder;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.entity.Article;
import com.telsavio.jawharafm.entity.Journal;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewArticleWorker extends Worker {

    /**
     * Matches AlarmReceiver's channel id, so both post into the channel that
     * createNotificationChannel registers.
     */
    private static final String PRIMARY_CHANNEL_ID = "primary_notification_channel";
    private static final int NOTIFICATION_ID = 0;
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_OUTPUT_MESSAGE = "output_message";

    private NotificationManager mNotificationManager;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    ArrayList<Article> articles;
    Article currentRssItem;
    String lastLinkTun;

    public NewArticleWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        try {
            // Holds the run for five seconds before fetching. An interruption is only logged, and
            // the work goes on.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Context context = getApplicationContext();
        // createNotificationChannel reassigns this field before it is used, so deliverNotification
        // does not depend on this lookup.
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Log.d("TAG", "onReceive: notif à la une !!!!! every 15min");
        sharedPreferences = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        lastLinkTun = sharedPreferences.getString("lastLinkTun", "");


        URL urlsTun = null;

        try {
            // A malformed URL leaves urlsTun null, which ends in Result.failure below.
            urlsTun = new URL(context.getString(R.string.url_a_la_une));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        InputStreamReader streamReader = null;
        if (urlsTun != null) {
            try {
                // An unreachable server or an offline device leaves streamReader null.
                streamReader = new InputStreamReader(urlsTun.openStream(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Nothing could be fetched: the run failed, and the next period tries again.
        if (streamReader == null) {
            return Result.failure();
        }

        // The response must be a single JSON array; each element becomes a Journal.
        Journal[] journals = new GsonBuilder().disableHtmlEscaping().create().fromJson(streamReader, Journal[].class);
        // Arrays.asList wraps the parsed array without copying, so the list's size is the number
        // of entries the feed returned.
        List<Journal> journalList = Arrays.asList(journals);
        // An empty feed has no headline to announce.
        if (journalList.isEmpty()) {
            return Result.success();
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);

        // With nothing saved yet, the default never matches a non-empty title, so the first
        // successful run notifies.
        if (!sharedPreferences.getString("lastLinkAlaUne", "").equals(journalList.get(0).getTitre())) {
            SharedPreferences.Editor editor = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit();
            // The title is saved before posting, so the next run that sees the same top title only
            // logs.
            editor.putString("lastLinkAlaUne", journalList.get(0).getTitre()).apply();

            // The message is message_notif, a space and the entry's getRubrique; the same value
            // becomes the "NotifCategory" extra that MainActivity1 receives.
            deliverNotification(context, context.getString(R.string.message_notif) + " " +
                    journalList.get(0).getRubrique(), journalList.get(0).getRubrique());
        } else {
            Log.d("TAG", "onPostExecute: Already Read all New Articles !!!!");
        }
        // Returns success in both branches once the feed was read, so WorkManager never retries a
        // run that found nothing new.
        return Result.success();
    }


    private void deliverNotification(Context context, String message, String category) {

        // On Android O and later a notification needs its channel, so the channel is created
        // first. Doing this on every call is harmless, because creating a channel whose id already
        // exists does not reset its importance.
        createNotificationChannel(context);
        Intent intent = new Intent(context, MainActivity1.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("NotifCategory", category);
        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
        // category extra is replaced by the newest one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, PRIMARY_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_baseline_article_24)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(message)
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_ALL);

        // Id 0 is the one AlarmReceiver uses, so this replaces any notification either class
        // posted before.
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Below Android O this only fetches the manager, because channels exist only from API 26.
     */
    public void createNotificationChannel(Context context) {
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel
                    (PRIMARY_CHANNEL_ID, "Stand up notification",
                            NotificationManager.IMPORTANCE_HIGH);
            // Lights, colour and vibration are fixed when the channel is first created; later
            // calls with the same id do not change them.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setDescription("Notifies every 15 minutes to stand up and walk");
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
