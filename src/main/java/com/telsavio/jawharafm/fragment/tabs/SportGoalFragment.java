/*
 * Shows the goal channel's articles in a RecyclerView tab, with the data held in the
 * activity-scoped NewsViewModel. loadArticles starts an RssParser with the channel key and feed
 * URL, and the fragment reacts only to the view model. Changes to the article list redraw the
 * adapter, and changes to the loading flag drive the swipe indicator. A pull-to-refresh sets the
 * loading flag under the same key before posting a new load, and a floating button returns the
 * list to its top.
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

public class SportGoalFragment extends Fragment {
    /**
     * Key passed to both setLoadingChannel and RssParser, so the loading flag and the loaded
     * articles refer to one channel.
     */
    public static final String CHANNEL = "sport_goal";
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
        View v = inflater.inflate(R.layout.fragment_sport_goal ,
                container, false);


        layout = v.findViewById(R.id.layout_goal);


        list=v.findViewById(R.id.list_sport_goal);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayoutSpGoal);
        progress = v.findViewById(R.id.progressSpGoal);
        prog_layout = v.findViewById(R.id.layout_progress_goal);

        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);

        // Taken from the activity, so this tab and any other fragment of that activity share one
        // view model that outlives this view.
        newsViewModel = ViewModelProviders.of(getActivity()).get(NewsViewModel.class);

        // Starts from whatever the channel already holds; the observer below pushes each later
        // list.
        articlesListAdapter = new ArticlesListAdapter(getContext(), newsViewModel.getChannelSportGoal().getValue(), getActivity(), this);

        list.setAdapter(articlesListAdapter);


        // Bound to the view lifecycle, so no update reaches views of a destroyed view, and each
        // new view adds its own observer.
        newsViewModel.getChannelSportGoal().observe(getViewLifecycleOwner(), new Observer<ArrayList<Article>>() {
            @Override
            public void onChanged(ArrayList<Article> articles) {
                articlesListAdapter.setArticles(articles);
                articlesListAdapter.notifyDataSetChanged();
            }
        });


        // The refresh indicator mirrors the loading flag, whoever sets it.
        newsViewModel.getLoadingSportGoal().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                mSwipeRefreshLayout.setRefreshing(isLoading);

            }
        });


        fab = v.findViewById(R.id.fab_sport_goal);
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
                // Setting the flag first keeps the indicator on from the pull until the flag
                // changes again.
                newsViewModel.setLoadingChannel(CHANNEL, true);
                // The load runs in a later main-thread turn, after onRefresh has returned.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        loadArticles();
                    }
                });
            }
        });


        // A load starts on each view creation, whether or not articles are already cached in the
        // view model.
        loadArticles();
        return v;
    }




    /**
     * False when there is no active network; a network that is still connecting counts as online.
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
     * Each call creates its own parser from the activity, the channel key and the feed URL
     * resource.
     */
    private void loadArticles(){

        RssParser parser = new RssParser(getActivity(),CHANNEL, getResources().getString(R.string.sport_goal));
        parser.execute();
    }
}
