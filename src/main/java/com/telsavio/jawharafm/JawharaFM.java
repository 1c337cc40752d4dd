/*
 * Holds process-wide state that several screens share: the current article, an audio command
 * string, the ExoPlayer instance, a menu item, flags and per-section counters. onCreate sets
 * AdColony GDPR options and then initializes Mobile Ads. The sharedPreferences and radioViewModel
 * fields are only filled once an activity calls initialize, so code that reads them depends on
 * that call having happened. setMp attaches an MPEventListener that copies the player's buffering
 * and playing state into the RadioViewModel of the given activity, where the UI can observe it.
 * getDefaultTracker lazily creates one analytics Tracker that is then reused.
 */
package com.telsavio.jawharafm;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.multidex.MultiDexApplication;

import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.data.RadioViewModel;
import com.telsavio.jawharafm.entity.Article;

public class JawharaFM extends MultiDexApplication {

    public static final String MyPREFERENCES = "JAwharaPrefs" ;
    private Tracker mTracker;
    public Context GLOBAL_APP_CONTEXT;
    public String audio;
    private static final String AUDIO = "audio";
    Article article;

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application object itself is stored, so this context outlives any single activity.
        GLOBAL_APP_CONTEXT = this;
        // The consent flag and the consent value "1" are placed on the shared AdColony options
        // before the MobileAds.initialize call below, so they are already set when initialization
        // runs.
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setPrivacyFrameworkRequired(
                "GDPR", true);

        appOptions.setPrivacyConsentString(
                "GDPR", "1");
        MobileAds.initialize(GLOBAL_APP_CONTEXT, "ADMOB_APP_ID_PLACEHOLDER");

    }

    boolean mBound = false;
    public ExoPlayer mp;
    FragmentActivity mActivity;
    RadioViewModel radioViewModel;
    SharedPreferences sharedPreferences;
    /**
     * Each counter is an int field and so starts at 0; this class keeps the values in memory only
     * and never writes them to sharedPreferences.
     */
    int firstVisInter, firstVisTunisie, firstVisMicro, firstVisMillekher, firstVisEchri,
    firstVisEco, firstVisRevuePresse, firstVisBusNews, firstVisGoal, firstVisSportNews,
            firstVisJawharaNews, firstVisFaitDiv, firstVisPolitica, firstVisCarte,
            firstVisChroni, firstVisPeople, firstVisCaric, firstVisCulture,
            firstVisAgenda, firstVisHighTech, firstVisPolitique, firstVisJournalInf;
    boolean exited, playWhenCall;
    MenuItem playItem;
    boolean pass;

    /**
     * Each call replaces the stored activity, reopens the private preferences file named by
     * MyPREFERENCES, and fetches the RadioViewModel scoped to that activity.
     */
    public void initialize(FragmentActivity activity) {
        this.mActivity = activity;

        sharedPreferences = activity.getSharedPreferences
                (MyPREFERENCES, Context.MODE_PRIVATE);
        radioViewModel = ViewModelProviders.of(activity).get(RadioViewModel.class);

    }

    public int getFirstVisJournalInf() {
        return firstVisJournalInf;
    }

    public void setFirstVisJournalInf(int firstVisJournalInf) {
        this.firstVisJournalInf = firstVisJournalInf;
    }

    public int getFirstVisPolitica() {
        return firstVisPolitica;
    }

    public void setFirstVisPolitica(int firstVisPolitica) {
        this.firstVisPolitica = firstVisPolitica;
    }

    public int getFirstVisBusNews() {
        return firstVisBusNews;
    }

    public void setFirstVisBusNews(int firstVisBusNews) {
        this.firstVisBusNews = firstVisBusNews;
    }

    public int getFirstVisRevuePresse() {
        return firstVisRevuePresse;
    }

    public void setFirstVisRevuePresse(int firstVisRevuePresse) {
        this.firstVisRevuePresse = firstVisRevuePresse;
    }

    public int getFirstVisEchri() {
        return firstVisEchri;
    }

    public void setFirstVisEchri(int firstVisEchri) {
        this.firstVisEchri = firstVisEchri;
    }

    public int getFirstVisMillekher() {
        return firstVisMillekher;
    }

    public void setFirstVisMillekher(int firstVisMillekher) {
        this.firstVisMillekher = firstVisMillekher;
    }

    public int getFirstVisMicro() {
        return firstVisMicro;
    }

    public void setFirstVisMicro(int firstVisMicro) {
        this.firstVisMicro = firstVisMicro;
    }

    public boolean isExited() {
        return exited;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

    public boolean isPlayWhenCall() {
        return playWhenCall;
    }

    public MenuItem getPlayItem() {
        return playItem;
    }

    public void setPlayItem(MenuItem playItem) {
        this.playItem = playItem;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    /**
     * synchronized so that two threads calling at the same time cannot both see null and create
     * two trackers; every later call returns the cached one.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("ANALYTICS_TRACKING_ID_PLACEHOLDER");
        }
        return mTracker;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public ExoPlayer getMp() {
        return mp;
    }

    /**
     * mp must be non-null, because addListener is called on it straight away. Each call adds one
     * more listener, so passing the same player twice makes every event update the view model
     * twice.
     */
    public void setMp(ExoPlayer mp, FragmentActivity activity) {
        this.mp = mp;
        this.mp.addListener(new MPEventListener(activity));
    }

    /**
     * An inner class, so changeProgress reads the outer mp field at event time rather than the
     * player that raised the event; after setMp swaps players, an old listener reports the new
     * player's state.
     */
    public class MPEventListener implements Player.EventListener {
        RadioViewModel radioViewModel;
        /**
         * The view model is scoped to the activity passed here, which need not be the activity
         * given to initialize.
         */
        public MPEventListener(FragmentActivity activity) {
            radioViewModel = ViewModelProviders.of(activity).get(RadioViewModel.class);
        }

        /**
         * Maps the player to two flags: buffering gives isBuffering and isPlaying both true,
         * actively playing gives false and true, anything else, such as paused or idle, gives both
         * false. With no player set, nothing is updated.
         */
        public void changeProgress() {
            if (mp != null) {
                // Buffering is tested first because ExoPlayer's isPlaying() is false while
                // buffering; with the opposite order, a loading stream would be shown as stopped.
                if (mp.getPlaybackState() == Player.STATE_BUFFERING) {
                    radioViewModel.setIsBuffering(true);
                    radioViewModel.setIsPlaying(true);
                }
                else if (mp.isPlaying()) {
                    radioViewModel.setIsBuffering(false);
                    radioViewModel.setIsPlaying(true);
                }
                else {
                    radioViewModel.setIsBuffering(false);
                    radioViewModel.setIsPlaying(false);
                }
            }
        }

        /**
         * Every callback ignores its arguments and rereads the player, so the flags always follow
         * the player's current state, even after an error.
         */
        @Override
        public void onLoadingChanged(boolean isLoading) {
            changeProgress();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            changeProgress();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            changeProgress();
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            changeProgress();
        }
    }

}
