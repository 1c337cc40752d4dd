/*
 * Shows a grid of photo albums read from an XML feed, and loads more pages as the user scrolls to
 * the end. A first task reads the page count and then starts a second task. That task parses page
 * 0 into the shared albums list and sets the grid's adapter over it. A third task, started from
 * the scroll listener, parses the next page and appends it to that same list. The flags
 * loadingMore and stopLoadingData, with current_page and total, keep one page load at a time and
 * stop paging at the last page. Pull-to-refresh and onResume restart the chain from the count,
 * while onPause and onStop cancel unfinished count and first-page tasks.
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
import com.telsavio.jawharafm.activity.PhotosActivity;
import com.telsavio.jawharafm.adapter.GalleriePhotosAdapter;
import com.telsavio.jawharafm.entity.Album;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class GallerieFragment_Photos extends Fragment {


    /**
     * Shared album list. Each count task and each first-page task replaces it, the first-page task
     * builds its adapter over it, and the pager appends each later page to it in place.
     */
    ArrayList<Album> albums;
    GridView grid;
    GalleriePhotosAdapter adapter;
    /**
     * Number of the last page requested. The first-page task fetches this number (0 after create
     * or refresh), and the pager increments it before each fetch.
     */
    int current_page = 0;
    /**
     * True while a page load is pending, and from the start until the first page is shown, so the
     * scroll listener starts nothing before the adapter exists.
     */
    Boolean loadingMore = true;
    /**
     * Set once current_page has reached total, or when a pager fetch fails; only a refresh clears
     * it.
     */
    Boolean stopLoadingData = false;
    /**
     * Page count from the feed, set when the count task ends; it stays 0 if the count could not be
     * read.
     */
    int total = 0;
    /**
     * Suppresses showing and hiding of prog_layout. It is only ever assigned true, so after the
     * first pull later loads leave that layout as it is.
     */
    boolean is_refreshing = false;
    boolean _areLecturesLoaded = false;

    /**
     * Scratch album that the SAX callbacks fill field by field; it is copied into a list at each
     * album end.
     */
    Album currentRssItem;
    AndroidSaxArticleJawharaFeedParserAsync parse;
    getNbPageAsync getNb;

    SwipeRefreshLayout mSwipeRefreshLayout;

    ProgressBar progress;
    LinearLayout prog_layout;
    ProgressBar progress_load;
    LinearLayout layout_load;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gallerie_photos, container, false);

        grid = view.findViewById(R.id.photosGallerie);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayoutPhoto);
        progress = view.findViewById(R.id.progressPhotos);
        prog_layout = view.findViewById(R.id.layout_progress_photos);
        progress_load = view.findViewById(R.id.progressPhotosLoad);
        layout_load = view.findViewById(R.id.layout_progress_photosLoad);

        // Starts the load chain: the count task, when it finishes, starts the first-page task.
        getNb = new getNbPageAsync(getActivity());
        getNb.execute(getResources().getString(R.string.gallerie_photo_url));

        grid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the grid is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (loadingMore == false) {
                        Log.i("scroll","1");
                        if (stopLoadingData == false) {
                            Log.i("scroll","2");
                            // Set before the task runs, so a further scroll callback starts no
                            // second one.
                            loadingMore = true;
                            AndroidSaxArticleJawharaFeedParserAsyncPager parserPager = new AndroidSaxArticleJawharaFeedParserAsyncPager();
                            parserPager.execute(getResources().getString(R.string.gallerie_photo_url));
                            Log.i("scroll","3");

                        }

                        // Example: with total 3, once pages 1, 2 and 3 have been requested
                        // current_page is 3 and paging stops. The pager increments current_page in
                        // the background, so this check may still see the value from before the
                        // task just started.
                        if (current_page >= total) {
                            stopLoadingData = true;
                        }
                    }


                }
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Intent i = new Intent(getActivity(), PhotosActivity.class);
                // The album the grid shows at that position, also while a refresh loads.
                i.putExtra("photos", ((Album) parent.getItemAtPosition(position)).getLink());
                startActivity(i);
            }
        });


        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                is_refreshing = true;


                // After 2000 ms the count and the first list are requested again. The spinner is
                // hidden at that moment, not when loading ends. Paging starts again from page 0.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The tab may have been left since the pull.
                        if (!isAdded()) {
                            return;
                        }
                        current_page = 0;
                        stopLoadingData = false;
                        // No page is added before the first one is back.
                        loadingMore = true;
                        getNb = new getNbPageAsync(getActivity());
                        getNb.execute(getResources().getString(R.string.gallerie_photo_url));
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ruTask","ondestroy 1");
        // parse is only looked at while the count task is still running. By the time onDestroy
        // runs, onPause and onStop have already cancelled any unfinished task.
        if(getNb != null){
            if(getNb.getStatus() == AsyncTask.Status.RUNNING){
                if(parse != null){
                    if(parse.getStatus() == AsyncTask.Status.RUNNING){
                        parse.cancel(true);
                    }
                }
                getNb.cancel(true);
            }
        }
        Log.i("ruTask","ondestroy 2");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A first page that a pause cancelled is loaded again.
        if ((getNb != null && getNb.isCancelled()) || (parse != null && parse.isCancelled())) {
            getNb = new getNbPageAsync(getActivity());
            getNb.execute(getResources().getString(R.string.gallerie_photo_url));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("ruTask","onpause");
        // Only a load still under way is cancelled, so onResume knows to start it again.
        if(getNb != null && getNb.getStatus() != AsyncTask.Status.FINISHED){
            getNb.cancel(true);
        }
        if(parse != null && parse.getStatus() != AsyncTask.Status.FINISHED){
            parse.cancel(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("ruTask","onstop");
        // Cancels any count or first-page task still unfinished at stop, including one the refresh
        // Runnable started after onPause ran.
        if(getNb != null && getNb.getStatus() != AsyncTask.Status.FINISHED){
            getNb.cancel(true);
        }
        if(parse != null && parse.getStatus() != AsyncTask.Status.FINISHED){
            parse.cancel(true);
        }
    }

    /**
     * Reads the page count from the text of the root's pages element and hands it to a new
     * first-page task. The result is 0 when the URL is malformed, the fetch fails or no pages
     * element is present.
     */
    public class getNbPageAsync extends AsyncTask<String, Long, Integer> {

        static final String GALLERY = "gallery";

        static final String KEY_ALBUM = "album";

        /**
         * Returned as it is if parsing never reaches the pages element.
         */
        int nbPage = 0;

        Element pages;
        Context context;

        RootElement root;
        public URL feedUrl;

        public getNbPageAsync(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // prog_layout is shown only on loads outside a refresh; the first-page task hides it
            // again.
            if (is_refreshing == false) {
                prog_layout.setVisibility(LinearLayout.VISIBLE);
            }

        }

        @Override
        protected void onPostExecute(Integer result) {


            // The count becomes the paging limit and is also passed to the first-page task, which
            // keeps it in nbPages.
            total = result;
            parse = new AndroidSaxArticleJawharaFeedParserAsync(getActivity(), result);
            parse.execute(getResources().getString(R.string.gallerie_photo_url));

        }

        @Override
        protected Integer doInBackground(String... urls) {
            // Replaces the shared list before the first page arrives. The grid keeps its current
            // adapter until the first-page task sets a new one.
            albums = new ArrayList<Album>();

            try {
                feedUrl = new URL(urls[0]);
                Log.i("** new URL OK **", "Programme");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            root = new RootElement(GALLERY);

            // Get a ref to the child node we want to parse
            pages = root.getChild("pages");
            pages.setEndTextElementListener(new EndTextElementListener() {

                @Override
                public void end(String body) {
                    nbPage = Integer.parseInt(body);
                    Log.i("Album", " " + nbPage);

                }
            });

            // XML parsing init
            // AndroidSax Parser
            try {

                // A null feedUrl after a malformed URL, a network failure, or a non-numeric pages
                // body all end in the catch below. A non-numeric body throws NumberFormatException
                // out of the SAX callback. In each case nbPage stays 0.
                Xml.parse(feedUrl.openConnection().getInputStream(),
                        Xml.Encoding.UTF_8, root.getContentHandler());

            } catch (Exception e) {

                e.printStackTrace();
            }


            return nbPage;
        }


    }


    /**
     * Parses page current_page of the feed into a fresh shared albums list, then puts a new
     * adapter over that list on the grid.
     */
    class AndroidSaxArticleJawharaFeedParserAsync extends AsyncTask<String, Long, ArrayList<Album>> {

        static final String GALLERY = "gallery";

        static final String KEY_ALBUM = "album";
        static final String KEY_ID = "catid";
        static final String KEY_NAME = "name";
        static final String KEY_THUMB = "thumb";
        static final String KEY_LINK = "link";
        static final String KEY_DATE = "pubDate";

        Element item;
        Context context;

        RootElement root;
        public URL feedUrl;
        int nbPages;


        public AndroidSaxArticleJawharaFeedParserAsync(Context context, int nb) {
            nbPages = nb;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(ArrayList<Album> result) {

            if (is_refreshing == false) {
                prog_layout.setVisibility(LinearLayout.GONE);
            }


            adapter = new GalleriePhotosAdapter(getActivity().getApplicationContext(), result);
            grid.setAdapter(adapter);

            // Only from here on may the scroll listener request page current_page + 1.
            loadingMore = false;

        }

        @Override
        protected ArrayList<Album> doInBackground(String... urls) {
            // Set again off the UI thread, so paging stays blocked while this page is parsed.
            loadingMore = true;
            // The list filled here is returned and becomes the adapter's data, so pager pages
            // later appended to albums belong to this same list.
            albums = new ArrayList<Album>();

            root = new RootElement(GALLERY);

            // One scratch album serves every entry and is not reset between albums. An album
            // lacking one of the child elements therefore keeps that field from the album before
            // it.
            currentRssItem = new Album();
            // Get a ref to the child node we want to parse
            item = root.getChild(KEY_ALBUM);
            item.getChild(KEY_ID).setEndTextElementListener(
                    new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            currentRssItem.setCatid(Integer.parseInt(body));
                            Log.i("Album", " " + currentRssItem.getCatid());
                        }
                    });

            item.getChild(KEY_NAME).setEndTextElementListener(
                    new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            currentRssItem.setName(body);
                            Log.i("Album", " " + currentRssItem.getName());
                        }
                    });

            item.getChild(KEY_THUMB).setEndTextElementListener(
                    new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            currentRssItem.setThumb(body);
                            Log.i("Album", " " + currentRssItem.getThumb());
                        }
                    });

            item.getChild(KEY_LINK).setEndTextElementListener(
                    new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            currentRssItem.setLink(body);
                            Log.i("Album", " " + currentRssItem.getLink());
                        }
                    });

            item.getChild(KEY_DATE).setEndTextElementListener(
                    new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            currentRssItem.setPubDate(body);
                            Log.i("Album", " " + currentRssItem.getPubDate());
                        }
                    });


            // A copy is added at each album end because currentRssItem is refilled for the next
            // album.
            item.setEndElementListener(new EndElementListener() {

                @Override
                public void end() {
                    albums.add(currentRssItem.copy());

                }
            });

            // XML parsing init
            // AndroidSax Parser
            try {

                // The page number is appended to the resource URL as text, so page 0 gives that
                // URL followed by "0".
                feedUrl = new URL(urls[0] + current_page);
                Log.i("** new URL OK **", "Programme");

                Xml.parse(feedUrl.openConnection().getInputStream(),
                        Xml.Encoding.UTF_8, root.getContentHandler());

            } catch (Exception e) {

                // On a failure, the albums that ended before the error are still returned and
                // shown.
                e.printStackTrace();
            }


            return albums;
        }


    }

    /**
     * Fetches the next page into a separate list off the UI thread. It appends that list to albums
     * in onPostExecute, so the shared list only grows on the UI thread.
     */
    class AndroidSaxArticleJawharaFeedParserAsyncPager extends AsyncTask<String, Long, ArrayList<Album>> {

        static final String GALLERY = "gallery";

        static final String KEY_ALBUM = "album";
        static final String KEY_ID = "catid";
        static final String KEY_NAME = "name";
        static final String KEY_THUMB = "thumb";
        static final String KEY_LINK = "link";
        static final String KEY_DATE = "pubDate";

        Element item;
        Context context;

        RootElement root;
        public URL feedUrl;
        int nbPages;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            layout_load.setVisibility(LinearLayout.VISIBLE);

        }

        @Override
        protected void onPostExecute(ArrayList<Album> result) {

            // After the append, the grid is positioned one past the item that was first visible
            // before it; for example, 12 becomes 13.
            int prevPos = grid.getFirstVisiblePosition();
            // albums is the list the first-page task handed to the current adapter, unless a count
            // task from a refresh has replaced it since.
            albums.addAll(result);
            adapter.notifyDataSetChanged();
            grid.setSelection(prevPos + 1);
            loadingMore = false;

            layout_load.setVisibility(LinearLayout.GONE);


        }

        @Override
        protected ArrayList<Album> doInBackground(String... urls) {
            loadingMore = true;

            // Incremented before the fetch, so the first pager run requests page 1.
            current_page++;
            // The page is gathered here; onPostExecute adds it to the list the grid shows.
            final ArrayList<Album> page = new ArrayList<Album>();

            root = new RootElement(GALLERY);

            currentRssItem = new Album();
            // Get a ref to the child node we want to parse
            item = root.getChild(KEY_ALBUM);
            item.getChild(KEY_ID).setEndTextElementListener(
                    new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            currentRssItem.setCatid(Integer.parseInt(body));
                            Log.i("Album", " " + currentRssItem.getCatid());
                        }
                    });

            item.getChild(KEY_NAME).setEndTextElementListener(
                    new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            currentRssItem.setName(body);
                            Log.i("Album", " " + currentRssItem.getName());
                        }
                    });

            item.getChild(KEY_THUMB).setEndTextElementListener(
                    new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            currentRssItem.setThumb(body);
                            Log.i("Album", " " + currentRssItem.getThumb());
                        }
                    });

            item.getChild(KEY_LINK).setEndTextElementListener(
                    new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            currentRssItem.setLink(body);
                            Log.i("Album", " " + currentRssItem.getLink());
                        }
                    });

            item.getChild(KEY_DATE).setEndTextElementListener(
                    new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            currentRssItem.setPubDate(body);
                            Log.i("Album", " " + currentRssItem.getPubDate());
                        }
                    });


            item.setEndElementListener(new EndElementListener() {

                @Override
                public void end() {
                    page.add(currentRssItem.copy());

                }
            });

            // XML parsing init
            // AndroidSax Parser
            try {

                feedUrl = new URL(urls[0] + current_page);
                Log.i("** new URL OK **", "Programme");

                Xml.parse(feedUrl.openConnection().getInputStream(),
                        Xml.Encoding.UTF_8, root.getContentHandler());

            } catch (Exception e) {

                e.printStackTrace();
                // Paging stops at a page that failed, so none is skipped; a refresh starts again
                // from page 0.
                stopLoadingData = true;
            }


            // Empty after a failure before any album ended, so appending it adds nothing.
            return page;
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("ruTask","ondetach");
    }

    /**
     * Builds a new adapter over the current albums list on the UI thread, so callers on any thread
     * can use it.
     */
    public void setAdapterGrid() {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                adapter = new GalleriePhotosAdapter(getActivity().getApplicationContext(), albums);
                grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        });
    }

}
