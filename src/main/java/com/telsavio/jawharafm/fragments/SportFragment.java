/*
 * Shows the sport news pages in a ViewPager filled by SportPagerAdapter, stretches the tabs of a
 * TabLayout found in the same layout, and reports a fixed screen name to Google Analytics on each
 * resume. onCreate caches the application and its tracker, which onCreateView and onResume rely
 * on, so it must run first.
 */
package com.telsavio.jawharafm.fragments;

import android.app.Activity;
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
import com.telsavio.jawharafm.adapter.SportPagerAdapter;

public class SportFragment extends Fragment {

	Tracker mTracker ;
	JawharaFM application;
	/**
	 * Nothing here changes this name, so every resume reports the same screen.
	 */
	String name = "Sport: News";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (JawharaFM) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sport, container, false);
		Log.i("ripple" ,"44 on create view" );
        Log.i("ripple" ,"645 "+application.getAudio() );
		ViewPager pager = rootView.findViewById(R.id.pagerSport);
		// Page fragments live under the child fragment manager, so they follow this fragment's
		// lifecycle.
		SportPagerAdapter adapter = new SportPagerAdapter(getChildFragmentManager(), application.GLOBAL_APP_CONTEXT);
		pager.setAdapter(adapter);
		TabLayout tabs = rootView.findViewById(android.R.id.tabhost);
		// Three pages on each side of the current one are kept alive between swipes.
		pager.setOffscreenPageLimit(3);
		pager.setCurrentItem(0);
		// Requires the first child of the tab layout to be a LinearLayout of TextViews. Otherwise
		// the casts throw.
		LinearLayout tabsContainer = (LinearLayout) tabs.getChildAt(0); 
		for (int i=0; i< tabsContainer.getChildCount(); i++) {
			// Give every tab an equal share of the strip width.
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// A zero-width-independent weight of 1 splits only the space left after each label's
			// own width, so tabs are equal only when their labels are.
			LinearLayout.LayoutParams currentTab = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT,
					1.0f);
			tab.setLayoutParams(currentTab);       
		}

		return rootView;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override		
	public void onResume() {
		super.onResume();
		// The name is set before sending, so the screen view is recorded under it.
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
