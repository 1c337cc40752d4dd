/*
 * Shows a podcast feed as a list tab. When the view is created, and after each pull-to-refresh, a
 * background task downloads the feed URL from a string resource and parses its RSS items into
 * Podcast objects with android.sax callbacks. It then hands the list to PodcastItemListAdapter.
 * The task shares the currentRssItem and podcasts fields with the fragment, and the parse
 * callbacks fill them while Xml.parse runs. An empty result swaps the list for a placeholder
 * layout, and tapping a row opens PodcastActivity1 with that Podcast.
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

public class PodcastSportFragment_radio extends Fragment {

    ListView list;
    /**
     * Placeholder shown in place of the list when a load yields no items.
     */
    LinearLayout layout;
    ProgressBar progress;
    SwipeRefreshLayout mSwipeRefreshLayout ;
    /**
     * Set by a pull-to-refresh; while true, the task leaves the progress bar alone, so the swipe
     * indicator is the only loading feedback.
     */
    boolean is_refreshing = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_podcast_sport_radio ,
                container, false);


        list=v.findViewById(R.id.list_pod_sport_radio);
        layout = v.findViewById(R.id.layout_sportr);

        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayoutSpRadio);
        progress = v.findViewById(R.id.progressSpRadio);
        // The views must be bound first, because execute() runs onPreExecute at once on this
        // thread and it touches progress.
        AndroidSaxArticleJawharaFeedParserAsync parser = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
        parser.execute(getResources().getString(R.string.radio_sport));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(getActivity(), PodcastActivity1.class);
                // The podcast the list shows at that position, also while a refresh loads.
                i.putExtra("podcast", (Podcast) parent.getItemAtPosition(position));
                 startActivityForResult(i, 10);
            }
        });


        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the delayed reload, so that load's onPreExecute skips the progress
                // bar.
                is_refreshing = true;
                // Reload the feed after a short delay and stop the refresh indicator.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    public void run() {
                        // The tab may have been left since the pull.
                        if (!isAdded()) {
                            return;
                        }
                        // An AsyncTask instance can run only once, so each refresh builds a new
                        // one.
                        AndroidSaxArticleJawharaFeedParserAsync parser = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
                        parser.execute(getResources().getString(R.string.radio_sport));

                        // Runs right after execute returns, so the indicator stops when the task
                        // starts, not when the feed arrives.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);


            }
        });

        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared with the parse task: the callbacks write one item's fields into currentRssItem, and
     * podcasts gathers finished items and is replaced at the start of every run.
     */
    Podcast currentRssItem;
    ArrayList<Podcast> podcasts;

    /**
     * Downloads and parses one RSS feed off the main thread, with args[0] as the feed URL. The
     * result holds every item parsed before any failure, so it is empty when the URL, the download
     * or the parse fails early.
     */
    class AndroidSaxArticleJawharaFeedParserAsync extends AsyncTask<String, Long, ArrayList<Podcast>>{




        /**
         * Tag names for the android.sax element tree: rss, then channel, then item, then the
         * item's children.
         */
        static final String RSS           = "rss";
        static final String CHANNEL       = "channel";
        static final String ITEM          ="item";
        //the name of the tag the parser is looking in the document
        static final String TITLE         ="title";
        static final String DESCRIPTION   ="description";
        static final String LINK          ="link";
        static final String PUB_DATE         ="pubDate";
        static final String CATEGORY      ="category";




        RootElement root;
        Context context;
        Element item;
        public URL feedUrl;



        public AndroidSaxArticleJawharaFeedParserAsync(Context context){
        }

        /**
         * Runs on the main thread inside execute(), before doInBackground starts.
         */
        protected void onPreExecute(){
            super.onPreExecute();
            if (!is_refreshing) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs on the main thread with doInBackground's list, which is never null because that
         * method always returns podcasts.
         */
        protected void onPostExecute(ArrayList<Podcast> arr) {
            // The tab may have been left while the feed loaded.
            if (!isAdded()) {
                return;
            }
            // No items, whether from an empty feed or a failed load, shows the placeholder instead
            // of the list.
            if (arr.size()==0){
                list.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                if (!is_refreshing) {
                    progress.setVisibility(View.GONE);
                }
            }
            else{
                list.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                if (!is_refreshing) {
                    progress.setVisibility(View.GONE);
                }
                // A new adapter per load replaces the previous rows outright.
                PodcastItemListAdapter adapter = new PodcastItemListAdapter(getActivity().getApplicationContext(), arr);
                list.setAdapter(adapter);
        }
        }




        protected ArrayList<Podcast> doInBackground(String... args) {
            // A fresh list per run, so a refresh does not add to the previous result.
            podcasts = new ArrayList<Podcast>();


            try {
                feedUrl = new URL(args[0]);
                Log.i("** new URL OK **", "Article");
            } catch (MalformedURLException e) {

                // On a malformed URL feedUrl stays null, so openConnection below throws, the catch
                // there logs it, and the empty list is returned.
                e.printStackTrace();
            }


            // The whole tree and its listeners must exist before Xml.parse, which fires them
            // synchronously as tags close.
            root = new RootElement(RSS);
            Element channel = root.getChild(CHANNEL);

            // One shared Podcast collects each item in turn; each listener overwrites one of its
            // fields.
            currentRssItem = new Podcast();

            item = channel.getChild(ITEM);
            Element title = item.getChild(TITLE);
            title.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String s) {
                    currentRssItem.setTitle(s);
                }
            });
            Element link = item.getChild(LINK);
            link.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String s) {
                    currentRssItem.setLink(s);
                }
            });
            Element description = item.getChild(DESCRIPTION);
            description.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String s) {
                    // Stays empty if the replace throws, so the steps below still work on a
                    // string.
                    String desc = "";
                    try {
                        desc = s.replaceAll("color: #3366ff;", "color: #EEEEEE;");
                    }
                    catch (Exception ignored){

                    }

                    // Keeps the text after the first '}'. With no '}', indexOf gives -1 and the
                    // whole string is kept. Then each tag, a tag broken by a newline, any text up
                    // to a leftover '>', &nbsp; and &amp; become spaces. Example:
                    // "p{x}<b>Goal</b>" becomes " Goal ".
                    desc = desc.substring(desc.indexOf('}')+1,desc.length())
                            .replaceAll("<(.*?)\\>", " ")
                            .replaceAll("<(.*?)\\\n", " ")
                            .replaceFirst("(.*?)\\>", " ")
                            .replaceAll("&nbsp;", " ")
                            .replaceAll("&amp;", " ");

                    // Html.fromHtml decodes any entities the regexes left, and toString drops
                    // styling to give plain text.
                    currentRssItem.setDescription(Html.fromHtml(desc).toString());
                }
            });

            Element pubDate = item.getChild(PUB_DATE);
            pubDate.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String s) {
                    currentRssItem.setPubDate(s);
                }
            });
            // Fires at each closing item tag, after that item's child listeners, so the item is
            // complete when it is added.
            item.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    podcasts.add(currentRssItem.copy());
                }
            });
            try {
                // Blocks this background thread for both download and parse, and reads the stream
                // as UTF-8. Any exception, including the null URL case, is logged, and the items
                // gathered so far are returned.
                Xml.parse(this.feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return podcasts;
        }
    }
}
