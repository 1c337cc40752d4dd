/*
 * Checks a news feed when the alarm broadcast arrives and posts a notification when its top entry
 * has changed. onReceive caches the notification manager and starts ArticlesParserTask on the
 * thread pool. The task reads a JSON array of Journal from the url_a_la_une string resource off
 * the main thread. Then onPostExecute compares the first entry's getTitre with the title saved
 * under "lastLinkAlaUne" in the "NOTIFICATION" preferences and calls deliverNotification only when
 * they differ. onReceive must run before the task, because deliverNotification uses the manager it
 * stores.
 */
package com.telsavio.jawharafm.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;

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

public class AlarmReceiver extends BroadcastReceiver {

    private static final String PRIMARY_CHANNEL_ID = "primary_notification_channel";
    /**
     * Used both as the notification id and as the PendingIntent request code, so each new
     * notification replaces the previous one and reuses the same PendingIntent.
     */
    private static final int NOTIFICATION_ID = 0;

    private NotificationManager mNotificationManager;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    ArrayList<Article> articles;
    Article currentRssItem;
    String lastLinkTun;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because deliverNotification reads it later, from onPostExecute on the
        // main thread.
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        sharedPreferences = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        lastLinkTun = sharedPreferences.getString("lastLinkTun", "");
        // The thread pool lets this run alongside other AsyncTasks instead of queuing on the
        // serial default executor; the context is handed over as params[0].
        new ArticlesParserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    class ArticlesParserTask extends AsyncTask<Object, List<Journal>, List<Journal>> {

        private Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Journal> doInBackground(Object... params) {

            // Stored in the task so that onPostExecute, which gets only the result list, can reach
            // preferences and resources.
            context = (Context) params[0];
            URL urlsTun = null;
            try {
                // A malformed URL leaves urlsTun null, and the null reader check below turns that
                // into an empty list.
                urlsTun = new URL(context.getString(R.string.url_a_la_une));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            InputStreamReader streamReader = null;
            if (urlsTun != null) {
                try {
                    // A failed connection leaves streamReader null, which the next check handles
                    // the same way as a bad URL.
                    streamReader = new InputStreamReader(urlsTun.openStream(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Nothing could be fetched
            if (streamReader == null) {
                return new ArrayList<>();
            }

            // The whole response must be one JSON array; each element becomes a Journal.
            Journal[] journals = new GsonBuilder().disableHtmlEscaping().create().fromJson(streamReader, Journal[].class);
            return Arrays.asList(journals);
        }

        @Override
        protected void onPostExecute(List<Journal> journalList) {

            Log.d("TAG", "onPostExecute: " + journalList.size());
            // An empty list, from a failed fetch or an empty feed, ends here without touching
            // preferences or posting.
            if (journalList.isEmpty()) {
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);

            // On the first run nothing is saved, so any title other than the default counts as
            // new.
            if (!sharedPreferences.getString("lastLinkAlaUne", "").equals(journalList.get(0).getTitre())) {

                SharedPreferences.Editor editor = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit();
                // The new title is saved before posting, so a later check that finds the same top
                // title posts nothing.
                editor.putString("lastLinkAlaUne", journalList.get(0).getTitre()).apply();

                // The text is message_notif, a space, then the entry's getRubrique; that same
                // value also goes into the notification as its category extra.
                deliverNotification(context, context.getString(R.string.message_notif) + " " +
                        journalList.get(0).getRubrique(), journalList.get(0).getRubrique());
            } else {
                // An unchanged top title was already notified: nothing is posted again.
                Log.d("TAG", "onPostExecute: Already Read all New Articles !!!!");
            }
        }
    }

    private void deliverNotification(Context context, String message, String category) {
        Intent intent = new Intent(context, MainActivity1.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("NotifCategory",category);
        // With request code 0 and FLAG_UPDATE_CURRENT, the existing PendingIntent is reused and
        // its "NotifCategory" extra is overwritten with the latest value.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // No channel is created in this class; NewArticleWorker creates one under the same
        // PRIMARY_CHANNEL_ID.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, PRIMARY_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_baseline_article_24)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(message)
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_ALL);

        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }

}
