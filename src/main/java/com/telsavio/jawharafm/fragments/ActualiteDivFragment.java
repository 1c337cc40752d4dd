/*
 * Hosts the miscellaneous news section as a ViewPager of child pages under a tab row, and sends a
 * screen view to the analytics tracker every time it resumes. The application and its tracker are
 * fetched in onCreate, and onCreateView and onResume both rely on them having been set there
 * first.
 */
package com.telsavio.jawharafm.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.adapter.ActualitesDiversPagerAdapter;
import com.telsavio.jawharafm.adapter.ActualitesTunPagerAdapter;

public class ActualiteDivFragment extends Fragment {
    private ActualitesTunPagerAdapter mPagerAdapter;
    JawharaFM application;
    Tracker mTracker;
    String name = "Actualités divers: Internationale";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be JawharaFM.
        application = (JawharaFM) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_actualite_div, container, false);
        Log.i("ripple", "44 on create view");
        Log.i("ripple", "645 " + application.getAudio());
        mPagerAdapter = new ActualitesTunPagerAdapter(
                getChildFragmentManager(),application.GLOBAL_APP_CONTEXT);
        ViewPager pager =  rootView.findViewById(R.id.pagerActDiv);
        // Pages are managed by this fragment's child manager, so they go away with the section.
        ActualitesDiversPagerAdapter adap = new ActualitesDiversPagerAdapter(
                getChildFragmentManager(),application.GLOBAL_APP_CONTEXT);
        pager.setAdapter(adap);
        TabLayout tabs =  rootView.findViewById(android.R.id.tabhost);
        // Keeps up to five pages on each side of the visible one alive, so swiping among them does
        // not destroy and rebuild their views.
        pager.setOffscreenPageLimit(5);
        pager.setCurrentItem(0);
        // The TabLayout's first child holds the tab views. Each tab is cast to TextView and given
        // WRAP_CONTENT width with weight 1, so spare width is split evenly: three tabs with 90 px
        // left over each grow by 30 px.
        LinearLayout tabStrip = ((LinearLayout)tabs.getChildAt(0));

        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tabWidget = (TextView) tabStrip.getChildAt(i);
            tabWidget.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The name is set on the tracker before the hit is built, so the screen view is reported
        // under this section.
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
