/*
 * Shows the contact layout and reports a screen view to the application's Analytics tracker each
 * time the fragment resumes.
 */
package com.telsavio.jawharafm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;

/**
 * Contact section: the station's contact text, set in the layout.
 */
public class ContactFragment extends Fragment {

	Tracker mTracker;
	String name = "Contact";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker comes from the JawharaFM application object. onCreate always runs before
		// onResume, so mTracker is set by the time it is used.
		mTracker = ((JawharaFM) getActivity().getApplication()).getDefaultTracker();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen name is set before the hit is built, so the hit is recorded under "Contact".
		// Every resume counts again, including a return from another app.
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
