/*
 * Loads one podcast RSS feed, whose URL comes from a string resource, into a pull-to-refresh list.
 * onCreateView wires the views and starts an AsyncTask that downloads and SAX-parses the feed on a
 * worker thread into Podcast objects, then, on the UI thread, either sets a PodcastItemListAdapter
 * or shows the empty-state layout. A swipe runs the same task again after a delay, and tapping a
 * row opens PodcastActivity1 with that Podcast. A scroll listener hides or shows the floating
 * button by scroll direction and saves the first visible row in the JawharaFM application object,
 * which each finished load reads back to restore the position.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.activity.PodcastActivity1;
import com.telsavio.jawharafm.adapter.PodcastItemListAdapter;
import com.telsavio.jawharafm.entity.Podcast;
import com.melnykov.fab.FloatingActionButton;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PodcastDiversFragment_echri extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);}

    /**********declare Variables**********/
    public PodcastDiversFragment_echri() {
        // Required empty public constructor
    }

    /**
     * The one Podcast that the parser's element listeners fill field by field while an item is
     * read; doInBackground replaces it at the start of each run.
     */
    Podcast currentRssItem;

    /**
     * Built by the running parse task: doInBackground puts a new list here on each run, the item
     * listener appends to it, and the same object is returned to onPostExecute.
     */
    ArrayList<Podcast> podcasts;

    ListView list;
    LinearLayout layout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;
    LinearLayout prog_layout;
    FloatingActionButton fab;

    /**
     * Scroll state for the floating button: the top offset of the first visible child at the last
     * callback, that row's index, and the offset change in pixels that must be exceeded to count;
     * with the default 0, any change of one pixel or more counts.
     */
    private int mLastScrollY;
    private int mPreviousFirstVisibleItem;
    private int mScrollThreshold;
    private AbsListView mListView;



/********** Check if data is refreshing**********/
boolean is_refreshing = false;

/**********Create the view Pod Echri**********/
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager adds the returned view to container
    // itself; attaching here would add it twice.
    final View rootView = inflater.inflate(R.layout.fragment_podcast_divers_echri, container, false);

    /**********Call the desired ListView**********/
    list = rootView.findViewById(R.id.list_pod_divers_echri);

/******Call LinearLayout**********/
    layout = rootView.findViewById(R.id.layout_echri);

/**********Call Swipe for refresh**********/
    mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutDivEchri);

/**********Call ProgressBar and layout**********/
    progress = rootView.findViewById(R.id.progressDivEchri);
    // The task shows and hides this layout during a first load, not the ProgressBar directly.
    prog_layout=rootView.findViewById(R.id.layout_progress_echri);

/**********Call the Parser Asynch Task**********/
    AndroidSaxArticleJawharaFeedParserAsync art = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
    // execute() calls onPreExecute at once on this thread, and it reads prog_layout, so the view
    // lookups above must come first.
    art.execute(getResources().getString(R.string.echriTerbe7));
    
        /*********** Floating Action Button ***********/
    fab = rootView.findViewById(R.id.fab_divers_echri);
    fab.attachToListView(list);
    fab.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // Jumps straight back to the first row, without smooth scrolling.
            list.setSelection(0);
        }
    });



    /**********Listener to the click event**********/
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {

            Intent intent = new Intent(getActivity(), PodcastActivity1.class);
            // The podcast the list shows at that position, also while a refresh loads.
            intent.putExtra("podcast", (Podcast) arg0.getItemAtPosition(position));
            startActivityForResult(intent, 10);
        }
    });
    //Setting Swipe layout for Refresh
    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    mSwipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Set before the reload so onPreExecute and onPostExecute leave prog_layout
                    // alone, since the swipe spinner is already visible. Nothing in this class
                    // sets it back to false, so later loads also skip the progress layout.
                    is_refreshing=true;

                    // Reload data from server
                    mSwipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The tab may have been left since the pull.
                            if (!isAdded()) {
                                return;
                            }
                            // A new task object is needed because an AsyncTask instance can be
                            // executed only once. The spinner is stopped right after the task
                            // starts, while it is still loading; the list itself changes later, in
                            // onPostExecute.
                            AndroidSaxArticleJawharaFeedParserAsync art = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
                            art.execute(getResources().getString(R.string.echriTerbe7));
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 2000);

                }
            }
    );



    /**********Set a listener to the List view**********/

    list.setOnScrollListener(new AbsListView.OnScrollListener()
    {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Stored in the application object so the row outlives this view; onPostExecute
            // selects it again after each load.
            if(firstVisibleItem!=0) {
                ((JawharaFM) PodcastDiversFragment_echri.this.getActivity().getApplication()).setFirstVisEchri(firstVisibleItem);
            }

            // With an empty list there is nothing to compare, and the saved offset and index stay
            // as they were.
            if (totalItemCount == 0)
                return;

            // While the same row stays on top, direction comes from that row's pixel offset; once
            // the top row changes, it comes from the index.
            if(isSameRow(firstVisibleItem))
            {
                int newScrollY = getTopItemScrollY();
                // Example: last offset 0, new offset -40, threshold 0: |0 - (-40)| = 40 > 0, so a
                // direction is chosen below.
                boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
                if(isSignificantDelta)
                {
                    // A smaller offset means the top row moved up, so the user is scrolling down
                    // the list and the button hides.
                    if(mLastScrollY > newScrollY)
                    {
                        fab.hide();
                    }
                    else
                    {
                        fab.show();
                    }
                }
                mLastScrollY = newScrollY;
            }
            else
            {
                // Example: the first row going from 3 to 5 hides the button, 5 to 3 shows it;
                // offset and index are then reset for the next callback.
                if(firstVisibleItem > mPreviousFirstVisibleItem)
                {
                    fab.hide();
                }
                else
                {
                    fab.show();
                }
                mLastScrollY = getTopItemScrollY();
                mPreviousFirstVisibleItem = firstVisibleItem;
            }

        }

        public void setScrollThreshold(int scrollThreshold)
        {
            mScrollThreshold = scrollThreshold;
        }

        public void setListView(AbsListView listView)
        {
            mListView = listView;
        }

        private boolean isSameRow(int firstVisibleItem)
        {
            return firstVisibleItem == mPreviousFirstVisibleItem;
        }

        private int getTopItemScrollY()
        {
            // Gives 0 when no list is set or no child is laid out yet, so the comparisons above
            // get a number instead of failing.
            if (mListView == null || mListView.getChildAt(0) == null)
                return 0;

            View topChild = mListView.getChildAt(0);
            // getTop is negative once the row is partly scrolled above the list's top edge.
            return topChild.getTop();
        }
    });
    return rootView;
}



/**********Get the data from server and parse it**********/
class AndroidSaxArticleJawharaFeedParserAsync extends AsyncTask<String, Long, ArrayList<Podcast>>{

    /**********Variables Declaration**********/
    static final String RSS = "rss";
    /**
     * android.sax matches these names exactly and by path, so only rss/channel/item and the
     * listened children of each item are read.
     */
    static final String CHANNEL = "channel";
    static final String ITEM = "item";
    static final String TITLE = "title";
    static final String CATEGORY= "category";
    static final String LINK = "link";
    static final String PUB_DATE = "pubDate";
    static final String DESCRIPTION = "description";
    public URL feedUrl;
    RootElement root;
    Element item;
    Context context;
    /**********Constructor**********/
    public AndroidSaxArticleJawharaFeedParserAsync(Context context){

    }
    /**********On Pre Execution**********/
    protected void onPreExecute() {
        super.onPreExecute();
//when refreshing we don't want the progress bar
        if (!is_refreshing){
            prog_layout.setVisibility(View.VISIBLE);
        }
    }

    /**********On Post Execution**********/
    protected void onPostExecute(ArrayList<Podcast> result) {
        // The tab may have been left while the feed loaded.
        if (!isAdded()) {
            return;
        }

        //Check if there is no data found then display a message

        if(result.size() == 0){
            // An empty result, whether the feed had no items or the download or parse failed,
            // hides the list and shows the message layout.
            list.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            if (!is_refreshing){
                prog_layout.setVisibility(View.GONE);
            }

        }
        else{
            list.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            if (!is_refreshing){
                prog_layout.setVisibility(View.GONE);
            }

            PodcastItemListAdapter adapter = new PodcastItemListAdapter(getActivity().getApplicationContext(), result);

            list.setAdapter(adapter);
            // Restores the row that onScroll saved, so a reload returns to where the user was
            // instead of the top.
            list.setSelection(((JawharaFM) PodcastDiversFragment_echri.this.getActivity().getApplication()).getFirstVisEchri());
        }
    }

    /**********Parsing Asynch Task to Parse the RSS **********/
    protected ArrayList<Podcast>doInBackground(String... params) {
        podcasts = new ArrayList<Podcast>();
/**********Get the url to access RSS**********/
        try {
            // On a malformed URL, feedUrl stays null; openConnection below then throws, that
            // exception is caught, and the empty list is returned.
            feedUrl = new URL(params[0]);
            Log.i("** new URL OK **", "Article");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Listeners are attached to the element tree before parsing; the content handler calls
        // each one when the parser reaches its path.
        root = new RootElement(RSS);
        Element channel = root.getChild(CHANNEL);
        // Created once per run and not cleared between items, so an item without one of these tags
        // keeps that field from the item before it.
        currentRssItem = new Podcast();
        item = channel.getChild(ITEM);
        Element title = item.getChild(TITLE);
        title.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentRssItem.setTitle(body);
            }
        });

        Element link = item.getChild(LINK);
        link.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentRssItem.setLink(body);
            }
        });



        Element description = item.getChild(DESCRIPTION);
        description.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {

                 /*** Strip the leading style block, the tags and some entities from the description ***/
                String text = "";
                try {
                    // If body is null, the exception is swallowed and text stays empty, which
                    // gives an empty description.
                    text = body.replaceAll("color: #3366ff;", "color: #EEEEEE;");

                } catch (Exception e) {
                }
                // Drops everything up to the first '}', the end of a leading style block; with no
                // '}', indexOf gives -1 and substring(0) keeps the whole text.
                text = text.substring(text.indexOf('}') + 1);
                // Each complete tag becomes a space. A tag broken by a newline is left for the
                // next line, because '.' does not match a line break.
                text = text.replaceAll("<(.*?)\\>", " ");
                // Matches '<' up to the next line break, so an unclosed tag and its newline become
                // one space.
                text = text.replaceAll("<(.*?)\\\n", " ");
                // Replaces, once, the text from the earliest point that reaches a '>' on the same
                // line, such as the tail of a tag cut by a newline.
                text = text.replaceFirst("(.*?)\\>", " ");
                text = text.replaceAll("&nbsp;", " ");
                // &amp; becomes a space before Html.fromHtml, so it never reaches the text as '&'.
                text = text.replaceAll("&amp;", " ");


                // Example: "p{color: #3366ff;}<p>Hi&nbsp;there</p>" becomes " Hi&nbsp;there "
                // after the cuts, then " Hi there " after the &nbsp; step; Html.fromHtml then
                // decodes any entities still left.
                currentRssItem.setDescription(Html.fromHtml(text).toString());
            }
        });

        Element pubDate = item.getChild(PUB_DATE);
        pubDate.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentRssItem.setPubDate(body);
            }
        });

        item.setEndElementListener(new EndElementListener(){
            public void end() {
                // Runs at each closing item tag, after its children's listeners, so every field
                // read for this item is set. The result of copy() is added rather than
                // currentRssItem, which the next item fills again.
                podcasts.add(currentRssItem.copy());
            }
        });

        /**********Access RSS and parse it**********/
        try {
            // A blocking network read and parse, on the AsyncTask worker thread; any failure is
            // caught, and the items finished before it are still returned.
            Xml.parse(this.feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }return podcasts;

    }

}

@Override
public void onDestroy() {
    super.onDestroy();
}

}
