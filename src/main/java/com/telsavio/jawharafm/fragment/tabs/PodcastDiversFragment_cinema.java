/*
 * Lists podcast entries from the RSS feed whose URL is in the cinema string resource, showing a
 * placeholder layout when the feed yields none. onCreateView inflates the tab and starts a parser
 * task immediately; tapping an entry opens PodcastActivity1 with that Podcast, and a pull to
 * refresh starts another task after two seconds. On a worker thread each task fills the fragment's
 * shared podcasts list through android.sax listeners that write into one reused currentRssItem.
 * Back on the main thread, it shows either the list or the placeholder. The is_refreshing flag,
 * set by the first pull, controls whether the progress bar is touched.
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

public class PodcastDiversFragment_cinema extends Fragment {
	ListView list;
	/**
	 * Replaced by every task run and passed, as the same object, to the adapter.
	 */
	ArrayList<Podcast> podcasts;
	/**
	 * Written by the sax listeners and reused for every item; podcasts receives what its copy()
	 * returns.
	 */
	Podcast currentRssItem;
    LinearLayout layout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Becomes true on the first pull and is never set back here, so every later load skips the
     * progress bar.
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
        View view = inflater.inflate(R.layout.fragment_podcast_divers_cinema, container, false);
         list = view.findViewById(R.id.list_pod_divers_cinema);
        layout = view.findViewById(R.id.layout_cinema);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayoutDivCinema);
        progress = view.findViewById(R.id.progressDivCinema);

        // Starts before any pull, so this load shows the progress bar.
        AndroidSaxArticleJawharaFeedParserAsync async = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
        async.execute(getResources().getString(R.string.cinema));


        //onclick sur l'item = new activity
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PodcastActivity1.class);
                // The podcast the list shows at that position, also while a refresh loads.
                intent.putExtra("podcast",(Podcast) parent.getItemAtPosition(position));
                startActivityForResult(intent,10);
            }
        });

        //refresh sur la swipe
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The flag is set immediately, while the reload itself waits for the delay below.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        is_refreshing=true;

                        // The Runnable runs on the main thread after 2000 ms, where
                        // AsyncTask.execute must be called.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tab may have been left since the pull.
                                if (!isAdded()) {
                                    return;
                                }
                                AndroidSaxArticleJawharaFeedParserAsync async = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
                                async.execute(getResources().getString(R.string.cinema));

                                // The swipe indicator stops as soon as the task starts, not when
                                // the feed arrives.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2000);

                    }
                }
        );

        return view;
	}

	/**
	 * A new instance for each load, since an AsyncTask runs only once; it reads and writes the
	 * enclosing fragment's fields.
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
		 * The context argument is not stored, so the context field stays null.
		 */
		public AndroidSaxArticleJawharaFeedParserAsync(Context context)
		{

		}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only loads started before the first pull show the progress bar.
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

			// doInBackground always returns its own list, never null; an empty one, also after a
			// failed download, hides the list and shows the placeholder.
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
				// Each load builds a new adapter with the application context, replacing the
				// previous contents.
				PodcastItemListAdapter adapter = new PodcastItemListAdapter(getActivity().getApplicationContext(), result);
				list.setAdapter(adapter);
			}
		}

		@Override
		protected ArrayList<Podcast> doInBackground(String... params) {
			// Drops entries from any earlier run.
			podcasts = new ArrayList<Podcast>();

			try {
				// A malformed URL leaves feedUrl null; openConnection then throws inside the parse
				// try, and the list comes back empty.
				feedUrl = new URL(params[0]);
				Log.i("** new URL OK **","Article");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// Itération sur les items
			root = new RootElement(RSS);
			// Listeners fire only for item elements that are direct children along
			// rss/channel/item.
			Element channel = root.getChild(CHANNEL);
			// One object per run, never reset between items, so a missing child element keeps the
			// previous item's value.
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
                    // A throw here, for example on a null body, leaves txt empty.
                    try{
                        txt = body.replaceAll("color: #3366ff;","color: #EEEEEE;");
                    }
                    catch(Exception e){

                    }
                    // Cuts up to and including the first '}'; when there is none, indexOf is -1
                    // and the start index is 0, so nothing is cut. Example: "a{x}<b>Hi</b>"
                    // becomes "<b>Hi</b>".
                    txt = txt.substring(txt.indexOf('}') + 1 ,txt.length());
                    txt = txt.replaceAll("<(.*?)\\>"," ");//Removes all items in brackets
                    // The pattern ends in an escaped newline, so it removes a '<' whose text runs
                    // to a line break with no closing '>'.
                    txt = txt.replaceAll("<(.*?)\\\n"," ");
                    // '.' stops at line breaks, so the removal runs from the start of the first
                    // line still holding a '>' up to that '>'.
                    txt = txt.replaceFirst("(.*?)\\>", " ");//Removes everything up to the first remaining bracket
                    // Done before Html.fromHtml, so "&amp;" ends as a space, not '&'.
                    txt = txt.replaceAll("&nbsp;"," ");//Removes xml symbols
                    txt = txt.replaceAll("&amp;"," ");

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


			// Called at each closing item tag, after the child listeners, so the copy carries that
			// item's fields.
			item.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					// Ajout de l'item (traité) à la liste des résultats
					podcasts.add(currentRssItem.copy());
				}
			});
			// Parse & traite le flux xml
			try {
				// Items finished before a connection or parse error stay in podcasts, since each
				// is added at its closing tag.
				Xml.parse(feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
			} catch (Exception e) {
				// Cas d'erreur de connexion ou de lecture
				e.printStackTrace();
			}

			return podcasts;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
