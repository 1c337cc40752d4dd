/*
 * Lists podcast episodes read from an RSS feed and opens the tapped one in PodcastActivity1; a
 * pull-to-refresh reloads the same feed. A single task parses rss/channel/item entries on a worker
 * thread into the podcasts field. Back on the main thread it shows a new adapter, or an
 * empty-state layout when nothing was parsed. Once set by the first pull, is_refreshing stops the
 * task from toggling the progress bar, so only the swipe spinner shows.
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

public class PodcastDiversFragment_antenne extends Fragment {

    ListView list ;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;
    ArrayList<Podcast> podcasts;
    Podcast currentRssItem;
    LinearLayout layout;
    /**
     * Set by the first pull and never cleared in this class; from then on the task leaves the
     * progress bar alone.
     */
    boolean is_refreshing = false ;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.fragment_podcast_divers_antenne, container, false);

        list =view.findViewById(R.id.list_pod_divers_antenne);
        layout = view.findViewById(R.id.layout_antenne);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayoutDivAntenne);
        progress = view.findViewById(R.id.progressDivAntenne);

        // The feed is loaded again each time the view is created.
        new AndroidSaxArticleJawharaFeedParserAsync(getActivity()).execute(getResources().getString(R.string.antenne));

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

        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh items
                        is_refreshing = true ;
                        // The reload starts 2000 ms after the pull, and the spinner is hidden
                        // right after it starts, before the data comes back.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The tab may have been left since the pull.
                                if (!isAdded()) {
                                    return;
                                }
                                new AndroidSaxArticleJawharaFeedParserAsync( getActivity()).execute(getResources().getString(R.string.antenne));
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
    }




    /**
     * Parses one RSS feed per run; each run builds a fresh podcasts list and a fresh adapter.
     */
    class AndroidSaxArticleJawharaFeedParserAsync extends AsyncTask<String, Long, ArrayList<Podcast>> {
        public URL feedUrl;

        RootElement root;

        static final String RSS = "rss";
        static final String CHANNEL = "channel";
        static final String ITEM = "item";
        static final String TITLE = "title";
        static final String LINK = "link";
        static final String PUB_DATE = "pubDate";
        static final String DESCRIPTION = "description";
        static final String CATEGORY = "category";
        Context context;
        Element item;


        public AndroidSaxArticleJawharaFeedParserAsync(Context c) {


        }



        protected void onPreExecute() {
            super.onPreExecute();

            if (!is_refreshing )
            {
                progress.setVisibility(View.VISIBLE);

            }
        }

        protected void onPostExecute(ArrayList<Podcast> p) {
            // The tab may have been left while the feed loaded.
            if (!isAdded()) {
                return;
            }
            // An empty result covers both a feed with no items and a failed request, since
            // doInBackground catches every parse error; both cases show the empty-state layout.
            if (p.size()==0)
            {
                list.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                if (!is_refreshing )
                {
                    progress.setVisibility(View.GONE);

                }

            }
            else{
                list.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                if (!is_refreshing )
                {
                    progress.setVisibility(View.GONE);

                }
                PodcastItemListAdapter listeAdapter = new  PodcastItemListAdapter( getActivity().getApplicationContext(), p);
                list.setAdapter(listeAdapter);

            }



        }

        protected ArrayList<Podcast> doInBackground(String... urls) {
            podcasts = new ArrayList<>();
            try {

                // On a malformed URL feedUrl stays null, the openConnection call below throws
                // inside its try, and the task returns an empty list.
                feedUrl = new URL(urls[0]);
                Log.i("** new URL OK **", "Article");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            root = new RootElement(RSS);

            Element channel = root.getChild (CHANNEL);
            // One Podcast instance is reused for every item, so a child missing from an item keeps
            // the earlier item's value; a copy is stored at each item end.
            currentRssItem = new Podcast();


            item = channel.getChild(ITEM);
            item.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {

                    currentRssItem.setTitle(body);

                }
            });
            item.getChild(LINK).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {
                    currentRssItem.setLink(body);

                }
            });

            item.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
                public void end(String h_body) {
                    // The first step keeps the text after the first '}', or the whole string when
                    // there is none, since indexOf then gives -1. The second pattern removes a '<'
                    // together with the rest of its line, and the third removes the text up to the
                    // first '>' that remains.
                    StringBuffer body = new StringBuffer();
                    String s ="";
                    // If this replace throws, s stays empty and so does the description.
                    try {
                        s = h_body.replaceAll("color: #3366ff;","color: #EEEEEE;");
                    }
                    catch(Exception ex)
                    {

                    }

                    // Keep the text after the first '}' and strip tags and entities
                    body.append(s.substring(s.indexOf('}') + 1, s.length()).replaceAll("<(.*?)\\>", " ")
                            .replaceAll("<(.*?)\\\n", " ")
                            .replaceFirst("(.*?)\\>", " ").replaceAll("&nbsp;"," ").replaceAll("&amp;", " ")

                    );


                    // For h_body "a{b} <p>Hi</p>&amp;x" the text after '}' is " <p>Hi</p>&amp;x".
                    // Tags become spaces and &amp; becomes a space, which gives "  Hi  x" before
                    // Html.fromHtml decodes any other entities into plain text.
                    currentRssItem.setDescription(Html.fromHtml(body.toString()).toString());

                }
            });


            item.getChild(PUB_DATE).setEndTextElementListener(new EndTextElementListener() {
                public void end(String body) {
                    currentRssItem.setPubDate(body);

                }
            });


            item.setEndElementListener(new EndElementListener() {
                public void end() {
                    // The copy keeps stored items apart from the instance the listeners go on
                    // overwriting.
                    podcasts.add(currentRssItem.copy());
                }
            });
            try {
                Xml.parse(this.feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception se) {
                se.printStackTrace();
            }
            // Items parsed before an error are kept, so a feed cut off partway still shows its
            // first entries.
            return podcasts;

        }


    }

}
