/*
 * Hosts the Tunisian news section: a ViewPager filled by ActualitesTunPagerAdapter under a tab
 * row, with an analytics screen view sent on every resume. The fragment also logs each lifecycle
 * step. onCreate fetches the application and tracker that onCreateView and onResume use. The
 * fragment lifecycle always runs onCreate before those two, and that order is what keeps the
 * fields set when they are read.
 */
package com.telsavio.jawharafm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.telsavio.jawharafm.adapter.ActualitesTunPagerAdapter;

public class ActualiteTunFragment extends Fragment {

    ActualitesTunPagerAdapter mPagerAdapter;
    Menu mMenu;
   /**
    * Screen name sent with every resume hit.
    */
   String name = "Actualités tunisie: Tunisie";
   JawharaFM application ;
    Tracker mTracker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Fails unless the app's Application class is JawharaFM.
         application = (JawharaFM) getActivity().getApplication();
         mTracker = application.getDefaultTracker();
        Log.i("ripple","44 on create");

    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_actualite_tun, container, false);
        Log.i("ripple","44 on create view");
        Log.i("ripple","645 "+application.getAudio());
        Log.i("ripple","44 on create view");
        // Pages are held by this fragment's child manager, so they go away with the section.
        mPagerAdapter = new ActualitesTunPagerAdapter(
                getChildFragmentManager(),application.GLOBAL_APP_CONTEXT);
        ViewPager pager = rootView.findViewById(R.id.pagerActTun);

        pager.setAdapter(mPagerAdapter);
        TabLayout tabs = rootView.findViewById(android.R.id.tabhost);
        // Keeps four pages on each side of the current one in memory, so nearby pages keep their
        // views while the user swipes between them.
        pager.setOffscreenPageLimit(4);

        pager.setCurrentItem(0);

        // The first child of the TabLayout is its row of tab views. Each one gets WRAP_CONTENT
        // width and weight 1, so leftover width is shared equally; with four tabs and 80 px spare,
        // each gains 20 px.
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
        Log.i("ripple","4 " + application.getAudio());
        // Sets the name before sending, so this section's screen view is reported on each resume,
        // including returns from another screen.
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Log.i("ripple","642 "+application.getAudio());
        Log.i("ripple","644 "+application.getAudio());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request code, then hands the result to the base Fragment.
        Log.d("Actualite Fragment", "Activity Result: " + requestCode);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All lifecycle logs share the tag "Actualite Fragment", so filtering by it shows the
        // order of start, pause, stop and destroy calls.
        Log.d("Actualite Fragment", "-- Destroy View --");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("Actualite Fragment", "-- Start --");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Actualite Fragment", "-- Pause --");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("Actualite Fragment", "-- Stop --");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Actualite Fragment", "-- Destroy --");
    }

}
