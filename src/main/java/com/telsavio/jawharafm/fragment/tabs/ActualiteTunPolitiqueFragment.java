/*
 * Shows the political news channel as a scrolling list of articles, backed by a NewsViewModel that
 * is shared with the host activity. onCreateView builds the list and its adapter from the view
 * model's current political articles. It then observes both the article list and the loading flag,
 * so later changes to either one redraw the list or the refresh spinner. A swipe-to-refresh and
 * the first creation of the view both call loadArticles, which starts an RssParser for this
 * channel. A floating button scrolls back to the top of the list.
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

public class ActualiteTunPolitiqueFragment extends Fragment {
    /**
     * Channel key passed both to setLoadingChannel and to RssParser, so the loading flag and the
     * fetch refer to the same political channel.
     */
    public static final String CHANNEL = "tun_Politique";
    public static final String MyPREFERENCES = "JAwharaPrefs";
    private ArticlesListAdapter articlesListAdapter;
    LinearLayout layout;
    RecyclerView list;
    ProgressBar progress;
    LinearLayout prog_layout;
    boolean is_refreshing = false;
    ArrayList<Article> articles;
    SharedPreferences sharedpreferences;
    Article currentRssItem;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FloatingActionButton fab;
    private LinearLayoutManager layoutManager;
    private NewsViewModel newsViewModel;
    private AbsListView mListView;
    private int mPreviousFirstVisibleItem;
    private int mScrollThreshold;

    private int mLastScrollY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_actualite_tun_politique, container, false);
        layout = rootView.findViewById(R.id.layout_politique);
        list = rootView.findViewById(R.id.list_act_tun_pol);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutTunPol);
        progress = rootView.findViewById(R.id.progressTunPol);
        prog_layout = rootView.findViewById(R.id.layout_progress_politique);
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // Scoping the view model to the activity means every fragment of that activity gets the
        // same instance, so the fetched articles outlive this fragment's view being destroyed and
        // rebuilt.
        newsViewModel = ViewModelProviders.of(getActivity()).get(NewsViewModel.class);

        // LiveData.getValue returns null until a value has been set, so on the very first launch
        // the adapter may be built without a list; the observer below supplies the articles once
        // they arrive.
        articlesListAdapter = new ArticlesListAdapter(getContext(), newsViewModel.getChannelActualitePolitique().getValue(), getActivity(), this);
        list.setAdapter(articlesListAdapter);
        // The view is the lifecycle owner, so this observer is removed when the view is destroyed.
        newsViewModel.getChannelActualitePolitique().observe(getViewLifecycleOwner(), new Observer<ArrayList<Article>>() {
            @Override
            public void onChanged(ArrayList<Article> articles) {
                // Replacing the adapter's list alone does not redraw rows; notifyDataSetChanged
                // makes the RecyclerView rebind everything against the new list.
                articlesListAdapter.setArticles(articles);
                articlesListAdapter.notifyDataSetChanged();

            }
        });
        newsViewModel.getLoadingActualitePolitique().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The spinner mirrors the view model's loading flag instead of being turned off
                // here, so whatever clears the flag also stops the refresh animation.
                mSwipeRefreshLayout.setRefreshing(aBoolean);
            }
        });
        fab = rootView.findViewById(R.id.fab_politique);


        // Attaching the button to the RecyclerView lets it react to the list's scrolling; its
        // click jumps straight back to the first article.
        fab.attachToRecyclerView(list);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.scrollToPosition(0);
            }
        });

        // SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh items
                        newsViewModel.setLoadingChannel(CHANNEL, true);
                        // Posting defers the parser start to a later pass of the UI thread's
                        // message queue, after this refresh callback has returned.
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                loadArticles();
                            }
                        });
                    }


                }
        );

        // Runs on every view creation, so returning to this tab after its view was destroyed
        // starts a fresh fetch even when the view model already holds articles.
        loadArticles();
        return rootView;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network at all, and true while a connection is up
        // or still being set up.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadArticles() {
        // Each call builds a new RssParser and executes it once, with the channel key and the
        // channel's feed string read from resources.
        new RssParser(getActivity(), CHANNEL, getResources().getString(R.string.tun_Politique)).execute();
    }

}
