/*
 * Robolectric tests that tap every drawer row in order, on a phone and on a tablet layout. After
 * each tap they check the row's label, the fragment class shown in the container and the action
 * bar title. The walk relies on the Podcasts group being expanded at flat row 6, which changes the
 * flat positions of every later row. A separate test opens Contact from the collapsed drawer and
 * compares its text with the string resource.
 */
package com.telsavio.jawharafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.fragments.ActualiteDivFragment;
import com.telsavio.jawharafm.fragments.ActualiteTunFragment;
import com.telsavio.jawharafm.fragments.ChroniqueFragment;
import com.telsavio.jawharafm.fragments.ContactFragment;
import com.telsavio.jawharafm.fragments.FavorisFragment;
import com.telsavio.jawharafm.fragments.GallerieFragment;
import com.telsavio.jawharafm.fragments.HomeFragment;
import com.telsavio.jawharafm.fragments.PodcastDiversFragment;
import com.telsavio.jawharafm.fragments.PodcastGagsFragment;
import com.telsavio.jawharafm.fragments.PodcastJournalFragment;
import com.telsavio.jawharafm.fragments.PodcastSportFragment;
import com.telsavio.jawharafm.fragments.ProgrammeFragment;
import com.telsavio.jawharafm.fragments.SportFragment;
import com.telsavio.jawharafm.fragments.ViePratiqueFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Drawer navigation, phone and tablet, and the Contact screen. */
public class DrawerTest extends UiTestBase {

    /** The drawer's rows in list order once Podcasts (flat position 6) is expanded: title, screen. */
    private static final Object[][] ROWS = {
            {"Accueil", HomeFragment.class}, {"Actualités Tunisie", ActualiteTunFragment.class},
            {"Actualités divers", ActualiteDivFragment.class}, {"Chroniques", ChroniqueFragment.class},
            {"Sport", SportFragment.class}, {"Vie pratique", ViePratiqueFragment.class}, {"Podcasts", null},
            {"Podcast journal", PodcastJournalFragment.class}, {"Podcast divers", PodcastDiversFragment.class},
            {"Podcast sport", PodcastSportFragment.class}, {"Podcast gags", PodcastGagsFragment.class},
            {"Galerie", GallerieFragment.class}, {"Programme", ProgrammeFragment.class},
            {"Favoris", FavorisFragment.class}, {"Contact", ContactFragment.class}};

    /**
     * On a phone, screens replace each other in container_body.
     */
    @Test
    public void phoneDrawerRowsOpenTheirScreens() {
        walkDrawer(launch(), R.id.container_body);
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void tabletListRowsOpenTheirScreens() {
        // On a tablet, the drawer's screens go into firstContainerBody.
        walkDrawer(launch(), R.id.firstContainerBody);
    }

    @Test
    public void contactRowShowsTheContactText() {
        MainActivity1 activity = launch();
        // Flat row 10 is Contact only while Podcasts is collapsed; in the expanded ROWS order it
        // is row 14.
        tapDrawerRow(activity, 10);
        TextView contact = activity.findViewById(R.id.contact_text);
        assertTrue(contact.isShown());
        assertTrue(contact.getText().toString().startsWith("Jawhara FM"));
        assertEquals(activity.getString(R.string.contact_text), contact.getText().toString());
    }

    private static void walkDrawer(MainActivity1 activity, int container) {
        ExpandableListView list = activity.findViewById(R.id.drawerList);
        // Tapping the Podcasts group shows no new screen, so the title carried over from the
        // previous row is expected.
        String shownTitle = "Accueil";
        for (int flat = 0; flat < ROWS.length; flat++) {
            tapDrawerRow(activity, flat);
            waitForLoads();
            // getChildAt counts only visible rows, so the first visible position is subtracted,
            // e.g. flat 12 with 5 rows scrolled off is child 7.
            TextView label = list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(
                    flat > 6 && flat < 11 ? R.id.child : R.id.title);
            assertEquals(ROWS[flat][0], label.getText().toString());
            if (flat == 6) {
                // Tapping row 6 expands the group, so from row 7 onwards the flat positions follow
                // ROWS; the title stays at Vie pratique.
                assertTrue(list.isGroupExpanded(6));
            } else {
                shownTitle = (String) ROWS[flat][0];
                Fragment screen = activity.getSupportFragmentManager().findFragmentById(container);
                assertEquals(ROWS[flat][1], screen.getClass());
                // Checks that the fragment reached the resumed state, not only that it was added
                // to the container.
                assertTrue(screen.isResumed());
            }
            assertEquals(shownTitle, activity.getSupportActionBar().getTitle());
        }
    }
}
