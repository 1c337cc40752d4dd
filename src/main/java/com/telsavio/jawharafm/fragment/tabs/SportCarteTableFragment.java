/*
 * Shows one news channel's articles in a RecyclerView tab, with data held by the activity-scoped
 * NewsViewModel rather than by the fragment. loadArticles starts an RssParser with the channel key
 * and feed URL. The fragment observes the view model's article list and loading flag, redrawing
 * the adapter from the list and driving the swipe indicator from the flag. A pull-to-refresh marks
 * the channel as loading under the same key, then posts a new load, and a floating button scrolls
 * the list back to the top.
 */
package com.telsavio.jawharafm.fragment.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.adapter.ArticlesListAdapter;
import com.telsavio.jawharafm.data.NewsViewModel;
import com.telsavio.jawharafm.entity.Article;
import com.telsavio.jawharafm.services.RssParser;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

public class SportCarteTableFragment extends Fragment {
    /**
     * Key passed to both setLoadingChannel and RssParser, so both address the same channel in the
     * view model.
     */
    public static final String CHANNEL = "sport_carte_sur_table";
    public static final String MyPREFERENCES = "JAwharaPrefs";
    RecyclerView list;
    LinearLayout layout;
    LinearLayout prog_layout;
    FloatingActionButton fab;
    ProgressBar progress;
    SwipeRefreshLayout mSwipeRefreshLayout ;
    SharedPreferences sharedpreferences;

    private NewsViewModel newsViewModel;
    private ArticlesListAdapter articlesListAdapter;
    private LinearLayoutManager layoutManager;

    boolean is_refreshing = false;

    private int mScrollThreshold;
    private int mPreviousFirstVisibleItem;
    private int mLastScrollY;
    private AbsListView mListView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sport_carte_table ,
                container, false);


        layout = v.findViewById(R.id.layout_cartesurtable);


        list=v.findViewById(R.id.list_sport_carte_table);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayoutSpCarte);
        progress = v.findViewById(R.id.progressSpCarte);
        prog_layout = v.findViewById(R.id.layout_progress_cartesurtable);

        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);

        // Scoped to the activity, so every fragment that asks for NewsViewModel from it gets the
        // same instance, and the data outlives this view.
        newsViewModel = ViewModelProviders.of(getActivity()).get(NewsViewModel.class);

        // Seeded with the channel's current value so rows already loaded show at once; later lists
        // arrive through the observer below.
        articlesListAdapter = new ArticlesListAdapter(getContext(), newsViewModel.getChannelSportCartesurtable().getValue(), getActivity(), this);

        list.setAdapter(articlesListAdapter);


        // Tied to the view's lifecycle, so updates stop when the view is destroyed and a recreated
        // view registers its own observer.
        newsViewModel.getChannelSportCartesurtable().observe(getViewLifecycleOwner(), new Observer<ArrayList<Article>>() {
            @Override
            public void onChanged(ArrayList<Article> articles) {
                articlesListAdapter.setArticles(articles);
                articlesListAdapter.notifyDataSetChanged();
            }
        });

        // The swipe indicator follows the view model's loading flag rather than being stopped in
        // this fragment.
        newsViewModel.getLoadingSportCartesurtable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                mSwipeRefreshLayout.setRefreshing(isLoading);

            }
        });

        fab = v.findViewById(R.id.fab_carte_table);
        fab.attachToRecyclerView(list);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.scrollToPosition(0);
            }

        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marked loading before the load starts, so the indicator stays on from the pull
                // until the flag changes.
                newsViewModel.setLoadingChannel(CHANNEL, true);
                // Posting defers the load until after this refresh callback returns.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        loadArticles();
                    }
                });
            }
        });

        // Every view creation starts a load, even when the view model already holds articles.
        loadArticles();
        return v;
    }




    /**
     * Returns true for a connected or connecting network, and false when there is no active
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    Article currentRssItem;
    ArrayList<Article> articles;

    /**
     * Builds a new parser on each call from the activity, the channel key and the feed URL in
     * string resources.
     */
    private void loadArticles(){

        RssParser parser = new RssParser(getActivity(),CHANNEL, getResources().getString(R.string.sport_carte_sur_table));
        parser.execute();
    }
}
