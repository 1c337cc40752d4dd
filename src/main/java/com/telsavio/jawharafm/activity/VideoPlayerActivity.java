/*
 * Plays one YouTube video full screen above a banner ad and reports screen views and playback
 * events to the app's analytics tracker. onCreate sets up the window and the ad, reads a Videos
 * object from the intent's "video" extra, and then starts the player view's asynchronous
 * initialization with this activity as listener. A successful initialization loads the video's id
 * and attaches event tracking. A failure shows either a recovery dialog, whose return in
 * onActivityResult retries initialization, or an alert.
 */
package com.telsavio.jawharafm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.entity.Videos;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    /**
     * Request code given to the recovery dialog; onActivityResult compares against it to know the
     * dialog has returned, so both uses must share this value.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 10;
    private YouTubePlayerView youTubeView;
    /**
     * Filled in onCreate from the "video" extra and read in onInitializationSuccess for the
     * YouTube id; it stays null when the intent carries no extras.
     */
    private Videos video;
    /**
     * The application's shared tracker, used for screen views in onResume and for playback events.
     */
    Tracker mTracker;
    String name = "Video";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configure activity to be fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must stay after requestWindowFeature above, because the platform refuses window feature
        // requests once content has been set.
        setContentView(R.layout.activity_video_player);
        mTracker = ((JawharaFM) getApplication()).getDefaultTracker();

        youTubeView = findViewById(R.id.youtube_view);

        // retrieve the adView
        AdView mAdView = this.findViewById(R.id.adViewYoutube);
        // Check logcat output for the hashed device ID
        // to get test ads on a physical device.

        // Create a testdevice ID list
        List<String> ids = new ArrayList<String>();
        ids.add("B5486A4B98B1B90004E0FA581C5F809B");
        ids.add("35C5EA656C4093318420681428253D0F");

        // add the list and the child-directed tag to the request configuration
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        // Devices in this list receive test ads; setRequestConfiguration applies to every later
        // request, so it has to run before loadAd.
        builder.setTestDeviceIds(ids);
        MobileAds.setRequestConfiguration(builder
                .setTagForChildDirectedTreatment(
                        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build());

        // set the maximum rating allowed
        Bundle extraBundle = new Bundle();
        extraBundle.putString("max_ad_content_rating", "G");
        // set the ad options

        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setKeepScreenOn(true);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addNetworkExtrasBundle(AdColonyAdapter.class,
                AdColonyBundleBuilder.build());
        // Extras are keyed by adapter class, so the rating bundle reaches only the AdMob adapter
        // and the AdColony bundle only AdColony.
        adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extraBundle);
        AdRequest request = adBuilder.build();
        // load the banner ad
        mAdView.loadAd(request);

        // next get the selected video from the intent
        Intent intent = getIntent();
        // If the intent or its extras are missing, video is left unset.
        if (intent != null) {
            if (intent.getExtras() != null) {
                // The cast needs the sender to have stored a Serializable Videos under the key
                // "video".
                this.video = (Videos) intent.getExtras()
                        .getSerializable("video");
            }
        }
        // Returns before the player is ready; the outcome arrives later through
        // onInitializationSuccess or onInitializationFailure.
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInitializationSuccess(Provider provider,
                                        final YouTubePlayer player, boolean wasRestored) {
        // When wasRestored is true the player brings back its own state, so loading again would
        // restart the video; only a fresh player loads and gets the listener.
        if (!wasRestored) {
            player.loadVideo(video.getYid());
            player.setFullscreen(true);
            player.setPlaybackEventListener(new PlaybackEventListener() {
                @Override
                public void onSeekTo(int newPositionMillis) {
                }

                @Override
                public void onPaused() {
                    // Pause, stop and play each send one event in category "Video" with a matching
                    // action, while seek and buffering send nothing.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Video").setAction("Pause").build());
                }

                @Override
                public void onStopped() {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Video").setAction("Stop").build());
                }

                @Override
                public void onPlaying() {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Video").setAction("Play").build());
                }

                @Override
                public void onBuffering(boolean isBuffering) {
                }
            });
            player.setPlayerStyle(PlayerStyle.DEFAULT);
        }
    }

    @Override
    public void onInitializationFailure(Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable errors open a dialog that comes back through onActivityResult with
        // RECOVERY_DIALOG_REQUEST; other errors show an alert built from error_player with the
        // reason's text.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Crouton.makeText(
                    this,
                    String.format(getString(R.string.error_player),
                            errorReason.toString()), Style.ALERT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not checked, so any return from the recovery dialog triggers
        // another initialization attempt.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        // Looks up the same view as youTubeView by its id and returns it as the provider to
        // initialize again.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name is set before sending, so this hit and later events from the tracker
        // carry the name "Video".
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
