/*
 * Lists the sports news channel's articles in a RecyclerView tab, with the articles and loading
 * state kept in the activity-scoped NewsViewModel. loadArticles hands the channel key and feed URL
 * to a new RssParser. Two observers tied to the view lifecycle react to the view model: the
 * article list refills the adapter, and the loading flag drives the swipe indicator. Pulling to
 * refresh flags the channel as loading under the same key and posts a new load, and a floating
 * button jumps back to the first row.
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

public class SportNewsFragment extends Fragment {
    /**
     * Key given to both setLoadingChannel and RssParser, tying the loading flag and the loaded
     * list to the same channel.
     */
    public static final String CHANNEL = "sport_news";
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
        View v = inflater.inflate(R.layout.fragment_sport_news ,
                container, false);


        list=v.findViewById(R.id.list_sport_news);

        layout = v.findViewById(R.id.layout_sportnews);



        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayoutSpNews);
        progress = v.findViewById(R.id.progressSpNews);
        prog_layout = v.findViewById(R.id.layout_progress_sportnews);

        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);

        // Activity scope means one shared view model for the activity's fragments, and its data
        // survives this view being recreated.
        newsViewModel = ViewModelProviders.of(getActivity()).get(NewsViewModel.class);

        // The adapter begins with the channel's current list, so cached rows appear without
        // waiting for a load.
        articlesListAdapter = new ArticlesListAdapter(getContext(), newsViewModel.getChannelSportNews().getValue(), getActivity(), this);

        list.setAdapter(articlesListAdapter);


        // Observing with the view lifecycle stops updates once the view is gone, and a recreated
        // view adds its own observer.
        newsViewModel.getChannelSportNews().observe(getViewLifecycleOwner(), new Observer<ArrayList<Article>>() {
            @Override
            public void onChanged(ArrayList<Article> articles) {
                articlesListAdapter.setArticles(articles);
                articlesListAdapter.notifyDataSetChanged();
            }
        });

        // The indicator is driven only by this flag, so it stops when the view model reports the
        // load finished.
        newsViewModel.getLoadingSportNews().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                mSwipeRefreshLayout.setRefreshing(isLoading);

            }
        });

        fab = v.findViewById(R.id.fab_sport_news);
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
                // Flagged before the load so the indicator shows continuously from the pull
                // onward.
                newsViewModel.setLoadingChannel(CHANNEL, true);
                // Deferred with post so the load runs after the refresh callback has finished.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        loadArticles();
                    }
                });
            }
        });

        // Each time the view is created a load starts, even if the view model already has the
        // channel's articles.
        loadArticles();
        return v;
    }




    /**
     * A null active network gives false; a connected or connecting one gives true.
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
     * Creates a fresh parser per call with the activity, the channel key and the feed URL string.
     */
    private void loadArticles(){

        RssParser parser = new RssParser(getActivity(),CHANNEL, getResources().getString(R.string.sport_news));
        parser.execute();
    }

}
