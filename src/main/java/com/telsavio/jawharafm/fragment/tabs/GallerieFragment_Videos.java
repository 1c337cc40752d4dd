/*
 * Shows a paged grid of videos read from an XML feed, with pull-to-refresh and more pages loaded
 * as the user scrolls. A first task reads the page count from the feed and then starts a second
 * task, which fetches page 0 and puts a new adapter on the grid. Reaching the last row starts a
 * third task, which fetches the next page and appends it. The tasks and listeners share the
 * fragment's fields: current_page, total, loadingMore, stopLoadingData, is_refreshing and the
 * videos list. The flags stop scrolling from starting a page load while one is pending, and end
 * paging once the count is reached or a page fails.
 */
package com.telsavio.jawharafm.fragment.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.activity.VideoPlayerActivity;
import com.telsavio.jawharafm.adapter.GallerieVideoAdapter;
import com.telsavio.jawharafm.entity.Videos;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class GallerieFragment_Videos extends Fragment {

    SwipeRefreshLayout mSwipeRefreshLayout;
    GridView grid;
    ProgressBar progress;
    ArrayList<Videos> videos;
    Videos currentRssItem;
    LinearLayout prog_layout;
    GallerieVideoAdapter adapter;
    ProgressBar progress_load;
    LinearLayout layout_load;
    /**
     * Number of the last page requested, with 0 as the first page; each paging task adds one
     * before it builds its URL.
     */
    int current_page= 0;
    /**
     * Starts true so that no scroll callback pages before the first page is on the grid; each task
     * that reaches the grid sets it false again.
     */
    Boolean loadingMore =true ;
    /**
     * Set once the page count is reached or a page request fails; only a refresh clears it.
     */
    Boolean stopLoadingData = false;
    /**
     * Page count read from the feed by getNbPageAsync; it stays 0 if that read fails.
     */
    int total = 0;
    /**
     * Once a pull has happened, the tasks leave prog_layout alone so the swipe spinner is the only
     * indicator; nothing in this class sets it back to false.
     */
    boolean is_refreshing = false ;
    boolean _areLecturesLoaded = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_gallerie_videos, container, false);
        grid =view.findViewById(R.id.videosGallerie);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayoutVideo);
        progress = view.findViewById(R.id.progressVideo);
        prog_layout = view.findViewById(R.id.layout_progress_video);

        progress_load = view.findViewById(R.id.progressvideosLoad);
        layout_load  = view.findViewById(R.id.layout_progress_videosLoad);

        // Loading starts with the page count, and its onPostExecute starts the first page, so the
        // grid fills only after two requests.
        new getNbPageAsync(getActivity()).execute(getResources().getString(R.string.gallerie_video_url));


        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the grid is reached
                if(firstVisibleItem + visibleItemCount == totalItemCount &&!loadingMore) {
                    Log.i("scroll","1");
                    if(!stopLoadingData) {
                        Log.i("scroll","2");
                        // Set before the task runs, so a further scroll callback starts no second
                        // one.
                        loadingMore = true;
                        new AndroidSaxArticleJawharaFeedParserAsyncPager().execute(getResources().getString(R.string.gallerie_video_url));
                        Log.i("scroll","3");


                    }
                    // This runs after the launch above and compares current_page before the new
                    // task increments it; once it holds, later scroll callbacks start no further
                    // page.
                    if (current_page>=total)
                    {
                        stopLoadingData =true;
                    }

                }

            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent  = new Intent(getActivity() , VideoPlayerActivity.class);
                // The video the grid shows at that position, also while a refresh loads.
                intent.putExtra("video", (Videos) parent.getItemAtPosition(position));
                startActivityForResult(intent , 10);
            }
        });


        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh items
                        is_refreshing = true ;
                        // The reload starts 2000 ms after the pull.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The tab may have been left since the pull.
                                if (!isAdded()) {
                                    return;
                                }

                                // Paging starts again from page 0.
                                current_page = 0;
                                stopLoadingData = false;
                                // No page is added before the first one is back.
                                loadingMore = true;
                                new getNbPageAsync(getActivity()).execute(getResources().getString(R.string.gallerie_video_url));
                                // The spinner is hidden as soon as the reload has started, not
                                // when its data arrives.
                                mSwipeRefreshLayout.setRefreshing(false);

                            }
                        }, 2000);
                    }

                });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Fetches the feed once to read the number in its gallery/pages element, then chains into the
     * first page load.
     */
    class getNbPageAsync extends AsyncTask<String, Long, Integer> {
        public URL feedUrl;
        int nbPage = 0;
        RootElement root;
        static final String GALLERY = "gallery";
        Context context;
        Element pages;

        public getNbPageAsync(Context context) {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Outside a refresh, the full-screen progress layout stays visible until the first
            // page is shown.
            if (!is_refreshing )
            {
                prog_layout.setVisibility(View.VISIBLE);

            }
        }


        protected void onPostExecute(Integer i) {


            Log.i("Video", "post exec nb pages");
            // The tab may have been left while the count loaded.
            if (!isAdded()) {
                return;
            }

            total =i ;


            // The count goes to the task, but that task builds its URL from current_page, which is
            // 0 here on the first load and after a refresh.
            new AndroidSaxArticleJawharaFeedParserAsync( getActivity(),i).execute(getResources().getString(R.string.gallerie_video_url));


        }

        protected Integer doInBackground(String... urls) {
            // Replaces the shared list on the worker thread; the first-page task replaces it once
            // more.
            videos= new ArrayList<>();
            try {

                feedUrl = new URL(urls[0]);
                Log.i("** new URL OK **", "Programme");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // If the URL was malformed, feedUrl is still null here, and the openConnection call
            // below throws inside the try, so the count returned is 0.
            root = new RootElement(GALLERY);

            Element item = root.getChild("pages");

            item.setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {
                    // A non-numeric body throws NumberFormatException inside the parse; the catch
                    // below swallows it and the count stays 0.
                    nbPage = Integer.parseInt(body);

                    Log.i ("Video"," "+ nbPage);
                }
            });






            try {
                Xml.parse(this.feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception se) {
                se.printStackTrace();
            }
            // Returns 0 when the URL is malformed, the request fails or no pages element is found.
            return nbPage;
        }


    }



    /**
     * Fetches the page named by current_page and shows it through a fresh adapter, replacing
     * whatever the grid held.
     */
    class AndroidSaxArticleJawharaFeedParserAsync extends AsyncTask<String, Long, ArrayList<Videos>> {
        public URL feedUrl;

        RootElement root;
        int nbPages;
        static final String GALLERY = "gallery";
        static final String KEY_ITEM = "item";
        static final String KEY_ID = "yid";
        static final String KEY_TITLE = "title";
        static final String KEY_LINK = "link";
        static final String KEY_THUMB = "thumb";
        static final String KEY_DATE = "pubDate";
        Context context;
        Element item;

        public AndroidSaxArticleJawharaFeedParserAsync(Context context, int nb) {
            nbPages =nb;

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(ArrayList<Videos> vid) {
            // The tab may have been left while the page loaded.
            if (!isAdded()) {
                return;
            }

            if (!is_refreshing )
            {
                prog_layout.setVisibility(View.GONE);

            }

            if (!is_refreshing )
            {
                prog_layout.setVisibility(View.GONE);

            }
            // The list given here is the object held in the videos field, and the paging task
            // later appends to that same object.
            adapter = new GallerieVideoAdapter(getActivity().getApplicationContext(),vid);

            grid.setAdapter(adapter);
            // Scroll paging is possible only from this point on.
            loadingMore = false;
            Log.i("Video","post exec parse");

        }

        public void setAdapterGrid()
        {

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    adapter = new GallerieVideoAdapter(getActivity().getApplicationContext(),videos);

                    grid.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        }


        protected ArrayList<Videos> doInBackground(String... urls) {
            loadingMore =  true;
            // Rebuilds the list from scratch. A refresh resets current_page, so it fetches page 0.
            videos= new ArrayList<>();

            Log.i("Video","do in bg 1");

            Log.i("Video","do in bg 2");
            root = new RootElement(GALLERY);
            // One Videos instance is reused for every item. Each child's text overwrites one
            // field, so a child that is missing from an item keeps the value set by an earlier
            // item.
            currentRssItem = new Videos();
            item = root.getChild (KEY_ITEM);
            Log.i("Video","do in bg 3");

            item.getChild(KEY_ID).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setYid(body);

                }
            });
            item.getChild(KEY_TITLE).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setTitle(body);
                }
            });
            item.getChild(KEY_THUMB).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setThumb(body);
                }
            });

            item.getChild(KEY_LINK).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setLink(body);

                }
            });
            item.getChild(KEY_DATE).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setPubDate(body);

                }
            });


            Log.i("Video","do in bg 4");


            // At each closing item tag a copy is added, so later overwrites of currentRssItem do
            // not change items already in the list.
            item.setEndElementListener(new EndElementListener() {
                public void end() {
                    videos.add(currentRssItem.copy());
                }
            });
            Log.i("Video","do in bg 5");


            // The number is concatenated as decimal text, so with current_page 0 the request goes
            // to the resource string followed by "0".
            try {

                // The page number is appended to the feed URL
                feedUrl = new URL(urls[0]+current_page);
                Log.i("** new URL OK **", "Programme");
                Xml.parse(this.feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception se) {
                se.printStackTrace();
            }
            Log.i("Video","do in bg 6");

            // Items parsed before a failure are kept; a failure before any item yields an empty
            // list.
            return videos;

        }


    }

    /**
     * Fetches the next page and appends it to the grid's list, with a small loading bar shown
     * while it runs.
     */
    class AndroidSaxArticleJawharaFeedParserAsyncPager extends AsyncTask<String, Long, ArrayList<Videos>> {
        public URL feedUrl;

        RootElement root;

        static final String GALLERY = "gallery";
        static final String KEY_ITEM = "item";
        static final String KEY_ID = "yid";
        static final String KEY_TITLE = "title";
        static final String KEY_LINK = "link";
        static final String KEY_THUMB = "thumb";
        static final String KEY_DATE = "pubDate";
        Context context;
        Element item;


        protected void onPreExecute() {
            super.onPreExecute();


            layout_load.setVisibility(View.VISIBLE);

        }

        protected void onPostExecute(ArrayList<Videos> vids) {




        // Remembered so the grid can be repositioned after the append.
        int firstVisibleIndex =grid.getFirstVisiblePosition();


        // Appends to the videos list that the first-page task passed to the current adapter, then
        // tells the adapter to redraw.
        videos.addAll(vids);
        adapter.notifyDataSetChanged();
        // Moves the grid to the item one past the row that was first visible.
        grid.setSelection(firstVisibleIndex+1);


            // Lets the scroll listener page again even after an empty or failed page; a failure
            // has already set stopLoadingData by now.
            loadingMore = false;

            layout_load.setVisibility(View.GONE);


        }

        public void setAdapterGrid()
        {

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    adapter = new GallerieVideoAdapter(getActivity().getApplicationContext(),videos);

                    grid.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            });
        }


        protected ArrayList<Videos> doInBackground(String... urls) {
            // The scroll listener has already set it before starting this task.
            loadingMore =  true;

            // The increment runs on the worker thread before the URL is built, so after page 0 the
            // first scroll fetches page 1 and the next fetches page 2.
            current_page++;
            // The page is gathered here; onPostExecute adds it to the list the grid shows.
            final ArrayList<Videos> page = new ArrayList<>();

            Log.i("Video","do in bg 1");

            Log.i("Video","do in bg 2");
            root = new RootElement(GALLERY);
            currentRssItem = new Videos();
            item = root.getChild (KEY_ITEM);
            Log.i("Video","do in bg 3");

            item.getChild(KEY_ID).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setYid(body);

                }
            });
            item.getChild(KEY_TITLE).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setTitle(body);
                }
            });
            item.getChild(KEY_THUMB).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setThumb(body);
                }
            });

            item.getChild(KEY_LINK).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setLink(body);

                }
            });
            item.getChild(KEY_DATE).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setPubDate(body);

                }
            });


            Log.i("Video","do in bg 4");


            item.setEndElementListener(new EndElementListener() {
                public void end() {
                    // Items go into the local page list, so videos stays untouched until
                    // onPostExecute runs on the main thread.
                    page.add(currentRssItem.copy());
                }
            });
            Log.i("Video","do in bg 5");


            try {

                // The page number is appended to the feed URL
                feedUrl = new URL(urls[0]+current_page);
                Log.i("** new URL OK **", "Programme");
                Xml.parse(this.feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception se) {
                se.printStackTrace();
                // Paging stops at a page that failed, so none is skipped; a refresh starts again
                // from page 0.
                stopLoadingData = true;
            }
            Log.i("Video","do in bg 6");

            // Holds the items parsed before any failure, or nothing if the request failed
            // outright.
            return page;

        }


    }
}
