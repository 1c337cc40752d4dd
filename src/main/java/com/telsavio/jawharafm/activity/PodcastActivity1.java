package com.telsavio.jawharafm.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.data.RadioViewModel;
import com.telsavio.jawharafm.entity.Podcast;
import com.telsavio.jawharafm.services.PlayerService;
import com.telsavio.jawharafm.utils.Config;
import com.telsavio.jawharafm.utils.NetworkUtils;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.util.Arrays;
import java.util.List;

/**
 * Screen for a single podcast episode, passed as a Serializable "podcast" extra. The button
 * toggles between stopping and starting it through PlayerService.
 */
public class PodcastActivity1 extends AppCompatActivity {

    // Key pour sauvgarder et restaurer la position de lecture
    public static final String MyPREFERENCES = "JAwharaPrefs";
    public static final String LENGTH = "length";
    /**
     * Static, so the saved position outlives this activity instance and is shared by every
     * instance. This field is separate from the LENGTH preference.
     */
    private static long length;
    SharedPreferences sharedpreferences;

    TextView titre, desc;
    ImageView visualiseur;
    Podcast podcast;
    FloatingActionButton play;
    String linkPodcast;
    Context mContext;
    String lastLink;

    // Gestion du player radio service
    private PlayerService mService;
    private boolean mBound = false;

    // Player controls
    CircularProgressView progress;

    RadioViewModel radioViewModel;

    JawharaFM application;
    Tracker mTracker;

    int state = 0;
    String name = "Podcast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast);

        application = (JawharaFM) getApplication();
        mTracker = application.getDefaultTracker();

        // Init Sauvgarder et restaurer la longeur en mili second
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Initialiser les vues
        progress = findViewById(R.id.progress_view);

        AdView mAdView = findViewById(R.id.adViewPodcast);

        List<String> testDeviceIds = Arrays.asList("B56BADB5391CD1C482DFF7B52A4338CF", "3548AB1D919D5013B90EF710640738F8");
        RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
        configurationBuilder.setTestDeviceIds(testDeviceIds).build();

        RequestConfiguration requestConfiguration = configurationBuilder
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Init.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdColonyMediationAdapter.getAppOptions().setKeepScreenOn(true);

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdColonyAdapter.class,
                AdColonyBundleBuilder.build()).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        mAdView.loadAd(adRequest);
        mContext = this;

        // Récupérer l'article transmis
        Intent intent = getIntent();
        // The "podcast" extra is required: podcast is dereferenced right below without a null
        // check.
        if (intent != null && intent.getExtras() != null)
            podcast = (Podcast) intent.getExtras().getSerializable("podcast");

        visualiseur = findViewById(R.id.visualiseur_pod);
        titre = findViewById(R.id.titre_pod);
        desc = findViewById(R.id.desc_pod);
        play = findViewById(R.id.play_pod);

        titre.setText(podcast.getTitle());
        desc.setText(podcast.getDescription());

        radioViewModel = ViewModelProviders.of(this).get(RadioViewModel.class);
        // A podcast without a link keeps linkPodcast null; the play button then reports it.
        linkPodcast = podcast.getLink() == null ? null : podcast.getLink().replace("http://", "https://");

        // Re-binds to a service that is already running, so the button can stop playback started
        // earlier.
        if (Config.isPlayerServiceRunning(PodcastActivity1.this)) {
            Intent playerIntent = new Intent(PodcastActivity1.this, PlayerService.class);
            bindService(playerIntent, mConnection, Context.BIND_AUTO_CREATE);
        }

        // Gestion du control play
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Effectuer une action selon l'état
                if (mService != null && mService.isPlayerPlaying() && radioViewModel.getUrl().getValue() != null &&
                        radioViewModel.getUrl().getValue().equals(linkPodcast)) {

                    // enregistrer la position de la diffusion en miliseconde
                    // Position in milliseconds, kept so a later tap on the same link can seek back
                    // to it.
                    length = mService.getExoPlayer().getCurrentPosition();

                    // enregister le lien en attendant la reprise de la lecture
                    lastLink = linkPodcast;

                    mService.stopPlayer();
                    play.setIcon(R.drawable.play_audio_podcast);

                    // Send a tag event.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Podcast")
                            .setAction("Pause")
                            .build());

                } else {

                    if (podcast.getLink() != null) {

                        radioViewModel.setUrl(linkPodcast);
                        // Resumes only when a position was saved and lastLink is this link.
                        // lastLink is an instance field and is lost when the activity is
                        // recreated; the static length is not.
                        if (length != 0 && lastLink != null && lastLink.equals(linkPodcast)) {

                            startRadioPlayer(linkPodcast);

                            // Reached only after a stop on this link, and stopping required
                            // mService to be non-null.
                            mService.getExoPlayer().seekTo(length);

                        } else {
                            startRadioPlayer(linkPodcast);
                        }


                    } else {
                        // A missing link shows the progress view and an error toast, but the icon
                        // still switches to pause below.
                        progress.setVisibility(View.VISIBLE);
                        Toast.makeText(PodcastActivity1.this, getString(R.string.error_reading_link), Toast.LENGTH_SHORT).show();
                    }

                    play.setIcon(R.drawable.pause_audio);

                    // Send a tag event.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Podacst")
                            .setAction("Play")
                            .build());

                }

                // Sauvgarder le lien du podcast en cours de lecture
                SharedPreferences audioPref = getApplication().getSharedPreferences("NOTIFICATION", MODE_PRIVATE);
                SharedPreferences.Editor editor = audioPref.edit();
                editor.putString("lastLink", linkPodcast).apply();

                SharedPreferences preferences = getApplication().getSharedPreferences("NOTIFICATION", MODE_PRIVATE);
                String url = preferences.getString("lastLink", "");

            }
        });
    }

    /**
     * Starts playback of the given link. If no service is bound yet, the player
     * service is started explicitly and then bound; otherwise the bound service
     * plays the link directly.
     */
    protected void startRadioPlayer(String uri) {

        // A status of 0 is treated as no connection. A toast is shown and nothing is started.
        if (NetworkUtils.getConnectivityStatusInt(this) == 0) {
            Toast.makeText(this, getString(R.string.connexion_prob), Toast.LENGTH_LONG).show();
        } else {

            if (mService == null && !mBound) {

                // A freshly started service receives the link through the "link" extra. A bound
                // service receives it through startPlayer instead.
                Intent intent = new Intent(this, PlayerService.class);

                intent.putExtra("link", uri);

                // From API 26 a service started while the app may be in the background needs
                // startForegroundService. The service must then call startForeground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }

                // Bind to the service
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

            } else if (mService != null && mBound) {
                // Service already bound: play directly
                mService.startPlayer(uri);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // [START screen_view_hit]
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]

    }

    @Override
    protected void onDestroy() {
        // The binding ends with this screen; a started service keeps playing.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        super.onDestroy();
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Resets only the stored LENGTH preference. The static length field keeps its value.
        // commit writes synchronously.
        editor.putLong(LENGTH, 0);
        editor.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resumes playback of the given link once the network connection is available.
     */
    protected void resumeRadioPlayer(String uri) {

        if (mService != null) {
            mService.resumePlayerWhenNetConnectionAvailable(uri);
        }
    }

    /**
     * Pauses the player if the service is available.
     */
    protected void pauseRadioPlayer() {

        if (mService != null) {
            mService.pausePlayer();
        }
    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            /**
             * We've bound to PlayerService, cast the IBinder and get PlayerService instance.
             * So user can directly communicate through PlayerService as required.
             */
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            mService = binder.getService();

            // mBound and mService are set together here and cleared together below, so
            // startRadioPlayer sees them in step.
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // i.e. service crashed
            mBound = false;
            // Called only when the service process dies, not on unbindService.
            mService = null;
        }
    };
}
