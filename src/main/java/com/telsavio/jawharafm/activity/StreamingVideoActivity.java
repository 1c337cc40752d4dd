package com.telsavio.jawharafm.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the stream at R.string.webcam through the ExoPlayer shared by the JawharaFM application,
 * so the radio audio and this video use one player instance.
 */
public class StreamingVideoActivity extends AppCompatActivity {
    LinearLayout prog_layout, videoContainer;
    PlayerView videoView;
    Tracker mTracker;
    ExoPlayer mp;
    Player.EventListener stateListener;
    String name = "Streaming video";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaming_video);
        JawharaFM app = (JawharaFM) getApplication();
        mp = app.getMp();
        mTracker = app.getDefaultTracker();

        // if audio is playing, pause it
        if (((JawharaFM) getApplication()) != null) {
            if (((JawharaFM) getApplication()).getAudio() != null) {
                // The audio state is compared case-insensitively, so any casing of "play" counts.
                if (((JawharaFM) getApplication()).getAudio().equalsIgnoreCase("play")) {
                    // This player is the one carrying the audio, so this pauses the radio before
                    // the video source replaces it.
                    mp.setPlayWhenReady(false);
                    ((JawharaFM) getApplication()).setAudio("play");
                }
            }
        }


        videoView = findViewById(R.id.videoStream);
        prog_layout = findViewById(R.id.layout_progress_streaming_video);
        videoContainer = findViewById(R.id.videoContainer);

        // retrieve the adView
        AdView mAdView = this.findViewById(R.id.adViewStreaming);
        // Check logcat output for the hashed device ID to
        // get test ads on a physical device.

        // Create a testdevice ID list
        List<String> ids = new ArrayList<String>();
        ids.add("B5486A4B98B1B90004E0FA581C5F809B");
        ids.add("35C5EA656C4093318420681428253D0F");

        // add the list and the child-directed tag to the request configuration
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(ids);
        // This configuration is global to MobileAds and applies to every later ad request in the
        // app, not only this banner.
        MobileAds.setRequestConfiguration(builder
                .setTagForChildDirectedTreatment(
                        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build());
        // set the maximum rating allowed
        Bundle extraBundle = new Bundle();
        // Passed through the AdMob adapter extras, so only AdMob sees this rating cap.
        extraBundle.putString("max_ad_content_rating", "G");
        // set the ad options

        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        // The AdColony app options are shared across the app, so this setting persists beyond this
        // screen.
        appOptions.setKeepScreenOn(true);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // Extras are keyed by adapter class, so each network receives only its own bundle.
        adBuilder.addNetworkExtrasBundle(AdColonyAdapter.class,
                AdColonyBundleBuilder.build());
        adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extraBundle);
        AdRequest request = adBuilder.build();
        // load the banner ad
        mAdView.loadAd(request);

        // The progress layout stays visible until the listener reports a state other than
        // buffering.
        videoContainer.setVisibility(View.GONE);
        prog_layout.setVisibility(View.VISIBLE);
        stateListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Idle, ready and ended all hide the progress layout; INVISIBLE keeps its space in
                // the layout.
                if (playbackState == Player.STATE_BUFFERING) {
                    prog_layout.setVisibility(View.VISIBLE);
                } else {
                    prog_layout.setVisibility(View.INVISIBLE);
                }
            }
        };
        mp.addListener(stateListener);
        Uri uri = Uri.parse(getResources().getString(R.string.webcam));
        String USER_AGENT = "ExoPlayer";
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, USER_AGENT));
        // ProgressiveMediaSource expects a single progressive stream, not an HLS or DASH manifest.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        // Set before prepare so playback starts as soon as enough data is buffered.
        mp.setPlayWhenReady(true);
        mp.prepare(mediaSource);
        videoView.setPlayer(mp);
        videoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses the stream; onResume plays it again.
        mp.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        // The application's player outlives this screen, so it lets go of its listener and view.
        mp.removeListener(stateListener);
        videoView.setPlayer(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Runs after onCreate and on every return to the foreground, so playback resumes each
        // time.
        mp.setPlayWhenReady(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_streaming_video, menu);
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
}
