/*
 * Lists the saved articles from FavorisDBHelper when the view is created and reports a screen view
 * to Analytics on each resume. The list is read once per view creation, so articles saved
 * elsewhere show up only after the view is rebuilt.
 */
package com.telsavio.jawharafm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.adapter.ActualitesItemListAdapter;
import com.telsavio.jawharafm.entity.Article;
import com.telsavio.jawharafm.utils.FavorisDBHelper;

import java.util.List;

/**
 * Favourites section: the saved articles, or the empty layout when there are none. Un-starring a
 * row removes it through the adapter.
 */
public class FavorisFragment extends Fragment {

	Tracker mTracker;
	String name = "Favoris";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from the JawharaFM application in onCreate, which runs before onResume sends a hit
		// with it.
		mTracker = ((JawharaFM) getActivity().getApplication()).getDefaultTracker();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_favoris, container, false);
		ListView list = rootView.findViewById(R.id.list_favoris);
		LinearLayout layout = rootView.findViewById(R.id.layout_empty_favoris);

		FavorisDBHelper db = new FavorisDBHelper(getActivity());
		List<Article> articles = db.getAllArticles();
		// The helper is closed as soon as all rows are read, since the list only needs the
		// returned objects.
		db.close();
		// Exactly one of the list and the empty layout is visible. The adapter is also given both
		// views and the same list, which it uses to swap them after the last row is removed.
		list.setVisibility(articles.isEmpty() ? View.GONE : View.VISIBLE);
		layout.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
		// The stored images are the feeds' URLs, so the adapter loads them online.
		list.setAdapter(new ActualitesItemListAdapter(getActivity(), articles, getActivity(), true, true, list, layout));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
