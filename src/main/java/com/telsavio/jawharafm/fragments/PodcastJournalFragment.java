/*
 * Shows the journal podcast pages in a ViewPager filled by PodcastJournalPagerAdapter, stretches
 * the tabs of a TabLayout found in the same layout, and sends a fixed screen name to Google
 * Analytics each time the screen resumes. onCreate has to run before onCreateView and onResume,
 * because it caches the application that supplies GLOBAL_APP_CONTEXT for the adapter and the
 * tracker used for the hits.
 */
package com.telsavio.jawharafm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.telsavio.jawharafm.adapter.PodcastJournalPagerAdapter;

public class PodcastJournalFragment extends Fragment {
	
	Tracker mTracker ;
	JawharaFM application;
	MenuItem playItem;
	/**
	 * Never reassigned here, so every hit from this screen carries this one name.
	 */
	String name = "Podcast journal: Journal info";
	 
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			application = (JawharaFM) getActivity().getApplication();
			mTracker = application.getDefaultTracker();
			
		}
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View rootView = inflater.inflate(R.layout.fragment_podcast_journal, container, false);
	        ViewPager pager = rootView.findViewById(R.id.pagerPodcastJournal);
	        // The child fragment manager ties the page fragments to this fragment's lifecycle
	        // rather than the activity's.
	        PodcastJournalPagerAdapter adapter = new PodcastJournalPagerAdapter(getChildFragmentManager(), application.GLOBAL_APP_CONTEXT);
	        pager.setAdapter(adapter);
	        TabLayout tabs = rootView.findViewById(android.R.id.tabhost);
	        // Up to four pages on each side of the current one stay alive, so nearby pages are not
	        // rebuilt when swiped back to.
	        pager.setOffscreenPageLimit(4);
	        pager.setCurrentItem(0);
	        // Assumes the tab layout's first child is a LinearLayout whose children are TextViews;
	        // any other view type makes the casts throw ClassCastException.
	        LinearLayout tabsContainer = (LinearLayout) tabs.getChildAt(0); 
	        for (int i=0; i< tabsContainer.getChildCount(); i++) {
	            // Give every tab an equal share of the strip width.
	            TextView tab = (TextView) tabsContainer.getChildAt(i);
	            // With WRAP_CONTENT width and weight 1, only the space left after each label is
	            // measured gets split evenly, so a tab with a longer label stays wider.
	            LinearLayout.LayoutParams currentTab = new LinearLayout.LayoutParams(
	                                                       LinearLayout.LayoutParams.WRAP_CONTENT,
	                                                   LinearLayout.LayoutParams.MATCH_PARENT,
	                                                   1.0f);
	            tab.setLayoutParams(currentTab);       
	        }
	        
	        return rootView;
	    }

	    @Override
		public void onResume() {
			super.onResume();
			// The name is set on the tracker before the hit is built, so the screen view is
			// recorded under it and later hits keep it.
			mTracker.setScreenName(name);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
}
