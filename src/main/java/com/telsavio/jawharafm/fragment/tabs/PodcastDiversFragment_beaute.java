/*
 * Shows a list of podcast entries read from an RSS feed whose URL is in the beaute string
 * resource, with a placeholder layout when no entry is found. onCreateView inflates the tab and
 * starts a parser task at once. A tap on an entry opens PodcastActivity1 with that Podcast, and a
 * pull to refresh starts a new task two seconds later. Each task fills the fragment's shared
 * podcasts list and currentRssItem on a worker thread through android.sax listeners, then switches
 * the list, placeholder and progress bar on the main thread. The is_refreshing flag, set by the
 * first pull, decides whether the progress bar is touched.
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

public class PodcastDiversFragment_beaute extends Fragment {
    ListView list;
    /**
     * Each task's doInBackground gives this a new list on the worker thread, and that same list
     * object is what the adapter receives.
     */
    ArrayList<Podcast> podcasts;
    /**
     * A single object that the sax listeners fill field by field; only what its copy() returns is
     * added to podcasts.
     */
    Podcast currentRssItem;
    LinearLayout layout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set true by the first pull, and nothing here sets it back, so from then on onPreExecute and
     * onPostExecute leave the progress bar alone.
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
        View view = inflater.inflate(R.layout.fragment_podcast_divers_beaute, container, false);
        list = view.findViewById(R.id.list_pod_divers_beaute);
        layout = view.findViewById(R.id.layout_beaute);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayoutDivBeaute);
        progress = view.findViewById(R.id.progressDivBeaute);

        // The first load starts as soon as the view exists, before any pull has happened, so
        // is_refreshing is still false and the progress bar is shown.
        AndroidSaxArticleJawharaFeedParserAsync async = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
        async.execute(getResources().getString(R.string.beaute));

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
        // A pull sets the flag at once but only reloads after the delay below.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        is_refreshing=true;

                        // Runs the Runnable on the main thread after 2000 ms, which is where
                        // AsyncTask.execute has to be called.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tab may have been left since the pull.
                                if (!isAdded()) {
                                    return;
                                }
                                AndroidSaxArticleJawharaFeedParserAsync async = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
                                async.execute(getResources().getString(R.string.beaute));

                                // Stops the swipe indicator right after the task is started,
                                // without waiting for the feed; the progress bar also stays hidden
                                // because is_refreshing is true.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2000);

                    }
                }
        );

        return view;
    }

    /**
     * One instance per load, because an AsyncTask can be executed only once; it works on the
     * enclosing fragment's fields and views.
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
         * The context argument is not kept, so the context field stays null and the task reaches
         * activity and resources through the fragment.
         */
        public AndroidSaxArticleJawharaFeedParserAsync(Context context)
        {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only loads started before any pull show the progress bar.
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

            // result is never null, because doInBackground always returns the list it created;
            // zero items, including after a failed download, hides the list and shows the
            // placeholder layout.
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
                // A new adapter per load replaces whatever the list showed before, and it gets the
                // application context.
                PodcastItemListAdapter adapter = new PodcastItemListAdapter(getActivity().getApplicationContext(), result);
                list.setAdapter(adapter);
            }
        }

        @Override
        protected ArrayList<Podcast> doInBackground(String... params) {
            // A fresh list per run, so entries from an earlier load are not kept.
            podcasts = new ArrayList<Podcast>();

            try {
                // If params[0] is not a valid URL, feedUrl stays null, openConnection below throws
                // inside the parse try, and the task returns an empty list.
                feedUrl = new URL(params[0]);
                Log.i("** new URL OK **","Article");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // Itération sur les items
            root = new RootElement(RSS);
            // android.sax matches direct children only, so listeners fire just for item elements
            // at rss/channel/item; items anywhere else are ignored.
            Element channel = root.getChild(CHANNEL);
            // Created once per run and reused for every item, so a field an item lacks keeps the
            // value from the item before it.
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
                    // item gets an empty description.
                    try{
                        txt = body.replaceAll("color: #3366ff;","color: #EEEEEE;");
                    }
                    catch(Exception e){

                    }
                    // Keeps what follows the first '}', dropping a leading style block; with no
                    // '}' indexOf gives -1, +1 makes 0, and the whole text stays. Example:
                    // "p{color: #EEEEEE;}<p>Hi</p>" becomes "<p>Hi</p>", then the next line makes
                    // it " Hi ".
                    txt = txt.substring(txt.indexOf('}') + 1 ,txt.length());
                    txt = txt.replaceAll("<(.*?)\\>"," ");//Removes all items in brackets
                    // The Java string is '<(.*?)' followed by an escaped newline, so this replaces
                    // a '<' whose text reaches a line break without a closing '>'.
                    txt = txt.replaceAll("<(.*?)\\\n"," ");
                    // Since '.' does not cross a line break, the match starts at the beginning of
                    // the first line that still holds a '>', and everything up to that '>' goes.
                    txt = txt.replaceFirst("(.*?)\\>", " ");//Removes everything up to the first remaining bracket
                    // These entities become spaces before Html.fromHtml runs, so "&amp;" never
                    // shows as '&'.
                    txt = txt.replaceAll("&nbsp;"," ");//Removes xml symbols
                    txt = txt.replaceAll("&amp;"," ");

                    // Html.fromHtml decodes the remaining entities and any markup left, and
                    // toString keeps only the plain text.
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


            // Fires at each closing item tag, after the end listeners of its children, so the copy
            // holds that item's title, link, description and pubDate.
            item.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    // Ajout de l'item (traité) à la liste des résultats
                    podcasts.add(currentRssItem.copy());
                }
            });
            // Parse & traite le flux xml
            try {
                // Each item is added as soon as its closing tag is read, so when a network or
                // parse error is caught here the items completed before it are still returned.
                Xml.parse(feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception e) {
                // Cas d'erreur de connexion ou de lecture
                e.printStackTrace();
            }

            // The same object as the podcasts field; onPostExecute hands it straight to the
            // adapter.
            return podcasts;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
