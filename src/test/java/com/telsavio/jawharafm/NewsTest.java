/*
 * Opens news sections from the drawer and checks their lists: titles, dates, downloaded images,
 * the scroll-to-top button and pull to refresh. It also checks that leaving a section detaches
 * every LiveData observer held by NewsViewModel. RssParser is run directly against the div_people
 * channel to check the parsed fields. A missing feed or a non-RSS one must still end the loading,
 * with an empty list. Feeds and images load off the main thread, so waits go through idleUntil
 * rather than a single idle.
 */
package com.telsavio.jawharafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.data.NewsViewModel;
import com.telsavio.jawharafm.entity.Article;
import com.telsavio.jawharafm.services.RssParser;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The news lists and the RssParser rules they rest on. */
public class NewsTest extends UiTestBase {

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void tunisieTabListsItsFeedRefreshesAndScrollsBackUp() {
        MainActivity1 activity = launch();
        tapDrawerRow(activity, 1);
        RecyclerView list = loadedList(activity, R.id.list_act_tun_tun, 3);
        View first = row(list, 0);
        assertEquals("Le port de Sousse accueille un nouveau terminal", text(first, R.id.title_list));
        assertEquals("17/12/2025 11:30", text(first, R.id.date_list));
        ImageView image = first.findViewById(R.id.image_list);
        // The image loads in the background; until then the drawable is not the 200-pixel-wide
        // downloaded bitmap.
        idleUntil(() -> downloadedWidth(image.getDrawable()) == 200);

        View last = row(list, 2);
        assertEquals("Météo : pluies attendues sur le Nord", text(last, R.id.title_list));
        assertEquals("15/12/2025 17:45", text(last, R.id.date_list));
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(rows.findFirstVisibleItemPosition() > 0);
        activity.findViewById(R.id.fab_tun).performClick();
        idle();
        assertEquals(0, rows.findFirstVisibleItemPosition());

        NewsViewModel news = ViewModelProviders.of(activity).get(NewsViewModel.class);
        // The list held before the refresh; the refresh is done once the LiveData holds a
        // different list object and the spinner has stopped.
        ArrayList<Article> before = news.getChannelActualiteTunisie().getValue();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayoutTunTun);
        pull(swipe).onRefresh();
        idleUntil(() -> news.getChannelActualiteTunisie().getValue() != before && !swipe.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Le port de Sousse accueille un nouveau terminal", text(row(list, 0), R.id.title_list));
    }

    @Test
    public void chroniquesListItsFeed() {
        MainActivity1 activity = launch();
        tapDrawerRow(activity, 3);
        RecyclerView list = loadedList(activity, R.id.list_chronique, 3);
        assertEquals("La chronique de l'économie", text(row(list, 0), R.id.title_list));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayoutChro)).isRefreshing());
    }

    /** A section left takes its lists' observers with it, and shows its lists when opened again. */
    @Test
    public void aSectionLeftKeepsNoObserverAndListsItsFeedWhenOpenedAgain() throws Exception {
        MainActivity1 activity = launch();
        NewsViewModel news = ViewModelProviders.of(activity).get(NewsViewModel.class);
        // Opens sections 1 to 5 in turn and then home, so every section's fragment has been
        // replaced before its observers are checked.
        for (int section = 1; section <= 5; section++) {
            tapDrawerRow(activity, section);
        }
        tapDrawerRow(activity, 0);
        // Reflection reaches every LiveData field of NewsViewModel, and the assert message names
        // any field that is still observed.
        for (Field field : NewsViewModel.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (field.get(news) instanceof LiveData) {
                assertFalse(field.getName(), ((LiveData<?>) field.get(news)).hasObservers());
            }
        }
        // Reopening sections 1 and 2 must still fill three rows each, so detaching observers did
        // not cut the sections off from their feeds.
        tapDrawerRow(activity, 1);
        loadedList(activity, R.id.list_act_tun_tun, 3);
        tapDrawerRow(activity, 2);
        loadedList(activity, R.id.list_act_div_faitdiv, 3);
    }

    @Test
    public void parserReadsAGoodFeedAndEndsLoadingOnAMissingOrMalformedOne() {
        MainActivity1 activity = launch();
        ArrayList<Article> good = parse(activity, "https://station.test/feeds/tun_Tunisie.xml");
        assertEquals(3, good.size());
        Article first = good.get(0);
        assertEquals("Le port de Sousse accueille un nouveau terminal", first.getTitle());
        assertEquals("https://station.test/articles/1.html", first.getLink());
        assertTrue(first.getDescription().startsWith("Le port de Sousse accueille un nouveau terminal. Les détails"));
        assertEquals("2025-12-17T12:30:00+0100", first.getPubDate());
        assertEquals("Tunisie", first.getCategory());
        assertEquals("https://station.test/img/news.png", first.getImage());
        assertEquals("https://station.test/articles/3.html", good.get(2).getLink());

        assertTrue(parse(activity, "https://station.test/feeds/missing.xml").isEmpty());
        // A JSON file is not RSS; like the missing feed, it yields an empty list and still turns
        // the spinner off.
        assertTrue(parse(activity, "https://station.test/feeds/a_la_une.json").isEmpty());
    }

    /** Runs the parser on a channel no screen uses, its spinner on, until the spinner ends. */
    private static ArrayList<Article> parse(MainActivity1 activity, String url) {
        NewsViewModel news = ViewModelProviders.of(activity).get(NewsViewModel.class);
        ArrayList<Article> before = news.getChannelDiversPeople().getValue();
        // Turning the spinner on first means the wait below can only end when the parser turns it
        // off.
        news.setLoadingChannel("div_people", true);
        idle();
        assertTrue(news.getLoadingDiversPeople().getValue());
        new RssParser(activity, "div_people", url).execute();
        idleUntil(() -> !news.getLoadingDiversPeople().getValue());
        // A different list object shows that the parser posted its result, even when that result
        // is empty.
        assertNotSame(before, news.getChannelDiversPeople().getValue());
        return news.getChannelDiversPeople().getValue();
    }

    private static int downloadedWidth(Drawable drawable) {
        // Returns -1 for any drawable that is not a bitmap, so the wait above keeps polling until
        // the download arrives.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}
