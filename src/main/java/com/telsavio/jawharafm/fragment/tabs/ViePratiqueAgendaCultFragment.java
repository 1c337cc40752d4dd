/*
 * Shows the cultural-agenda feed as a scrolling list backed by a NewsViewModel shared across the
 * activity. onCreateView builds the list and adapter and subscribes to the view model's article
 * list and loading flag for this channel. It then starts an RssParser fetch. The adapter and the
 * swipe spinner change only when those LiveData values change. Pull-to-refresh first marks the
 * channel as loading in the view model and then posts a new fetch, and the floating button jumps
 * back to the top.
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

public class ViePratiqueAgendaCultFragment extends Fragment {
    RecyclerView list;
    SwipeRefreshLayout mSwipeRefreshLayout;
    boolean is_refreshing=false;
    public static final String MyPREFERENCES = "JAwharaPrefs";
    /**
     * Key passed both to setLoadingChannel and to RssParser, so the loading flag and the fetch
     * name the same channel.
     */
    public static final String CHANNEL = "vie_agenda_culturel";
    ArrayList<Article> articles;
    Article currentRssItem;
    LinearLayout layout, prog_layout;
    private ArticlesListAdapter articlesListAdapter;
    SharedPreferences sharedpreferences;
    FloatingActionButton fab;
    ProgressBar progress;
    public int firstVisAgendaCult;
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
        View view=inflater.inflate(R.layout.fragment_vie_pratique_agenda_cult , container , false);

        list = view.findViewById(R.id.list_vie_pratique_agenda_cult);
        layout = view.findViewById(R.id.layout_agendacult);
        mSwipeRefreshLayout=  view.findViewById(R.id.swipeRefreshLayoutAgenda);
        progress = view.findViewById(R.id.progressAgenda);
        prog_layout=view.findViewById(R.id.layout_progress_agendacult);
        layoutManager=new LinearLayoutManager(getContext());

        list.setLayoutManager(layoutManager);

        // Scoped to the activity, so every fragment of that activity gets the same NewsViewModel
        // and the list outlives this view; a view rebuilt later starts from whatever was already
        // loaded.
        newsViewModel = ViewModelProviders.of(getActivity()).get(NewsViewModel.class);
        // The adapter starts with the list the LiveData holds right now, which is null if no value
        // has been set yet; the observer below replaces it with each new list.
        articlesListAdapter = new ArticlesListAdapter(getContext(),newsViewModel.getChannelVieAgendaCulturel().getValue(),getActivity(),this);

        list.setAdapter(articlesListAdapter);

        // Both observers are bound to this view's lifecycle, so they go with the view.
        newsViewModel.getChannelVieAgendaCulturel().observe(getViewLifecycleOwner(), new Observer<ArrayList<Article>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Article> articles) {
                // The whole list is swapped and notifyDataSetChanged redraws every row, however
                // little changed.
                articlesListAdapter.setArticles(articles);
                articlesListAdapter.notifyDataSetChanged();
            }
        });

        newsViewModel.getLoadingVieAgendaCulturel().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                // The spinner mirrors the view model's flag, so it stops only when that flag turns
                // false, not when the pull gesture ends.
                mSwipeRefreshLayout.setRefreshing(isLoading);
            }
        });

        fab  = view.findViewById(R.id.fab_agend_cult);
        // The library button hides and reappears as the list is scrolled.
        fab.attachToRecyclerView(list);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row, with no scroll animation.
                list.scrollToPosition(0);
            }
        });



        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Raising the flag first keeps the spinner in step with the view model; the fetch
                // is posted, so it runs on a later turn of the UI thread's message queue after
                // this callback returns.
                newsViewModel.setLoadingChannel(CHANNEL,true);
                mSwipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        loadArticles();
                    }
                });
            }
        });


        // Runs on every view creation, so each rebuild of this fragment's view starts a new fetch
        // even when the shared list already holds articles.
        loadArticles();



        return view;
    }





    /**
     * A network that is still connecting counts as online; getActiveNetworkInfo returns null when
     * there is no default network, and that gives false. getActivity() is dereferenced, so the
     * fragment must be attached.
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
        // The third argument is read from string resources, which also needs an attached fragment;
        // the parser is started and dropped, and nothing here reads its outcome.
        RssParser parser = new RssParser(getActivity(),CHANNEL, getResources().getString(R.string.vie_agenda_culturel));
        parser.execute();
    }
}
