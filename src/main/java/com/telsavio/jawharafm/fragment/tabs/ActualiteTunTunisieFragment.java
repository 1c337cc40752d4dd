/*
 * Lists Tunisian news articles for a single channel in a RecyclerView and keeps that list in step
 * with an activity-scoped NewsViewModel. The adapter starts from the view model's current value
 * for this channel. Observers then push every new article list into the adapter and every
 * loading-flag change into the swipe-refresh spinner. Fetching starts from loadArticles, which
 * runs an RssParser. It is called once each time the view is created, and again after each
 * pull-to-refresh once the view model has been marked as loading.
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

public class ActualiteTunTunisieFragment extends Fragment {
    /**
     * Key shared by setLoadingChannel and RssParser, tying the refresh flag and the parsed feed to
     * this tab.
     */
    public static final String CHANNEL = "tun_Tunisie";
    public static final String MyPREFERENCES = "JAwharaPrefs";
    public static final String TAG ="Actualités Tunisienne";

    LinearLayout layout;
    RecyclerView list;
    ProgressBar progress;
    LinearLayout prog_layout;
    boolean is_refreshing = false;
    ArrayList<Article> articles;
    SharedPreferences sharedpreferences;
    Article currentRssItem;
    ArticlesListAdapter articlesListAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FloatingActionButton fab;

    LinearLayoutManager layoutManager;
    NewsViewModel newsViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_actualite_tun_tunisie, container, false);
        layout = rootView.findViewById(R.id.layout_tunisie);
        list = rootView.findViewById(R.id.list_act_tun_tun);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutTunTun);
        progress = rootView.findViewById(R.id.progressTunTun);
        prog_layout = rootView.findViewById(R.id.layout_progress_tunisie);
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // getActivity() as the provider owner yields one NewsViewModel per activity, shared with
        // the sibling tabs, so data is not lost when only this fragment's view is torn down.
        newsViewModel = ViewModelProviders.of(getActivity()).get(NewsViewModel.class);

        // The initial list can be null if nothing has been stored for this channel yet; later
        // values reach the adapter through the observer registered below.
        articlesListAdapter = new ArticlesListAdapter(getContext(), newsViewModel.getChannelActualiteTunisie().getValue(), getActivity(), this);
        list.setAdapter(articlesListAdapter);
        // Tied to the view's lifecycle, this observer receives updates until the view is destroyed.
        newsViewModel.getChannelActualiteTunisie().observe(getViewLifecycleOwner(), new Observer<ArrayList<Article>>() {
            @Override
            public void onChanged(ArrayList<Article> articles) {
                // After the new list is handed to the adapter, notifyDataSetChanged is required
                // for the visible rows to be rebound to it.
                articlesListAdapter.setArticles(articles);
                articlesListAdapter.notifyDataSetChanged();

            }
        });
        newsViewModel.getLoadingActualiteTunisie().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The loading flag drives the spinner in both directions, so turning it off must
                // happen through the view model rather than in this fragment.
                mSwipeRefreshLayout.setRefreshing(aBoolean);
            }
        });
        fab = rootView.findViewById(R.id.fab_tun);
        // Linking the button to the list makes it respond to scrolling; a tap then scrolls to
        // position 0, the first article.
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
                        // The fetch is queued on the refresh layout's handler instead of being
                        // started inside the listener, so it begins after onRefresh returns.
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                loadArticles();
                            }
                        });
                    }


                }
        );

        // Because this is in onCreateView, every rebuild of the view triggers another fetch, not
        // only the first display.
        loadArticles();

        return rootView;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives false; a network that is connected or still connecting gives
        // true.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadArticles() {
        // A new parser object is created for each load, since execute is called on a fresh
        // instance every time.
        new RssParser(getActivity(), CHANNEL,getResources().getString(R.string.tun_Tunisie)).execute();
    }



}
