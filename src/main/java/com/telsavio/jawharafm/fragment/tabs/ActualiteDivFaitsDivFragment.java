/*
 * Shows the "div_faits_Divers" news channel in a RecyclerView fed by the NewsViewModel shared
 * across the activity. onCreateView seeds the adapter with the channel's current articles and
 * observes both the article list and the loading flag, so any RssParser result appears through
 * those LiveData updates. A parse is started on view creation and on every pull-to-refresh. The
 * floating button jumps to the first item.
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

import androidx.annotation.Nullable;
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

public class ActualiteDivFaitsDivFragment extends Fragment {

    /**
     * This exact string, with its capital D, goes both to setLoadingChannel and to the parser.
     */
    public static final String CHANNEL = "div_faits_Divers";
    RecyclerView list;
    FloatingActionButton fab;
    LinearLayout layout, prog_layout;
    Article currentRssItem;
    ProgressBar progress;
    private AbsListView mListView;
    private int mScrollThreshold;
    private int mLastScrollY;
    private int mPreviousFirstVisibleItem;
    ArrayList<Article> articles;
    private LinearLayoutManager layoutManager;
    public static final String MyPREFERENCES = "JAwharaPrefs";
    SharedPreferences sharedpreferences;
    private NewsViewModel newsViewModel;
    //refresher
    SwipeRefreshLayout mSwipeRefreshLayout;
    boolean is_refreshing = false;
    private ArticlesListAdapter articlesListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_actualite_div_faitdiv, container, false);
        list = v.findViewById(R.id.list_act_div_faitdiv);
        layout = v.findViewById(R.id.layout_faitdiv);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayoutDivFait);
        progress = v.findViewById(R.id.progressDivFait);
        prog_layout = v.findViewById(R.id.layout_progress_faitdiv);
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);

        // The activity scope makes this the same NewsViewModel instance that the sibling tabs use,
        // and its data survive this view being torn down.
        newsViewModel = ViewModelProviders.of(getActivity()).get(NewsViewModel.class);

        // use adapter to display articles at correct positions
        articlesListAdapter = new ArticlesListAdapter(getContext(), newsViewModel.getChannelDiversFaitDivers().getValue(), getActivity(), ActualiteDivFaitsDivFragment.this);
        list.setAdapter(articlesListAdapter);
        // Add Observer to the channel articles
        newsViewModel.getChannelDiversFaitDivers().observe(getViewLifecycleOwner(), new Observer<ArrayList<Article>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Article> data) {
                // update data in adapter and notifyDataSetChanged
                articlesListAdapter.setArticles(data);
                // notify
                articlesListAdapter.notifyDataSetChanged();
            }
        });

        // Add observer to the loading state
        newsViewModel.getLoadingDiversFaitDivers().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // The value is unboxed into setRefreshing, so a null loading value would throw.
                mSwipeRefreshLayout.setRefreshing(loading);
            }
        });


        fab = v.findViewById(R.id.fab_faitdiv);

        // The button library watches the list's scrolling to hide or show the button.
        fab.attachToRecyclerView(list);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.scrollToPosition(0);
            }
        });

//        refresher
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loading state is raised in the view model before the fetch. The fetch itself
                // is queued with post, so it runs after this callback finishes.
                newsViewModel.setLoadingChannel(CHANNEL, true);
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        loadArticles();
                    }
                });
            }
        });

        // Every time the view is built, a new fetch is started, whether or not articles are
        // already held.
        loadArticles();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True only when an active network exists and is connected or connecting; getActivity() must
     * be non-null when it is called.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Loads the RSS items from the server
     */
    private void loadArticles() {
        // Fire-and-forget: the parser is started and its outcome is observed only through the
        // channel and loading LiveData above.
        new RssParser(getActivity(), CHANNEL, getResources().getString(R.string.div_faits_Divers)).execute();
    }

}
