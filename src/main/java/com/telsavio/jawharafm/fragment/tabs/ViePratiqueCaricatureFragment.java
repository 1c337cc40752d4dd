/*
 * Lists the caricature feed in a RecyclerView fed by a NewsViewModel scoped to the activity. When
 * the view is built, an adapter is filled from the view model's current caricature list, and
 * observers tie the adapter to later lists and the swipe spinner to the loading flag. After that,
 * an RssParser fetch for this channel starts. A swipe marks the channel as loading and posts
 * another fetch, and the floating button scrolls back to the first item.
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

public class ViePratiqueCaricatureFragment extends Fragment {
    RecyclerView list;
    SwipeRefreshLayout mSwipeRefreshLayout;
    boolean is_refreshing=false;
    public static final String MyPREFERENCES = "JAwharaPrefs";
    /**
     * The same string goes to setLoadingChannel and to RssParser, which links this tab's loading
     * state to its fetch.
     */
    public static final String CHANNEL = "vie_caricatures";
    ArrayList<Article> articles;
    Article currentRssItem;
    LinearLayout layout, prog_layout;
    private ArticlesListAdapter articlesListAdapter;
    SharedPreferences sharedpreferences;
    FloatingActionButton fab;
    ProgressBar progress;
    private LinearLayoutManager layoutManager;
    private NewsViewModel newsViewModel;



    private int mLastScrollY;
    private int mPreviousFirstVisibleItem;
    private AbsListView mListView;
    private int mScrollThreshold;






    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_vie_pratique_caricature , container , false);

        list =  view.findViewById(R.id.list_vie_pratique_caricature);
        layout =  view.findViewById(R.id.layout_caricature);
        mSwipeRefreshLayout=  view.findViewById(R.id.swipeRefreshLayoutCaric);
        progress =  view.findViewById(R.id.progressCaric);
        prog_layout= view.findViewById(R.id.layout_progress_caricature);
        layoutManager=new LinearLayoutManager(getContext());

        list.setLayoutManager(layoutManager);


        // The view model belongs to the activity, so all its fragments share one instance and
        // loaded articles survive this view being destroyed.
        newsViewModel = ViewModelProviders.of(getActivity()).get(NewsViewModel.class);
        // Seeded with the current LiveData value, which is null before anything has been set;
        // later values arrive through the observer below.
        articlesListAdapter = new ArticlesListAdapter(getContext(),newsViewModel.getChannelVieCaricature().getValue(),getActivity(),this);

        list.setAdapter(articlesListAdapter);

        // Tied to the view's lifecycle, so each recreation of this fragment's view has one observer.
        newsViewModel.getChannelVieCaricature().observe(getViewLifecycleOwner(), new Observer<ArrayList<Article>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Article> articles) {
                // Each emission replaces the adapter's list whole and redraws all rows.
                articlesListAdapter.setArticles(articles);
                articlesListAdapter.notifyDataSetChanged();
            }
        });

        newsViewModel.getLoadingVieCaricature().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                // The spinner follows the view model's flag rather than the gesture, so it keeps
                // spinning until that flag becomes false.
                mSwipeRefreshLayout.setRefreshing(isLoading);
            }
        });

        fab  = view.findViewById(R.id.fab_caric);
        // The button hides and shows in response to scrolling of this list.
        fab.attachToRecyclerView(list);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the top instantly instead of scrolling smoothly.
                list.scrollToPosition(0);
            }
        });



        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the fetch so the spinner matches the view model; posting
                // the fetch defers it to a later pass of the UI thread's queue, after onRefresh
                // has returned.
                newsViewModel.setLoadingChannel(CHANNEL,true);
                mSwipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        loadArticles();
                    }
                });
            }
        });


        // Every creation of the view triggers a fetch, even if the shared list is already filled
        // from an earlier one.
        loadArticles();



        return view;
    }


    /**
     * Reports true for a connected or connecting network; with no default network,
     * getActiveNetworkInfo gives null and the result is false. Needs the fragment attached to an
     * activity.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadArticles() {
        // Needs an attached fragment for getResources(); no reference to the parser is kept and
        // its result is not read in this class.
        RssParser parser = new RssParser(getActivity(),CHANNEL, getResources().getString(R.string.vie_caricatures));
        parser.execute();
    }
}
