/*
 * Covers the podcast path. Drawer rows open podcast sections, and their pages hold ListViews
 * filled from a feed; a row opens PodcastActivity1 with a Podcast extra, whose play button drives
 * PlayerService. Further tests tap rows while a pull reloads with the network lost, and leave
 * screens mid-load. The TABS table and openTab tie drawer rows, pages and list ids together, and
 * pullAll fires every pull-to-refresh in a view tree.
 */
package com.telsavio.jawharafm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.activity.PodcastActivity1;
import com.telsavio.jawharafm.entity.Podcast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/** A podcast tab lists its feed, and an item plays, pauses and resumes where it stopped. */
public class PodcastTest extends PlayerTestBase {

    /**
     * Must equal PlayerService.link exactly for plays() to return after the first Antenne item's
     * button is pressed.
     */
    private static final String LINK = "https://station.test/streams/podcast.mp3?e=antenne-1";

    @Test
    public void podcastTabListsItsFeedAndItsItemPlaysPausesAndResumes() {
        service = providePlayerService();
        MainActivity1 main = launch();
        // Row 6 is tapped before any of rows 7 to 10 in every test here, so those flat positions
        // are reached only after it.
        tapDrawerRow(main, 6);
        tapDrawerRow(main, 8); // Podcast divers, whose first tab is Antenne
        // The list is looked up again on each pass, since the fragment and its page appear only
        // after the looper runs; two children means both feed items are laid out.
        idleUntil(() -> {
            ListView list = main.findViewById(R.id.list_pod_divers_antenne);
            return list != null && list.getAdapter() != null && list.getChildCount() == 2;
        });
        ListView list = main.findViewById(R.id.list_pod_divers_antenne);
        View first = list.getChildAt(0);
        assertEquals("Antenne ouverte du lundi", text(first, R.id.title_list_pod));
        assertEquals("Antenne ouverte du mardi", text(list.getChildAt(1), R.id.title_list_pod));

        // performItemClick calls the list's item listener directly; the started activity is only
        // recorded, so the test builds PodcastActivity1 itself from the captured intent.
        list.performItemClick(first, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PodcastActivity1.class.getName(), open.getComponent().getClassName());
        PodcastActivity1 podcast = Robolectric.buildActivity(PodcastActivity1.class, open).setup().get();
        assertEquals("Antenne ouverte du lundi", text(podcast.getWindow().getDecorView(), R.id.titre_pod));

        View button = podcast.findViewById(R.id.play_pod);
        button.performClick();
        deliverServiceStart();
        plays(LINK);
        // The looper's clock moves on 30 s so the player's position advances, which lets the
        // resume check below tell a kept place from a restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the user listens for 30 s

        button.performClick();
        pauses();
        button.performClick();
        plays(LINK);
        // 30_000 ms matches the 30 s listened above; a resume that started over would report less.
        assertTrue(PlayerService.getExoPlayer().getCurrentPosition() >= 30_000);
    }

    @Test
    public void aPodcastWithoutALinkOpensAndItsButtonSaysTheLinkCannotBeRead() {
        // A Podcast with a title but no link, passed under the same "podcast" extra the list sets
        // when a row is tapped.
        Podcast podcast = new Podcast();
        podcast.setTitle("Sans lien");
        ActivityController<PodcastActivity1> screen = Robolectric.buildActivity(PodcastActivity1.class,
                new Intent(app, PodcastActivity1.class).putExtra("podcast", podcast)).setup();
        screen.get().findViewById(R.id.play_pod).performClick();
        assertEquals(app.getString(R.string.error_reading_link), ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy(); // the user leaves, and its endless spinner goes with it
    }

    /** The nine podcast tabs: drawer row, page, list. */
    private static final int[][] TABS = {{8, 0, R.id.list_pod_divers_antenne}, {8, 1, R.id.list_pod_divers_beaute},
            {8, 2, R.id.list_pod_divers_cinema}, {8, 3, R.id.list_pod_divers_domtech}, {8, 4, R.id.list_pod_divers_echri},
            {8, 5, R.id.list_pod_divers_millekher}, {7, 0, R.id.list_pod_journ_businessNews},
            {9, 0, R.id.list_pod_sport_radio}, {10, 0, R.id.list_pod_gags_tafrika}};

    /** In each tab, a row tapped while a pull reloads the feed opens the podcast that the row shows. */
    @Test
    public void aRowTappedWhileItsFeedReloadsOpensThePodcastItShows() throws Exception {
        MainActivity1 main = launch();
        tapDrawerRow(main, 6);
        for (int[] tab : TABS) {
            // openTab has already waited for two rows and for the other loads, so the title read
            // next is the loaded one.
            ListView list = openTab(main, tab);
            String second = text(list.getChildAt(1), R.id.title_list_pod);
            // The list's parent is pulled as the SwipeRefreshLayout; reloadWithoutNetwork returns
            // once the reload has begun, so the tap below lands mid-reload.
            ServerSocket nowhere = reloadWithoutNetwork((View) list.getParent());
            list.performItemClick(list.getChildAt(1), 1, 0);
            // The opened podcast is read from the recorded intent's extra, and its title must
            // match the row as it read before the pull.
            Podcast opened = (Podcast) shadowOf(main).getNextStartedActivity().getSerializableExtra("podcast");
            assertEquals(second, opened.getTitle());
            // The network comes back before the socket is closed, as reloadWithoutNetwork
            // requires, and loads settle so the next tab starts with an idle pool.
            restoreNetwork();
            nowhere.close();
            waitForLoads();
        }
    }

    /** Leaving a podcast screen while its feeds load, or within 2 s of pulling them, is quiet. */
    @Test
    public void aPodcastScreenLeftWhileItsFeedsLoadOrJustAfterAPull() {
        MainActivity1 main = launch();
        tapDrawerRow(main, 6);
        // Each of rows 7 to 10 is left twice: at once after opening, while its feeds still load,
        // and just after all its pulls, with 2 s of looper time for late callbacks to reach the
        // screen that has gone.
        for (int row = 7; row <= 10; row++) {
            tapDrawerRow(main, row);
            tapDrawerRow(main, 0);
            waitForLoads();
            // List id 0 skips the wait for rows; page 2 is applied only if the screen has
            // pagerPodcastDivers.
            openTab(main, new int[] {row, 2, 0});
            pullAll(main.findViewById(R.id.container_body));
            tapDrawerRow(main, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /** Opens the tab's screen and page; with a list id, waits for its two rows and the other loads. */
    private static ListView openTab(MainActivity1 main, int[] tab) {
        tapDrawerRow(main, tab[0]);
        ViewPager divers = main.findViewById(R.id.pagerPodcastDivers);
        // Without a pagerPodcastDivers view on screen, the page index in tab[1] is ignored.
        if (divers != null) {
            divers.setCurrentItem(tab[1]);
            idle();
        }
        // A zero list id skips the wait for rows, though waitForLoads still runs.
        if (tab[2] != 0) {
            idleUntil(() -> {
                ListView list = main.findViewById(tab[2]);
                return list != null && list.getAdapter() != null && list.getChildCount() == 2;
            });
        }
        waitForLoads();
        return main.findViewById(tab[2]);
    }

    /**
     * Calls the refresh listener of each SwipeRefreshLayout in the tree without descending into
     * it, so the reloads of every page start together.
     */
    private static void pullAll(View view) {
        if (view instanceof SwipeRefreshLayout) {
            pull(view).onRefresh();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pullAll(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
