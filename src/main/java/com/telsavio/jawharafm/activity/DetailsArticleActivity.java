/*
 * Displays one article taken from the "article" serializable extra of the launching Intent: its
 * toolbar title, image, reformatted date, category, title and description, plus a banner ad. The
 * link button sends the user through an interstitial ad the first time and otherwise opens the
 * article URL in a viewer. The share button sends the title and link as text. The favorites button
 * toggles the article in FavorisDBHelper, keyed by its link. Whether an article is already stored
 * is decided by whether db.getArticle throws CursorIndexOutOfBoundsException, both for the
 * starting icon and for each toggle. The analytics tracker records screen views, button events and
 * date parse failures.
 */
package com.telsavio.jawharafm.activity;

import android.content.Context;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.entity.Article;
import com.telsavio.jawharafm.utils.FavorisDBHelper;
import com.telsavio.jawharafm.utils.ImageLoader;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.net.URI;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class DetailsArticleActivity extends AppCompatActivity {

    Context mContext;
    Article article;
    FavorisDBHelper db;
    ImageLoader imgLoad;
    private ShareActionProvider mShareActionProvider;
    Toolbar mToolbar;
    ImageView image_article;
    TextView titre_article, desc_article, category_article, date_article;
    FloatingActionButton share, favoris;
    /**
     * Created in onCreate and only loaded on demand by loadAd when the link button is tapped.
     */
    InterstitialAd mInterstitialAd;

    URI uri;

    Button link;

    String name="Details article";
    Tracker mTracker;
    /**
     * Becomes true once the interstitial has been shown or closed; after that, link taps open the
     * article at once.
     */
    boolean adDisplayed=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_article);
        mTracker = ((JawharaFM) getApplication()).getDefaultTracker();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER");
        // Rewrites a stored value such as "PLAY" as lowercase "play"; any other value, or null, is
        // left unchanged.
        if (((JawharaFM)getApplication())!=null && ((JawharaFM)getApplication()).getAudio()!=null) {
            if (((JawharaFM)getApplication()).getAudio().equalsIgnoreCase("play")) {
                ((JawharaFM)getApplication()).setAudio("play");
            }
        }
        // Devices whose isTablet resource is true are locked to landscape.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        AdView mAdView = findViewById(R.id.adViewDetail);
        RequestConfiguration.Builder configuration = new RequestConfiguration.Builder();
        // setTestDeviceIds changes the builder itself, so the configuration built on the next line
        // carries both the test device list and the child-directed tag.
        configuration.setTestDeviceIds(Arrays.asList("B584BC81170205EF48B717A3BFA58738",
                "350957F21A93F17EA4952E3486B7D5F5")).build();
        // This configuration is global to Mobile Ads, so it applies to the banner below and to
        // later interstitial requests as well.
        MobileAds.setRequestConfiguration(configuration.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build());
        // The "G" content rating goes only to the AdMob adapter; AdColony gets its own bundle from
        // AdColonyBundleBuilder.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdColonyMediationAdapter.getAppOptions().setKeepScreenOn(true);

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build())
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mAdView.loadAd(adRequest);

        mContext = this;
        Intent i = this.getIntent();
        // The article extra is required: without it article stays null and the log call below
        // throws.
        if (i!=null && i.getExtras()!=null) {
            Bundle bundle = i.getExtras();
            article = (Article) bundle.getSerializable("article");
        }
        db = new FavorisDBHelper(this);
        Log.i("article", article.toString());
        // Set the toolbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Runs of whitespace in the title become single spaces, so a title such as "Titre\n   du
        // jour" shows as "Titre du jour".
        getSupportActionBar().setTitle(article.getTitle().replaceAll("\\s+", " "));
        // Lookup the view references
        image_article = findViewById(R.id.image_article_detail);
        titre_article = findViewById(R.id.titre_article_detail);
        date_article = findViewById(R.id.date_article_detail);
        category_article = findViewById(R.id.category_article_detail);
        desc_article = findViewById(R.id.desc_article_detail);
        share = findViewById(R.id.share_button);
        favoris = findViewById(R.id.favoris_button);
        link = findViewById(R.id.link_button);
        // getArticle throws when no row matches the link, so reaching the next line means the
        // article is already a favorite.
        try {
            // check if the favorite is exist in the database or not
            db.getArticle(article.getLink());
            favoris.setIcon(R.drawable.favoris);
        } catch (CursorIndexOutOfBoundsException e) {
            favoris.setIcon(R.drawable.favoris_vide);
        }
        // Set data of the article in layout
        imgLoad = new com.telsavio.jawharafm.utils.ImageLoader(this, R.drawable.jawhara_logo);
        imgLoad.DisplayImage(article.getImage(), image_article);
        // The input must look like yyyy-MM-dd'T'HH:mm:ss followed by a numeric offset such as
        // +0100; the output is dd/MM/yyyy HH:mm in the device's default time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date pubDate;
        String dateChangedFormat = "";
        try {
            pubDate = df.parse(article.getPubDate());
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            dateChangedFormat = sdf.format(pubDate);
            Log.i("article:", dateChangedFormat);
        } catch (ParseException e1) {
            e1.printStackTrace();
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription("Parsing: Détails article").setFatal(true).build());
        }
        date_article.setText(dateChangedFormat);
        category_article.setText(article.getCategory());
        titre_article.setText(article.getTitle());
        desc_article.setText(article.getDescription());

        // set button to go to web site to read all the article in the web site
        link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory(name).setAction("Article entier").build());
                // Until an ad has been shown, makes sure an interstitial request is in flight.
                // loadAd returns at once if one is already loading or loaded.
                if (!adDisplayed && !mInterstitialAd.isLoaded()) {
                    loadAd();
                }
                // Until the ad has been shown, a tap only installs these callbacks; the article is
                // then opened from onAdFailedToLoad or onAdClosed, not from this tap.
                if (adDisplayed==false) {
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The ad is shown as soon as it loads, and the flag is set so that
                            // later taps take the direct branch.
                            mInterstitialAd.show();
                            adDisplayed=true;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Toast.makeText(DetailsArticleActivity.this, "onAdFailedToLoad() with error code: "
                                            + loadAdError.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            // The flag stays false, so the next tap tries a new load; the article
                            // still opens now so the user reaches it despite the failure.
                            adDisplayed=false;
                            Uri intentUri = Uri.parse(article.getLink());
                            Intent in = new Intent(Intent.ACTION_VIEW).setData(intentUri);
                            startActivity(in);
                        }

                        @Override
                        public void onAdClosed() {
                            // Open the full article once the interstitial ad is closed
                            Uri intentUri = Uri.parse(article.getLink());
                            Intent in = new Intent(Intent.ACTION_VIEW).setData(intentUri);
                            startActivity(in);
                            adDisplayed=true;
                        }
                    });
                }
                else {
                    // Once the interstitial has been shown, the link opens straight away with no
                    // further ads.
                    Uri intentUri = Uri.parse(article.getLink());
                    Intent in = new Intent(Intent.ACTION_VIEW).setData(intentUri);
                    startActivity(in);
                }
            }

        });
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory(name).setAction("Partage article").build());
                // The shared text is the article link, with the title as subject; the image URI is
                // only written to the log.
                Uri uri = Uri.parse(article.getImage());
                Log.i("uri", uri.toString());
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, article.getLink());
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.select)));

            }
        });

        favoris.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the favorite: if getArticle finds the link, the row is deleted and the
                // icon emptied; if it throws, the catch branch adds the article and fills the
                // icon.
                try {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory(name).setAction("Supprimer du favoris").build());
                    // check if the favorite is exist in the database or not before
                    // delete it from the database
                    db.getArticle(article.getLink());
                    db.deleteArticle(article.getLink());
                    favoris.setIcon(R.drawable.favoris_vide);
                    Crouton.makeText(DetailsArticleActivity.this, getResources().getString(R.string.favoris_supp), Style.CONFIRM).show();
                } catch (CursorIndexOutOfBoundsException e) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory(name).setAction("Ajouter aux favoris").build());
                    // add article in the favorite list
                    db.addArticle(article);
                    favoris.setIcon(R.drawable.favoris);
                    Crouton.makeText(DetailsArticleActivity.this, getResources().getString(R.string.favoris_ajout), Style.CONFIRM).show();
                }
            }
        });


    }
    /**
     * Applies the same global request configuration as onCreate, then does nothing while a request
     * is in progress or an ad is ready. This way repeated taps never start parallel loads.
     */
    private void loadAd() {
        RequestConfiguration.Builder configuration = new RequestConfiguration.Builder();
        configuration.setTestDeviceIds(Arrays.asList("B584BC81170205EF48B717A3BFA58738",
                "350957F21A93F17EA4952E3486B7D5F5")).build();
        MobileAds.setRequestConfiguration(configuration.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build());
        // See RequestConfiguration class reference for other tag values.

        if (mInterstitialAd.isLoading() || mInterstitialAd.isLoaded()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdColonyMediationAdapter.getAppOptions().setKeepScreenOn(true);

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build())
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showAd(InterstitialAd mInterstitialAd) {

    }
    /**
     * Sends a screen view on every resume, including when the user returns from the browser or
     * from a closed ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
