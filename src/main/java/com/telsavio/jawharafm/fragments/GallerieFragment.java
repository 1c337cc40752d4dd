package com.telsavio.jawharafm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.fragment.tabs.GallerieFragment_Photos;
import com.telsavio.jawharafm.fragment.tabs.GallerieFragment_Videos;

/**
 * Gallery section: a pager of the photo and video grids with a tab strip.
 */
public class GallerieFragment extends Fragment {

	Tracker mTracker;
	JawharaFM application;
	String name = "Galerie";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (JawharaFM) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gallerie, container, false);
		ViewPager pager = rootView.findViewById(R.id.pagerGallerie);
		// The TabLayout android.R.id.tabhost inside the pager takes its tabs from this adapter.
		// Both pages stay resumed: the photos page cancels its loading when paused.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new GallerieFragment_Photos() : new GallerieFragment_Videos();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "Photos" : "Vidéos";
			}
		});
		pager.setCurrentItem(0);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
