/*
 * Shows a list of podcast episodes read from the RSS feed whose address is the string resource
 * tafrikaK7. onCreateView binds the views, starts a background AsyncTask that downloads and parses
 * the feed, and sets up pull-to-refresh, which starts a fresh task after a two-second delay. The
 * task's doInBackground fills the fragment's shared podcasts and currentRssItem fields through
 * android.sax listeners. Its onPostExecute, on the main thread, then shows either the list through
 * a PodcastItemListAdapter or the empty-state layout. Tapping a row opens PodcastActivity1 with
 * that Podcast as the "podcast" extra.
 */
package com.telsavio.jawharafm.fragment.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.activity.PodcastActivity1;
import com.telsavio.jawharafm.adapter.PodcastItemListAdapter;
import com.telsavio.jawharafm.entity.Podcast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PodcastGagsFragment_tafrika extends Fragment {
    ListView list;
    LinearLayout layout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Written by the running task on its background thread; each doInBackground replaces it with a
     * new list, and that same list is what onPostExecute receives.
     */
    ArrayList<Podcast> podcasts;
    /**
     * Scratch entry that the sax listeners write each field into while an item element is open; a
     * copy() of it is added to podcasts when the item closes.
     */
    Podcast currentRssItem;
    /**
     * Becomes true on the first pull-to-refresh and is not set back to false in this class; while
     * it is true, onPreExecute and onPostExecute leave the progress bar untouched.
     */
    boolean is_refreshing = false;
    ProgressBar progress;
    public PodcastGagsFragment_tafrika() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_podcast_gags_tafrika, container, false);
        list = view.findViewById(R.id.list_pod_gags_tafrika);
        layout = view.findViewById(R.id.layout_tafrika);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayoutGgTaf);
        progress =view.findViewById(R.id.progressGgTaf);

        // Runs each time the view is created, so returning to the tab after its view was destroyed
        // downloads the feed again.
        AndroidSaxArticleJawharaFeedParserAsync task = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
        task.execute(new String[]{getResources().getString(R.string.tafrikaK7)
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PodcastActivity1.class);
                // The podcast the list shows at that position, also while a refresh loads.
                intent.putExtra("podcast", (Podcast) parent.getItemAtPosition(position));
                startActivityForResult(intent, 10);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        is_refreshing = true;
                        // The new task starts 2000 ms after the pull, and the swipe spinner is
                        // hidden right after the task is started rather than when its result
                        // arrives.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tab may have been left since the pull.
                                if (!isAdded()) {
                                    return;
                                }
                                AndroidSaxArticleJawharaFeedParserAsync task = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
                                task.execute(new String[]{getResources().getString(R.string.tafrikaK7)});

                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2000);
                    }
                }
        );

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class AndroidSaxArticleJawharaFeedParserAsync extends AsyncTask<String, Long, ArrayList<Podcast>> {
        static final String RSS = "rss";
        static final String CHANNEL = "channel";
        static final String PUB_DATE = "pubDate";
        static final String DESCRIPTION = "description";
        static final String LINK = "link";
        static final String TITLE = "title";
        static final String ITEM = "item";
        static final String CATEGORY = "category";

        Context context;

        RootElement rootElement;
        Element item;
        public URL feedUrl;

        public AndroidSaxArticleJawharaFeedParserAsync(Context context) {
        }
        /**
         * Runs on the main thread before doInBackground, so the progress bar is visible for the
         * whole download of a non-refresh load.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (!is_refreshing)
                progress.setVisibility(View.VISIBLE);
        }
        protected void onPostExecute(ArrayList<Podcast> items) {
            // The tab may have been left while the feed loaded.
            if (!isAdded()) {
                return;
            }
            // An empty list comes from a feed without items and also from any failure in
            // doInBackground, whose exceptions are only logged; either way the empty-state layout
            // takes the list's place.
            if (items.size() == 0)
            {
                list.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                if (!is_refreshing)
                progress.setVisibility(View.GONE);
            }
            else {
                list.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                if (!is_refreshing)
                    progress.setVisibility(View.GONE);
                // A new adapter is built on every load, so the list shows only the latest result.
                PodcastItemListAdapter adapter = new PodcastItemListAdapter(getActivity().getApplicationContext(), items);
                list.setAdapter(adapter);
            }
        }

        @Override
        protected ArrayList<Podcast> doInBackground(String... args) {
            podcasts = new ArrayList<Podcast>();

            try {
                // If the string is not a valid URL, feedUrl keeps its earlier value, which is null
                // for a new task; openConnection below then throws, the catch logs it, and an
                // empty list is returned.
                feedUrl = new URL(args[0]);
                Log.i("** new URL OK **", "Article");

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The listeners match only the path rss > channel > item > child, and each one fires
            // when the parser reaches that element's closing tag.
            rootElement = new RootElement(RSS);
            Element channel = rootElement.getChild(CHANNEL);
            currentRssItem = new Podcast();
            item = channel.getChild(ITEM);
            item.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {

                @Override
                public void end(String body) {
                    currentRssItem.setTitle(body);
                }
            });
            item.getChild(LINK).setEndTextElementListener(new EndTextElementListener() {

                @Override
                public void end(String body) {
                    currentRssItem.setLink(body);
                }
            });

            item.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {

                @Override
                public void end(String body) {
                    String chaine = "";
                    try {
                         chaine = body.replaceAll("color: #3366ff;", "color: #EEEEEE;");
                    }
                    catch (Exception e)
                    {

                    }
                    // Keeps only the text after the first '}', then strips tags and two entities;
                    // for example "p{x}<b>Hi</b>&amp;" becomes "<b>Hi</b>&amp;", then " Hi &amp;",
                    // then " Hi  ". With no '}', indexOf gives -1 and the whole string is kept.
                    chaine = chaine.substring(chaine.indexOf('}') + 1, chaine.length());
                    chaine = chaine.replaceAll("<(.*?)\\>", " ");//Removes all items in brackets
                    chaine = chaine.replaceAll("<(.*?)\\\n", " ");//Removes unclosed tags up to the line end
                    chaine = chaine.replaceFirst("(.*?)\\>", " ");//Removes any text up to the first leftover bracket
                    chaine = chaine.replaceAll("&nbsp;", " ");
                    chaine = chaine.replaceAll("&amp;", " ");
                    currentRssItem.setDescription(Html.fromHtml(chaine).toString());
                }
            });

            item.getChild(PUB_DATE).setEndTextElementListener(new EndTextElementListener() {

                @Override
                public void end(String body) {
                    currentRssItem.setPubDate(body);
                }
            });
            // Fires after all children of the item have closed, so each entry added holds that
            // item's title, link, description and date.
            item.setEndElementListener(new EndElementListener() {

                public void end() {

                    podcasts.add(currentRssItem.copy());
                }
            });
            try {
                // Parses the stream synchronously on this background thread as UTF-8; if the
                // connection or parse fails partway, the items already completed stay in podcasts
                // and are returned.
                Xml.parse(this.feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8,
                        rootElement.getContentHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return podcasts;
        }
    }
}
