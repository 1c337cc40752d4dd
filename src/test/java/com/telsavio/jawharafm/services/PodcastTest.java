package com.telsavio.jawharafm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.activity.PodcastActivity1;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Job 9: a podcast tab lists its feed, and an item plays, pauses and resumes where it stopped. */
public class PodcastTest extends PlayerTestBase {

    private static final String LINK = "https://station.test/streams/podcast.mp3?e=antenne-1";

    @Test
    public void podcastTabListsItsFeedAndItsItemPlaysPausesAndResumes() {
        service = providePlayerService();
        MainActivity1 main = launch();
        tapDrawerRow(main, 6);
        tapDrawerRow(main, 8); // Podcast divers, whose first tab is Antenne
        idleUntil(() -> {
            ListView list = main.findViewById(R.id.list_pod_divers_antenne);
            return list != null && list.getAdapter() != null && list.getChildCount() == 2;
        });
        ListView list = main.findViewById(R.id.list_pod_divers_antenne);
        View first = list.getChildAt(0);
        assertEquals("Antenne ouverte du lundi", text(first, R.id.title_list_pod));
        assertEquals("Antenne ouverte du mardi", text(list.getChildAt(1), R.id.title_list_pod));

        list.performItemClick(first, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PodcastActivity1.class.getName(), open.getComponent().getClassName());
        PodcastActivity1 podcast = Robolectric.buildActivity(PodcastActivity1.class, open).setup().get();
        assertEquals("Antenne ouverte du lundi", text(podcast.getWindow().getDecorView(), R.id.titre_pod));

        View button = podcast.findViewById(R.id.play_pod);
        button.performClick();
        deliverServiceStart();
        plays(LINK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the user listens for 30 s

        button.performClick();
        pauses();
        button.performClick();
        plays(LINK);
        assertTrue(PlayerService.getExoPlayer().getCurrentPosition() >= 30_000);
    }
}
