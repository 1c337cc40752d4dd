/*
 * Opens the Programme screen (drawer row 8) and checks its rows, the show-on-air title and row
 * highlight, and pull to refresh. It also checks the rows ProgrammeDBHelper stores for offline
 * use, with their images kept as Base64. The offline cases remove the active network through the
 * connectivity shadow. They seed the database before launch, so the screen has only stored rows to
 * show. Rows are scrolled into view before they are read, since a ListView has child views only
 * for visible positions.
 */
package com.telsavio.jawharafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.entity.Programme;
import com.telsavio.jawharafm.utils.ProgrammeDBHelper;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The programme, its show on air, its refresh, and the copy kept for offline use. */
public class ProgrammeTest extends UiTestBase {

    /** Opens the Programme screen from the drawer and waits for its rows. */
    private static ListView programme(MainActivity1 activity, int rows) {
        tapDrawerRow(activity, 8);
        // The view is looked up on each poll because it may not exist yet. It is ready once it has
        // an adapter, the expected count and at least one laid-out child.
        idleUntil(() -> {
            ListView list = activity.findViewById(R.id.list_prog);
            return list != null && list.getAdapter() != null && list.getCount() == rows && list.getChildCount() > 0;
        });
        return activity.findViewById(R.id.list_prog);
    }

    /** Scrolls the row into view, as the user does, and returns it. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        idle();
        // Child indices are relative to the first visible position: selecting row 4 with row 2
        // first visible gives child index 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static boolean highlighted(View row) {
        // Any card colour other than white counts as highlighted.
        return ((CardView) row.findViewById(R.id.card_view_prog)).getCardBackgroundColor().getDefaultColor() != Color.WHITE;
    }

    @Test
    public void programmeListsTheFeedRefreshesAndIsStoredWithBase64Images() {
        MainActivity1 activity = launch();
        ListView list = programme(activity, 5);
        assertEquals("La nuit de Jawhara", text(row(list, 0), R.id.titre_prog));
        assertEquals("Début : 06:00", text(row(list, 1), R.id.deb_prog));
        assertEquals("La soirée musicale", text(row(list, 4), R.id.titre_prog));

        ProgrammeDBHelper db = new ProgrammeDBHelper(app);
        // Rows are stored in the background, so the test polls until all five are in the database.
        idleUntil(() -> db.getAllProgrammes().size() == 5);
        Programme stored = db.getAllProgrammes().get(4);
        assertEquals("La soirée musicale", stored.getTitle());
        byte[] image = Base64.decode(stored.getImage(), Base64.DEFAULT);
        // The stored bytes begin with the JPEG start marker and decode to a bitmap 64 pixels wide.
        assertEquals(0xFFD8, (image[0] & 0xFF) << 8 | image[1] & 0xFF); // a JPEG
        assertEquals(64, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        db.close();

        ListAdapter loaded = list.getAdapter();
        View swipe = activity.findViewById(R.id.swipeRefreshLayoutProg);
        pull(swipe).onRefresh();
        // Two seconds of looper time start the reload, which is delayed; a new adapter holding
        // five rows marks it done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> list.getAdapter() != loaded && list.getCount() == 5);
        assertEquals("La nuit de Jawhara", text(row(list, 0), R.id.titre_prog));

        // A second refresh is left pending while the user leaves; the reload then fires after the
        // screen is gone, with no assertion after it.
        pull(swipe).onRefresh();
        tapDrawerRow(activity, 0); // the user leaves before the reload starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Offline with nothing stored, the show on air is not available and the loading ends. */
    @Test
    public void offlineWithNothingStoredNoShowIsAvailable() {
        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity1 activity = launch();
        tapDrawerRow(activity, 8);
        idleUntil(() -> app.getString(R.string.non_dispo).equals(text(activity.getWindow().getDecorView(), R.id.current_titre_prog)));
        // The progress layout is hidden once loading ends, even with nothing to show.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_progress_programme).getVisibility());
    }

    private static Programme show(String title, String start, String end, String image) {
        Programme show = new Programme();
        show.setTitle(title);
        show.setAnimateur("Nadia");
        show.setStart(start);
        show.setEnd(end);
        show.setImage(image);
        return show;
    }

    /** Offline the stored programme shows; the show on air is the one whose HH:mm span holds now. */
    @Test
    public void offlineTheStoredProgrammeShowsWithOnlyTheShowOnAirHighlighted() throws Exception {
        // now bounds both seeded shows. Avant ends at now and is off air, while En direct starts
        // at now and is on air. A span's end is therefore exclusive and its start inclusive.
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        String image = Base64.encodeToString(Files.readAllBytes(Paths.get("stubs/site/img/programme.png")), Base64.NO_WRAP);
        ProgrammeDBHelper db = new ProgrammeDBHelper(app);
        // Seeded before launch, so the offline screen has this one stored row to read.
        db.addAllProgramme(new ArrayList<>(List.of(show("Avant", "00:00", now, image)))); // ended now: off air
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivity1 activity = launch();
        ListView list = programme(activity, 1);
        assertEquals("Avant", text(row(list, 0), R.id.titre_prog));
        assertFalse(highlighted(row(list, 0)));
        // With no show on air the title is empty, unlike the non_dispo text shown when nothing is
        // stored.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.current_titre_prog));
        BitmapDrawable stored = (BitmapDrawable) ((ImageView) row(list, 0).findViewById(R.id.image_list_prog)).getDrawable();
        assertEquals(64, stored.getBitmap().getWidth());

        db.addAllProgramme(new ArrayList<>(List.of(show("En direct", now, "24:00", image)))); // 24:00 ends the day
        db.close();
        // Opening the screen again reads the database anew, and it now expects two rows.
        list = programme(activity, 2);
        assertEquals("En direct", text(activity.getWindow().getDecorView(), R.id.current_titre_prog));
        assertFalse(highlighted(row(list, 0)));
        // Only the second row, whose span holds now, is highlighted.
        assertTrue(highlighted(row(list, 1)));
    }
}
