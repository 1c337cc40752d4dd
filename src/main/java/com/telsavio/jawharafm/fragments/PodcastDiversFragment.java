/*
 * Shows the podcast pages in a ViewPager whose adapter runs on the child fragment manager, next to
 * a TabLayout whose tabs are stretched to equal widths. onCreate caches the application and its
 * Analytics tracker, which onCreateView and onResume then use. onResume reports the same fixed
 * screen name whatever page is shown.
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
import com.telsavio.jawharafm.adapter.PodcastDiversPagerAdapter;

public class PodcastDiversFragment extends Fragment {

    JawharaFM application;
    String name="Podcast divers: Tabous";
    Tracker mTracker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an attached activity whose application class is JawharaFM.
        application = (JawharaFM)getActivity().getApplication();

        mTracker = application.getDefaultTracker();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_podcast_divers, container, false);
        Log.i("ripple", "44 on create view");
        Log.i("ripple", "645 "+application.getAudio());
        ViewPager viewPager = view.findViewById(R.id.pagerPodcastDivers);
        // The child fragment manager is used, so the page fragments belong to this fragment.
        viewPager.setAdapter(new PodcastDiversPagerAdapter(getChildFragmentManager(), application.GLOBAL_APP_CONTEXT));
        TabLayout tabStrip =  view.findViewById(android.R.id.tabhost);

        // Keeps up to three pages on each side of the current one alive, so swiping back does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        // stretch each tab to an equal share of the strip width
        LinearLayout ll = (LinearLayout) tabStrip.getChildAt(0);
        for(int i = 0; i < ll.getChildCount(); i++) {
            // Every child of the strip's first view must be a TextView, or the cast throws
            // ClassCastException; weight 1 with WRAP_CONTENT splits the spare width evenly.
            TextView tv = (TextView) ll.getChildAt(i);
                tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }




        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }




}
