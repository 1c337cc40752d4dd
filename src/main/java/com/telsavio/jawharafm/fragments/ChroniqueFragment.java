/*
 * Shows the chronicle feed as a list driven by an activity-wide NewsViewModel and reports a screen
 * view to analytics on each resume. onCreate fetches the application's tracker. onCreateView
 * builds the list, subscribes to the view model's chronicle list and loading flag, and starts an
 * RssParser fetch. After that, the adapter and spinner update only through those observers. A
 * swipe marks the channel as loading before posting another fetch, and the floating button scrolls
 * back to the first item.
 */
package com.telsavio.jawharafm.fragments;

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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.adapter.ArticlesListAdapter;
import com.telsavio.jawharafm.data.NewsViewModel;
import com.telsavio.jawharafm.entity.Article;
import com.telsavio.jawharafm.services.RssParser;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

public class ChroniqueFragment extends Fragment {

    RecyclerView list;
    SwipeRefreshLayout mSwipeRefreshLayout;
    boolean is_refreshing=false;
    public static final String MyPREFERENCES = "JAwharaPrefs";
    /**
     * Used both as the setLoadingChannel key and as the RssParser channel, so the refresh flag and
     * the fetch stay paired.
     */
    public static final String CHANNEL = "chronique";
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
    JawharaFM application;
    Tracker mTracker;
    /**
     * Screen name reported with each resume hit.
     */
    String name="Chronique";







    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the app's Application class to be JawharaFM; the tracker is read once here and
        // reused by onResume.
        application = (JawharaFM) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_chronique , container , false);
        list =  view.findViewById(R.id.list_chronique);
        layout =  view.findViewById(R.id.layout_chronique);
        mSwipeRefreshLayout=  view.findViewById(R.id.swipeRefreshLayoutChro);
        progress =  view.findViewById(R.id.progressChro);
        prog_layout= view.findViewById(R.id.layout_progress_chronique);
        layoutManager=new LinearLayoutManager(getContext());

        list.setLayoutManager(layoutManager);
        // Taken from the activity's scope, so every fragment of that activity shares this view
        // model and the articles outlive a destroyed view.
        newsViewModel = ViewModelProviders.of(getActivity()).get(NewsViewModel.class);
        // Starts from the LiveData's current value, which is null until a value has been set; the
        // observer below installs each later list.
        articlesListAdapter = new ArticlesListAdapter(getContext(),newsViewModel.getChannelChroniques().getValue(),getActivity(),this);

        list.setAdapter(articlesListAdapter);

        // Both observers follow this view's lifecycle, so they are removed with the view.
        newsViewModel.getChannelChroniques().observe(getViewLifecycleOwner(), new Observer<ArrayList<Article>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Article> articles) {
                // Each new list replaces the old one whole and every row is redrawn.
                articlesListAdapter.setArticles(articles);
                articlesListAdapter.notifyDataSetChanged();
            }
        });

        newsViewModel.getLoadingChroniques().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                // The spinner is driven by the view model's flag, so it keeps spinning until that
                // flag turns false, not merely until the swipe ends.
                mSwipeRefreshLayout.setRefreshing(isLoading);
            }
        });

        fab  = view.findViewById(R.id.fab_chronique);
        // The button is hidden and shown again as this list scrolls.
        fab.attachToRecyclerView(list);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first row without animation.
                list.scrollToPosition(0);
            }
        });



        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Raising the flag before the fetch keeps the spinner consistent with the view
                // model; posting runs the fetch on a later turn of the UI thread's queue, after
                // this callback returns.
                newsViewModel.setLoadingChannel(CHANNEL,true);
                mSwipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        loadArticles();
                    }
                });
            }
        });


        // Every new view starts a fetch, even when the shared list already holds chronicles from
        // before.
        loadArticles();

        return view;
    }


    /**
     * Treats a connecting network as online; with no default network, getActiveNetworkInfo returns
     * null and this gives false. The fragment must be attached for getActivity() to work.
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
    @Override
    public void onResume() {
        super.onResume();
        // Setting the name before building the hit attributes each resume, including a return to
        // this screen, to the chronicle page.
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
    private void loadArticles() {
        // getResources() requires an attached fragment; the parser is started without keeping a
        // reference and its outcome is not read here.
        RssParser parser = new RssParser(getActivity(),CHANNEL, getResources().getString(R.string.chronique));
        parser.execute();
    }
}
