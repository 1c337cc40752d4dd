/*
 * Robolectric UI tests that drive MainActivity1 and DetailsArticleActivity through their rows and
 * buttons, and check what they show, start and store. Favourites are checked by reading
 * FavorisDBHelper directly. Helpers inherited from UiTestBase (launch, tapDrawerRow, row, text,
 * showing, idle) do the tapping and waiting. The local helpers below build on them to open the
 * Tunisie news list, start detail screens and assert share intents.
 */
package com.telsavio.jawharafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavio.jawharafm.activity.DetailsArticleActivity;
import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.entity.Article;
import com.telsavio.jawharafm.fragments.DetailFragment;
import com.telsavio.jawharafm.utils.FavorisDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimeZone;

/** Opening, sharing, starring and reading the full article, and FavorisDBHelper's rules. */
public class ArticleTest extends UiTestBase {

    /**
     * In the Tunisie list, row 0 shows PORT and row 2 shows METEO.
     */
    private static final String METEO = "Météo : pluies attendues sur le Nord";
    private static final String PORT = "Le port de Sousse accueille un nouveau terminal";
    /**
     * Matches the link article(1, …) builds, so rows written through the UI and through the helper
     * are looked up the same way.
     */
    private static final String PORT_LINK = "https://station.test/articles/1.html";
    private TimeZone zone;

    /**
     * Pins the default zone so formatted times do not depend on the machine running the tests; for
     * example, a publication time of 12:30 at +0100 is shown as 12:30 in this zone.
     */
    @Before
    public void tunisTime() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Tunis"));
    }

    /**
     * Restores the saved zone so later test classes in the same JVM are not affected.
     */
    @After
    public void restoreTime() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void phoneRowOpensTheArticleScreen() {
        // Row 2 of the phone list; the tap starts an activity instead of swapping in a fragment,
        // so the test captures the intent and builds the detail screen from it.
        Intent open = tapRow(tunisieList(launch()), 2);
        assertEquals(DetailsArticleActivity.class.getName(), open.getComponent().getClassName());
        DetailsArticleActivity detail = Robolectric.buildActivity(DetailsArticleActivity.class, open).setup().get();
        assertEquals(METEO, detail.getSupportActionBar().getTitle());
        assertEquals(METEO, text(detail.getWindow().getDecorView(), R.id.titre_article_detail));
        assertEquals("15/12/2025 18:45", text(detail.getWindow().getDecorView(), R.id.date_article_detail));
        assertEquals("Tunisie", text(detail.getWindow().getDecorView(), R.id.category_article_detail));
        assertEquals("Météo : pluies attendues sur le Nord. Les détails de cet article de la rubrique Tunisie.",
                text(detail.getWindow().getDecorView(), R.id.desc_article_detail));
        ImageView image = detail.findViewById(R.id.image_article_detail);
        // The image arrives after the screen is built, so the test waits until the drawable is a
        // bitmap 64 pixels wide rather than checking it straight away.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void tabletRowShowsTheArticleBesideTheList() {
        MainActivity1 activity = launch();
        row(tunisieList(activity), 0).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.secondContainerBody) instanceof DetailFragment);
        // On tablet the chosen article is read from the application object, so that is checked as
        // well as the visible title.
        assertEquals(PORT, ((JawharaFM) app).getArticle().getTitle());
        assertEquals(PORT, text(activity.findViewById(R.id.secondContainerBody), R.id.titre_article_detail));
        assertEquals("17/12/2025 12:30", text(activity.findViewById(R.id.secondContainerBody), R.id.date_article_detail));
    }

    @Test
    public void shareFromRowAndFromArticleScreen() {
        RecyclerView list = tunisieList(launch());
        // The row's own share icon and the detail screen's button must produce the same chooser.
        row(list, 0).findViewById(R.id.share_list).performClick();
        assertSharesPort(shadowOf(app).getNextStartedActivity());
        DetailsArticleActivity detail = openDetail(list, 0);
        detail.findViewById(R.id.share_button).performClick();
        assertSharesPort(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void starOnRowAddsThenRemovesTheFavourite() {
        MainActivity1 activity = launch();
        ImageView star = row(tunisieList(activity), 0).findViewById(R.id.favoris_list);
        star.performClick();
        assertEquals(PORT, new FavorisDBHelper(app).getArticle(PORT_LINK).getTitle());
        assertTrue(showing(activity, "Article ajouté aux favoris"));
        assertEquals(R.drawable.starfilled, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Advances the main looper five seconds so delayed work posted after the first click has
        // run before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        star.performClick();
        assertNotStored(PORT_LINK);
        assertTrue(showing(activity, "Article retiré des favoris"));
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void articleScreenButtonAddsThenRemovesTheFavourite() {
        DetailsArticleActivity detail = openDetail(tunisieList(launch()), 0);
        View button = detail.findViewById(R.id.favoris_button);
        // The button exposes no getter for its icon, so its mIcon field is read by reflection to
        // find the drawable resource it shows.
        assertEquals(R.drawable.favoris_vide, (int) ReflectionHelpers.getField(button, "mIcon"));
        button.performClick();
        assertEquals(PORT, new FavorisDBHelper(app).getArticle(PORT_LINK).getTitle());
        assertTrue(showing(detail, "Article ajouté aux favoris"));
        assertEquals(R.drawable.favoris, (int) ReflectionHelpers.getField(button, "mIcon"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        button.performClick();
        assertNotStored(PORT_LINK);
        assertTrue(showing(detail, "Article retiré des favoris"));
        assertEquals(R.drawable.favoris_vide, (int) ReflectionHelpers.getField(button, "mIcon"));
    }

    @Test
    public void favorisScreenListsSavedArticlesAndEmptiesAsTheyAreUnstarred() {
        MainActivity1 activity = launch();
        // Flat row 9 is Favoris while the Podcasts group is collapsed: Accueil to Vie pratique are
        // 0 to 5, Podcasts 6, Galerie 7, Programme 8.
        tapDrawerRow(activity, 9);
        assertTrue(activity.findViewById(R.id.layout_empty_favoris).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.list_favoris).getVisibility());

        FavorisDBHelper db = new FavorisDBHelper(app);
        db.addArticle(article(1, PORT));
        db.addArticle(article(3, METEO));
        // Tapping Favoris again rebuilds the screen, so it reads the two rows written straight
        // into the store.
        tapDrawerRow(activity, 9);
        ListView list = activity.findViewById(R.id.list_favoris);
        assertEquals(2, list.getChildCount());
        // PORT was added first and getAllArticles returns rows oldest first, so it fills the first
        // row.
        assertEquals(PORT, text(list.getChildAt(0), R.id.title_list));
        assertEquals("17/12/2025 11:30", text(list.getChildAt(0), R.id.date_list));

        // Unstarring on the Favoris screen removes the row from the list as well as from the
        // store; removing the last one brings back the empty layout.
        list.getChildAt(0).findViewById(R.id.favoris_list).performClick();
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals(METEO, text(list.getChildAt(0), R.id.title_list));
        assertNotStored(PORT_LINK);
        list.getChildAt(0).findViewById(R.id.favoris_list).performClick();
        idle();
        assertTrue(activity.findViewById(R.id.layout_empty_favoris).isShown());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(db.getAllArticles().isEmpty());
    }

    @Test
    public void favorisStoreAddsFindsListsAndDeletesByLink() {
        FavorisDBHelper db = new FavorisDBHelper(app);
        assertNotStored(PORT_LINK);
        db.addArticle(article(1, PORT));
        db.addArticle(article(3, METEO));
        // Closing here checks that the helper reopens its database on the next call instead of
        // failing.
        db.close();
        Article found = db.getArticle(PORT_LINK);
        assertEquals(PORT, found.getTitle());
        assertEquals("2025-12-17T12:30:00+0100", found.getPubDate());
        assertEquals("https://station.test/img/news.png", found.getImage());
        assertEquals("Tunisie", found.getCategory());
        assertEquals("Détails", found.getDescription());
        // Index 1 is METEO because rows come back in insertion order.
        assertEquals(METEO, db.getAllArticles().get(1).getTitle());

        // Deletion is by link only, so article 3 must survive.
        db.deleteArticle(PORT_LINK);
        assertNotStored(PORT_LINK);
        assertEquals(METEO, db.getArticle("https://station.test/articles/3.html").getTitle());
    }

    @Test
    public void linkButtonTriesTheInterstitialThenOpensTheArticleInTheBrowser() {
        DetailsArticleActivity detail = openDetail(tunisieList(launch()), 0);
        assertEquals("17/12/2025 12:30", text(detail.getWindow().getDecorView(), R.id.date_article_detail)); // noon
        // Clears earlier starts, so the null check below sees only what this click starts.
        shadowOf(app).clearNextStartedActivities();
        detail.findViewById(R.id.link_button).performClick();
        // The click starts nothing synchronously; the browser intent appears only after the looper
        // has idled.
        assertNull(shadowOf(app).getNextStartedActivity());
        idle();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse(PORT_LINK), browse.getData());
    }

    private static RecyclerView tunisieList(MainActivity1 activity) {
        // Flat drawer row 1 opens Actualités Tunisie.
        tapDrawerRow(activity, 1);
        return loadedList(activity, R.id.list_act_tun_tun, 3);
    }

    private Intent tapRow(RecyclerView list, int position) {
        // Clearing first makes getNextStartedActivity return the activity this tap started rather
        // than an earlier one.
        shadowOf(app).clearNextStartedActivities();
        row(list, position).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private DetailsArticleActivity openDetail(RecyclerView list, int position) {
        return Robolectric.buildActivity(DetailsArticleActivity.class, tapRow(list, position)).setup().get();
    }

    /**
     * The share action wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
     * EXTRA_INTENT.
     */
    private static void assertSharesPort(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(PORT, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(PORT_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void assertNotStored(String link) {
        try {
            new FavorisDBHelper(app).getArticle(link);
            // fail throws an AssertionError, which the catch below does not catch, so an article
            // that is still stored fails the test.
            fail("still stored: " + link);
        } catch (CursorIndexOutOfBoundsException expected) {
            // the store's answer for a link it does not hold
        }
    }

    /**
     * The link is built from n, so article(1, …) has PORT_LINK and article(3, …) has the link
     * looked up after the delete.
     */
    private static Article article(int n, String title) {
        Article article = new Article();
        article.setTitle(title);
        article.setLink("https://station.test/articles/" + n + ".html");
        article.setDescription("Détails");
        article.setPubDate("2025-12-17T12:30:00+0100");
        article.setImage("https://station.test/img/news.png");
        article.setCategory("Tunisie");
        return article;
    }
}
