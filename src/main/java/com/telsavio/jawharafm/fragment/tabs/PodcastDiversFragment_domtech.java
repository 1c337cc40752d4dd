/*
 * Presents podcast entries read from the RSS feed whose URL is in the domtech string resource, or
 * a placeholder layout when none are found. onCreateView inflates the tab and starts a parser task
 * right away. Tapping an entry opens PodcastActivity1 with the Podcast at that position, and
 * pulling to refresh starts a new task after a two second delay. Each task fills the fragment's
 * shared podcasts list on a worker thread through android.sax listeners that write into one reused
 * currentRssItem. On the main thread it then shows the list or the placeholder, with is_refreshing
 * deciding whether the progress bar is touched.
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

public class PodcastDiversFragment_domtech extends Fragment {
    ListView list;
    /**
     * Given a new list by each task run on the worker thread; the adapter receives that same
     * object.
     */
    ArrayList<Podcast> podcasts;
    /**
     * Filled by the sax listeners and shared by all items of a run; only its copy() result goes
     * into podcasts.
     */
    Podcast currentRssItem;
    LinearLayout layout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The first pull sets this to true and nothing here resets it, so afterwards onPreExecute and
     * onPostExecute never change the progress bar.
     */
    boolean is_refreshing = false;
    ProgressBar progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_podcast_divers_domtech, container, false);
        list = view.findViewById(R.id.list_pod_divers_domtech);
        layout = view.findViewById(R.id.layout_domtech);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayoutDivDom);
        progress = view.findViewById(R.id.progressDivDom);

        // This first load runs before any pull, with is_refreshing still false, so the progress
        // bar appears.
        AndroidSaxArticleJawharaFeedParserAsync async = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
        async.execute(getResources().getString(R.string.domtech));

        //onClick sur l'item de la liste => activité podcast
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PodcastActivity1.class);
                // The podcast the list shows at that position, also while a refresh loads.
                intent.putExtra("podcast",(Podcast) parent.getItemAtPosition(position));
                startActivityForResult(intent,10);
            }
        });

        //refresh sur la swipe
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Sets the flag at once; the reload itself waits for the delayed Runnable.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        is_refreshing=true;

                        // After 2000 ms the Runnable runs on the main thread, as AsyncTask.execute
                        // requires.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tab may have been left since the pull.
                                if (!isAdded()) {
                                    return;
                                }
                                AndroidSaxArticleJawharaFeedParserAsync async = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
                                async.execute(getResources().getString(R.string.domtech));

                                // Hides the swipe indicator as soon as the task is started, not
                                // when it finishes; the progress bar stays hidden as well, since
                                // is_refreshing is true.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2000);

                    }
                }
        );

        return view;
    }

    /**
     * A new instance is needed for every load because an AsyncTask can be executed once; it uses
     * the enclosing fragment's fields and views.
     */
    class AndroidSaxArticleJawharaFeedParserAsync extends AsyncTask<String, Long, ArrayList<Podcast>> {
        static final String ITEM = "item";
        static final String RSS = "rss";
        static final String CHANNEL = "channel";
        static final String TITLE = "title";
        static final String CATEGORY = "category";
        static final String DESCRIPTION = "description";
        static final String LINK = "link";
        static final String PUB_DATE = "pubDate";
        public URL feedUrl;
        RootElement root;
        Element item;
        Context context;

        /**
         * The context argument is dropped, so the context field stays null and everything goes
         * through the fragment.
         */
        public AndroidSaxArticleJawharaFeedParserAsync(Context context)
        {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar appears only for loads started before the first pull.
            if(!is_refreshing){
                progress.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPostExecute(ArrayList<Podcast> result) {
            // The tab may have been left while the feed loaded.
            if (!isAdded()) {
                return;
            }

            // result cannot be null because doInBackground returns the list it created; an empty
            // one, also after a failed download, shows the placeholder layout instead of the list.
            if (result.size() == 0) {
                list.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                if(!is_refreshing){
                    progress.setVisibility(View.GONE);
                }

            } else {
                list.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                if(!is_refreshing){
                    progress.setVisibility(View.GONE);
                }
                // A fresh adapter, built with the application context, replaces the previous list
                // contents on each load.
                PodcastItemListAdapter adapter = new PodcastItemListAdapter(getActivity().getApplicationContext(), result);
                list.setAdapter(adapter);
            }
        }

        @Override
        protected ArrayList<Podcast> doInBackground(String... params) {
            // A new list per run, so nothing from an earlier load remains.
            podcasts = new ArrayList<Podcast>();

            try {
                // On a malformed URL, feedUrl stays null, openConnection throws inside the parse
                // try below, and an empty list is returned.
                feedUrl = new URL(params[0]);
                Log.i("** new URL OK **","Article");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // Itération sur les items
            root = new RootElement(RSS);
            // Only item elements that are direct children along rss/channel/item trigger the
            // listeners; android.sax ignores items at other depths.
            Element channel = root.getChild(CHANNEL);
            // Made once per run and reused across items, so an item without one of the child
            // elements keeps the previous item's value for it.
            currentRssItem = new Podcast();
            item = channel.getChild(ITEM);

            // Titre du média
            Element title = item.getChild(TITLE);
            title.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    currentRssItem.setTitle(body);
                }
            });

            // Lien du média
            Element link = item.getChild(LINK);

            link.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    currentRssItem.setLink(body);
                }
            });

            // Contenu du média
            Element description = item.getChild(DESCRIPTION);

            description.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    String txt = "";
                    // If replaceAll throws, for example on a null body, txt stays empty and the
                    // description ends up empty.
                    try{
                        txt = body.replaceAll("color: #3366ff;","color: #EEEEEE;");
                    }
                    catch(Exception e){

                    }
                    // Keeps the text after the first '}', removing a leading style block; if there
                    // is no '}', indexOf returns -1, the start becomes 0, and the text is
                    // unchanged. Example: "p{color: #EEEEEE;}<p>Hi</p>" becomes "<p>Hi</p>", which
                    // the next line turns into " Hi ".
                    txt = txt.substring(txt.indexOf('}') + 1 ,txt.length());
                    txt = txt.replaceAll("<(.*?)\\>"," ");//Removes all items in brackets
                    // The Java literal is '<(.*?)' plus an escaped newline, so this clears a '<'
                    // whose text reaches a line break before any '>'.
                    txt = txt.replaceAll("<(.*?)\\\n"," ");
                    // As '.' does not match line breaks, the removed part starts at the beginning
                    // of the first line that contains a '>' and ends at that '>'.
                    txt = txt.replaceFirst("(.*?)\\>", " ");//Removes everything up to the first remaining bracket
                    // Both entities turn into spaces before Html.fromHtml, so "&amp;" never shows
                    // as '&'.
                    txt = txt.replaceAll("&nbsp;"," ");//Removes xml symbols
                    txt = txt.replaceAll("&amp;"," ");

                    // Html.fromHtml decodes any entities and markup still present; toString keeps
                    // the plain text only.
                    currentRssItem.setDescription(Html.fromHtml(txt).toString());
                }
            });

            // Date de publication
            Element pubDate = item.getChild(PUB_DATE);
            pubDate.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    currentRssItem.setPubDate(body);
                }
            });


            // Fires on each closing item tag, after its children's end listeners have run, so the
            // copy carries that item's title, link, description and pubDate.
            item.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    // Ajout de l'item (traité) à la liste des résultats
                    podcasts.add(currentRssItem.copy());
                }
            });
            // Parse & traite le flux xml
            try {
                // Each item is added at its closing tag, so if a network or parse error is caught
                // here the items parsed before it are still kept.
                Xml.parse(feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception e) {
                // Cas d'erreur de connexion ou de lecture
                e.printStackTrace();
            }

            // The podcasts field itself, which onPostExecute passes to the adapter.
            return podcasts;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
