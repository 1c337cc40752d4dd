package com.telsavio.jawharafm.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.services.PlayerService;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Same streaming screen, but playback goes through the bound PlayerService instead of the
 * application's player.
 */
public class StreamingVideoActivity1 extends AppCompatActivity {

    // declare variables
    LinearLayout prog_layout, videoContainer;
    PlayerView videoView;
    Tracker mTracker;
    String name = "Streaming video";
    // declare variable of streaming service
    private PlayerService mService;
    private boolean mBound = false;

    // define the serviceConnection to handle connection of player service
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to PlayerService, cast the IBinder and get the service instance
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            // start the webcam stream and attach the player
            mService.startPlayer(getResources().getString(R.string.webcam));
            // The player comes from a static accessor on PlayerService rather than from the bound
            // instance.
            videoView.setPlayer(PlayerService.getExoPlayer());
            videoContainer.setVisibility(View.VISIBLE);
            // The progress layout is hidden after a fixed 3000 ms, whatever the buffering state;
            // the Handler posts to the main looper because this callback runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prog_layout.setVisibility(View.INVISIBLE);
                }
            }, 3000);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBound = false;
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaming_video);
        mTracker = ((JawharaFM) getApplication()).getDefaultTracker();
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
        adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extraBundle);
        AdRequest request = adBuilder.build();
        // load the banner ad
        mAdView.loadAd(request);
        videoContainer.setVisibility(View.GONE);
        prog_layout.setVisibility(View.VISIBLE);
        // Binds whether or not the service already runs; the connection then starts the webcam
        // stream.
        Intent intent = new Intent(this, PlayerService.class);
        // BIND_AUTO_CREATE keeps the service alive for as long as this binding exists.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onDestroy() {
        // The binding made in onCreate ends with this screen.
        unbindService(mConnection);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // mService is null until the connection completes or after it drops, so the pause is
        // skipped then.
        if (mService != null) {
            mService.pausePlayer();
        }

    }

    @Override
    protected void onStop() {
        // Leaving the screen pauses the webcam stream, but only when the service is bound.
        super.onStop();
        if (mService != null) {
            mService.pausePlayer();
        }
    }

}
