package com.telsavio.jawharafm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/** The user's steps that several tests share: the drawer, the news lists, what shows on screen. */
public abstract class UiTestBase extends JobTestBase {

    /** Crouton's queue is a static of the library: a message left by an earlier test would hold it. */
    @Before
    public void emptyCroutonQueue() {
        Crouton.cancelAllCroutons();
    }

    /**
     * The user looks at the screen until its loads are done. Quiet three times in a row, since the
     * pool's count misses a task being handed to a thread.
     */
    protected static void waitForLoads() {
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        idleUntil(() -> (quiet[0] = loads.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()
                ? quiet[0] + 1 : 0) >= 3);
    }

    /** The user's pull on a SwipeRefreshLayout: its refresh listener. */
    protected static SwipeRefreshLayout.OnRefreshListener pull(View swipe) {
        return ReflectionHelpers.getField(swipe, "mListener");
    }

    /**
     * The user pulls to refresh with the network lost: returns once the reload has begun on its
     * thread and waits for its feed. After restoreNetwork, closing the returned socket ends it.
     */
    protected static ServerSocket reloadWithoutNetwork(View swipe) throws Exception {
        int began = ShadowLog.getLogsForTag("** new URL OK **").size();
        ServerSocket nowhere = loseNetwork();
        pull(swipe).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("** new URL OK **").size() == began; i++) {
            Thread.sleep(10);
        }
        return nowhere;
    }

    /** Opens the drawer (phone) and taps the row at the flat position of its list, scrolled into view. */
    protected static void tapDrawerRow(Activity activity, int flatPosition) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START, false);
        }
        ExpandableListView list = activity.findViewById(R.id.drawerList);
        list.setSelection(flatPosition);
        idle();
        View row = list.getChildAt(flatPosition - list.getFirstVisiblePosition());
        list.performItemClick(row, flatPosition, list.getItemIdAtPosition(flatPosition));
        idle();
    }

    /** Waits until the list of the given id shows its rows, then returns it. */
    protected static RecyclerView loadedList(Activity activity, int listId, int rows) {
        idleUntil(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0;
        });
        return activity.findViewById(listId);
    }

    /** Scrolls the row into view, as the user does, and returns it. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return ((LinearLayoutManager) list.getLayoutManager()).findViewByPosition(position);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a shown TextView of the activity's window reads the text (a Crouton's message, say). */
    protected static boolean showing(Activity activity, String message) {
        idle();
        return showing(activity.getWindow().getDecorView(), message);
    }

    private static boolean showing(View view, String message) {
        if (view instanceof TextView && view.isShown() && message.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showing(((ViewGroup) view).getChildAt(i), message)) {
                    return true;
                }
            }
        }
        return false;
    }
}
