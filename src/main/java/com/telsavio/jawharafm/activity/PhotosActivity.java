package com.telsavio.jawharafm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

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
import com.telsavio.jawharafm.adapter.FullScreenImageAdapter;
import com.telsavio.jawharafm.entity.Photo;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotosActivity extends Activity {

    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;

    ProgressBar progress;
    LinearLayout prog_layout;

    ArrayList<String> photosLinks;
    String albumLink;
    Photo currentRssItem;

    /**
     * Set in onCreate; read by onResume and by the background task to report exceptions.
     */
    Tracker mTracker;
    String name = "Album photos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);

        JawharaFM application = (JawharaFM) getApplication();
        mTracker = application.getDefaultTracker();

        viewPager = findViewById(R.id.pagerPhotos);
        progress = findViewById(R.id.progressGalleriePhotos);
        prog_layout = findViewById(R.id.layout_progress_gallerie_photos);

        AdView mAdView = findViewById(R.id.adViewPhoto);

        // Devices with these IDs are served test ads instead of live ones.
        List<String> testDeviceIds = Arrays.asList("B584BC81170205EF48B717A3BFA58738", "350957F21A93F17EA4952E3486B7D5F5");
        RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
        // The built object is discarded, but the test IDs stay on the builder and reach the
        // configuration built below.
        configurationBuilder.setTestDeviceIds(testDeviceIds).build();

        RequestConfiguration requestConfiguration = configurationBuilder
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Init.
        Bundle extras = new Bundle();
        // Limits AdMob ads to content rated for general audiences.
        extras.putString("max_ad_content_rating", "G");
        AdColonyMediationAdapter.getAppOptions().setKeepScreenOn(true);

        // Each mediation adapter gets its own extras bundle: default AdColony options and the
        // AdMob rating above.
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdColonyAdapter.class,
                AdColonyBundleBuilder.build()).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        mAdView.loadAd(adRequest);


        // get albums links:
        albumLink = getIntent().getStringExtra("photos");

        AndroidSaxArticleJawharaFeedParserAsync parser = new AndroidSaxArticleJawharaFeedParserAsync(PhotosActivity.this);
        // execute runs onPreExecute on the UI thread to show progress, then doInBackground off it.
        parser.execute(albumLink);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Inner class, so it reads and writes the activity's photosLinks, viewPager, prog_layout and
     * mTracker directly.
     */
    class AndroidSaxArticleJawharaFeedParserAsync extends AsyncTask<String, Long, ArrayList<String>> {

        public URL feedUrl;
        Context context;
        RootElement root;
        Element item;
        FullScreenImageAdapter adapter;

        /**
         * Tag names of the expected feed: an album root holding item elements with title, link,
         * thumb and pid children.
         */
        static final String ALBUM = "album";
        static final String ITEM = "item";
        static final String TITLE = "title";
        static final String LINK = "link";
        static final String THUMB = "thumb";
        static final String PID = "pid";

        public AndroidSaxArticleJawharaFeedParserAsync(Context context) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prog_layout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(ArrayList<String> listPosts) {
            // Network and parse errors are caught in doInBackground, so they reach this point as
            // an empty or partial list rather than an exception.
            if (listPosts.size() == 0) {
                viewPager.setVisibility(View.GONE);
                prog_layout.setVisibility(View.GONE);

            } else {
                viewPager.setVisibility(View.VISIBLE);
                prog_layout.setVisibility(View.GONE);
                // photosLinks is the same list that doInBackground returned as listPosts.
                adapter = new FullScreenImageAdapter(PhotosActivity.this, photosLinks);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);

            }
        }

        /**
         * Performs the same pager setup as the non-empty branch of onPostExecute, but posts it
         * through runOnUiThread so it can be called from any thread.
         */
        public void setAdapterGrid() {

            runOnUiThread(new Runnable() {
                public void run() {
                    adapter = new FullScreenImageAdapter(PhotosActivity.this, photosLinks);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(0);
                    adapter.notifyDataSetChanged();
                    prog_layout.setVisibility(View.GONE);
                }
            });
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            // A fresh list per run, so links from an earlier run are not carried over.
            photosLinks = new ArrayList<String>();

            try {
                String url = params[0].replace("http://", "https://");
                this.feedUrl = new URL(url);
                Log.i("** new URL OK **", "Article");
            } catch (MalformedURLException e) {
                e.printStackTrace();

                // On a malformed URL feedUrl stays null, so the openConnection call below throws,
                // is caught, and the task returns an empty list.
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription("Url: " + "Photos")
                        .setFatal(true)
                        .build());


            }

            root = new RootElement(ALBUM);
            // One Photo is reused for the whole feed; each field listener overwrites it, and the
            // item end listener copies it.
            currentRssItem = new Photo();
            item = root.getChild(ITEM);

            item.getChild(TITLE).setEndTextElementListener(
                    new EndTextElementListener() {
                        public void end(String body) {
                            currentRssItem.setTitle(body);
                        }
                    }
            );

            item.getChild(LINK).setEndTextElementListener(
                    new EndTextElementListener() {
                        public void end(String body) {
                            currentRssItem.setLink(body);
                            Log.i("albumLink", " " + currentRssItem.getLink());
                        }
                    }
            );

            item.getChild(THUMB).setEndTextElementListener(
                    new EndTextElementListener() {
                        public void end(String body) {
                            currentRssItem.setThumb(body);
                        }
                    }
            );

            item.getChild(PID).setEndTextElementListener(
                    new EndTextElementListener() {
                        public void end(String body) {
                            currentRssItem.setPid(body);
                        }
                    }
            );

            item.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    // Copying takes a snapshot of the current item before the next item's fields
                    // overwrite the shared Photo.
                    Photo copyItem = currentRssItem.copy();
                    String url = copyItem.getLink().replace("http://", "https://");
                    photosLinks.add(url);
                }
            });

            try {
                // try-with-resources closes the stream whether parsing succeeds or throws.
                try (InputStream in = this.feedUrl.openConnection().getInputStream()) {
                    // Parsing runs the listeners synchronously on this background thread, so
                    // photosLinks is complete when parse returns.
                    Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Items parsed before the failure stay in photosLinks and are still shown.
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription("Parsing: " + "Photos")
                        .setFatal(true)
                        .build());

            }

            return photosLinks;
        }

    }

}
