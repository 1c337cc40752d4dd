/*
 * Builds the app's navigation drawer as an expandable list. onCreate loads the group labels from a
 * string-array resource, and onCreateView pairs them with the child lists from getChildGroupData
 * in an ExpandableListAdapter and installs the click handlers. The hosting activity must call
 * setDrawerListener and setUp before the user taps an item, because the click handlers use
 * drawerListener, mDrawerLayout and containerView. Group 6 expands and collapses in place; every
 * other group and every child is forwarded to the listener and closes the drawer.
 * RecyclerTouchListener separately turns taps and long presses on a RecyclerView into
 * ClickListener calls.
 */
package com.telsavio.jawharafm.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.adapter.ExpandableListAdapter;

import java.util.ArrayList;

public class FragmentDrawer extends Fragment {

    private static String TAG = FragmentDrawer.class.getSimpleName();
    ArrayList<String> groupItem;
    ArrayList<Object> childItem;
    View view_Group;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;

    private View containerView;
    /**
     * Static, so it is shared by every FragmentDrawer instance; onCreate refills it and getData
     * reads it, and getData throws a NullPointerException if no instance has loaded it yet.
     */
    private static String[] titles;
    private FragmentDrawerListener drawerListener;
    private ExpandableListAdapter adapter;
    private ExpandableListView drawerList;

    public FragmentDrawer() {

    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Rebuilds the groupItem field on every call; onCreateView ignores the return value and passes
     * the field to the adapter, so the side effect is what matters.
     */
    public ArrayList<String> getData() {
        groupItem = new ArrayList<String>();
        for (int i = 0; i < titles.length; i++) {
            groupItem.add(titles[i]);
        }
        return groupItem;
    }

    /**
     * Entry i holds the children of group i: eleven lists, all empty except index 6, which holds
     * the four podcast titles. The order has to line up with the drawer labels.
     */
    public ArrayList<Object> getChildGroupData() {
        childItem = new ArrayList<Object>();

        ArrayList<String> child1 = new ArrayList<String>();
        childItem.add(child1);

        ArrayList<String> child2 = new ArrayList<String>();
        childItem.add(child2);

        ArrayList<String> child3 = new ArrayList<String>();
        childItem.add(child3);

        ArrayList<String> child4 = new ArrayList<String>();
        childItem.add(child4);

        ArrayList<String> child5 = new ArrayList<String>();
        childItem.add(child5);

        ArrayList<String> child6 = new ArrayList<String>();
        childItem.add(child6);



        ArrayList<String> child7 = new ArrayList<String>();

        // getActivity() is only non-null while the fragment is attached, so this method must run
        // after attachment, as it does from onCreateView.
        child7.add(getActivity().getResources().getString(R.string.title_podcast_journal));
        child7.add(getActivity().getResources().getString(R.string.title_podcast_divers));
        child7.add(getActivity().getResources().getString(R.string.title_podcast_sport));
        child7.add(getActivity().getResources().getString(R.string.title_podcast_gags));
        childItem.add(child7);

        ArrayList<String> child8 = new ArrayList<String>();
        childItem.add(child8);

        ArrayList<String> child9 = new ArrayList<String>();
        childItem.add(child9);

        ArrayList<String> child10 = new ArrayList<String>();
        childItem.add(child10);

        ArrayList<String> child11 = new ArrayList<String>();
        childItem.add(child11);

        return childItem;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Labels are loaded here because the fragment lifecycle runs onCreate before onCreateView,
        // which reads them through getData.
        super.onCreate(savedInstanceState);

        // drawer labels
        titles = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = layout.findViewById(R.id.drawerList);
        drawerList.setEnabled(true);
        getData();
        childItem = getChildGroupData();

        adapter = new ExpandableListAdapter(getActivity(), groupItem, childItem);
        drawerList.setAdapter(adapter);
        drawerList.setGroupIndicator(null);
        // Single choice lets setItemChecked in the group handler highlight just one row at a time.
        drawerList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

        drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Item Podcast (6)
                if (groupPosition == 6) {

                    // The tap toggles group 6, so a second tap closes the podcast list again.
                    if (!drawerList.isGroupExpanded(groupPosition)) {

                        // The animated expandGroup overload needs API 14; older devices get the
                        // plain expand.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            drawerList.expandGroup(groupPosition, true);
                        } else
                            drawerList.expandGroup(groupPosition);

                    } else drawerList.collapseGroup(groupPosition);

                } else {
                    // drawerListener must be set through setDrawerListener first, or this throws a
                    // NullPointerException.
                    drawerListener.onDrawerItemSelected(v, groupPosition);
                    mDrawerLayout.closeDrawer(containerView);
                    // Checked state works on flat positions, which count expanded children. With
                    // group 6 expanded and its four children at flat 7 to 10, group 8 sits at flat
                    // 12.
                    parent.setItemChecked(parent.getFlatListPosition(
                            ExpandableListView.getPackedPositionForGroup(groupPosition)), true);
                }

                // Returning true consumes the click, so the list does not also apply its default
                // expand/collapse on top of the toggle above.
                return true;
            }
        });

        drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Child clicks are reported as "6" followed by the child position: child 0 gives
                // 60 and child 3 gives 63. The listener has to tell these apart from plain group
                // positions 0 to 10.
                drawerListener.onDrawerItemSelected(v, Integer.parseInt("6" + childPosition));
                // mDrawerLayout and containerView come from setUp; they are null until it runs.
                mDrawerLayout.closeDrawer(containerView);

                return true;
            }
        });

        return layout;
    }

    /**
     * Call after the activity's layout is set, since containerView is looked up in the activity by
     * fragmentId.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar from alpha 1 when closed to 0.5 when fully open; a half-open
                // drawer (offset 0.5) gives 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is deferred to the next pass of the message loop so the toggle icon is drawn
        // from the drawer's settled open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    /**
     * Reports the adapter child position of the view under the touch point to ClickListener for
     * single taps and long presses.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent return true for the
                    // up event of a tap, which triggers onClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never intercepts, so the RecyclerView keeps scrolling normally and
            // onTouchEvent here is not called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * position is a group index, or for children of group 6 the "6" plus child-position code built
     * in the child click handler.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
