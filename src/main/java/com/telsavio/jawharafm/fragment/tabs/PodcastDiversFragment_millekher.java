/*
 * Shows one podcast RSS feed, read from the URL in a string resource, in a list that the user can
 * pull to refresh. onCreateView looks up the views, then starts an AsyncTask whose worker thread
 * downloads the feed and parses it with android.sax into Podcast objects; back on the UI thread it
 * fills the list through a PodcastItemListAdapter or shows an empty-state layout. A refresh swipe
 * reruns the task after a delay, and a row tap starts PodcastActivity1 with the tapped Podcast.
 * While scrolling, a listener hides the floating button when moving down, shows it when moving up,
 * and records the first visible row in the JawharaFM application so each load can return to it.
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

public class PodcastDiversFragment_millekher extends Fragment {

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public PodcastDiversFragment_millekher() {
        // Required empty public constructor
    }

    /**
     * A single Podcast shared by every element listener of one parse; each listener writes its
     * field into it, and each task run replaces it.
     */
    Podcast currentRssItem;

    /**
     * The result list of the current parse: a new one is assigned when doInBackground starts, the
     * end-of-item listener appends to it, and it is what the task returns.
     */
    ArrayList<Podcast> podcasts;

    ListView list;
    LinearLayout layout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;
    LinearLayout prog_layout;
    FloatingActionButton fab;

    /**
     * Fields for the scroll listener: the top child's pixel offset at the previous callback, the
     * first visible index at the previous row change, and the offset change that must be exceeded,
     * which is 0 unless setScrollThreshold is called.
     */
    private int mLastScrollY;
    private int mPreviousFirstVisibleItem;
    private int mScrollThreshold;
    private AbsListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

/**********Check if data is refreshing**********/
    boolean is_refreshing = false;

/**********Create the view Pod Millekher**********/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is not attached here; the fragment manager adds it to container.
        final View rootView = inflater.inflate(R.layout.fragment_podcast_divers_millekher, container, false);

        /**********Call the desired ListView**********/
        list = rootView.findViewById(R.id.list_pod_divers_millekher);

        /******Call LinearLayout**********/
        layout = rootView.findViewById(R.id.layout_millekher);

        /**********Call Swipe for refresh**********/
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutDivMillekher);

        /**********Call ProgressBar and layout**********/
        progress = rootView.findViewById(R.id.progressDivMillekher);
        // This layout, not the ProgressBar, is what onPreExecute and onPostExecute toggle on a
        // first load.
        prog_layout=rootView.findViewById(R.id.layout_progress_millekher);

        /**********Call the Parser Asynch Task**********/
        AndroidSaxArticleJawharaFeedParserAsync art = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
        // onPreExecute runs inside execute() on the UI thread and uses prog_layout, so the lookups
        // above have to be done before this call.
        art.execute(getResources().getString(R.string.millekher));

        /*********** Floating Action Button ***********/
        fab = rootView.findViewById(R.id.fab_divers_millkher);
        fab.attachToListView(list);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the first row in one jump.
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
                        // Tells the task to keep prog_layout unchanged during this reload, since
                        // the swipe spinner already shows progress. It is not reset to false
                        // anywhere in this class, so loads after the first swipe skip the progress
                        // layout as well.
                        is_refreshing=true;

                        // Reload data from server
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tab may have been left since the pull.
                                if (!isAdded()) {
                                    return;
                                }
                                // A fresh task each time, because one AsyncTask instance can be
                                // executed only once. The spinner is stopped just after the start
                                // call, before the feed arrives; onPostExecute updates the list
                                // when the load ends.
                                AndroidSaxArticleJawharaFeedParserAsync art = new AndroidSaxArticleJawharaFeedParserAsync(getActivity());
                                art.execute(getResources().getString(R.string.millekher));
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

                        // The saved index is read back by onPostExecute, so after a reload the
                        // list reopens at this row.
                        if(firstVisibleItem!=0) {
                            ((JawharaFM) PodcastDiversFragment_millekher.this.getActivity().getApplication()).setFirstVisMillekher(firstVisibleItem);
                        }

                        // An empty list gives no rows to compare, so the stored offset and index
                        // are kept.
                        if (totalItemCount == 0)
                            return;

                        // Same top row as last time: compare pixel offsets of that row. A
                        // different top row: compare indexes instead.
                        if(isSameRow(firstVisibleItem))
                        {
                            int newScrollY = getTopItemScrollY();
                            // Example with threshold 0: previous offset -10, new offset -30 gives
                            // |(-10) - (-30)| = 20 > 0, so the direction check runs.
                            boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
                            if(isSignificantDelta)
                            {
                                // The offset decreasing means the row moved upward, which is a
                                // scroll down the list, so the button is hidden.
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
                            // A larger first index means scrolling down: from row 2 to row 4 hides
                            // the button, from 4 to 2 shows it. The new offset and index become
                            // the reference for the next callback.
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
                        // With no list set or no child laid out, 0 is used so the comparisons
                        // always get a value.
                        if (mListView == null || mListView.getChildAt(0) == null)
                            return 0;

                        View topChild = mListView.getChildAt(0);
                        // Negative once the top row is partly scrolled out above the list.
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
     * Tag names are matched exactly along the rss/channel/item path; items nested anywhere else
     * are not seen.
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
            // Reached for a feed with no items and also when the download or parse failed, since
            // both give an empty list.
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

            // The adapter is given the application context rather than the activity.
            PodcastItemListAdapter adapter = new PodcastItemListAdapter(getActivity().getApplicationContext(), result);

            list.setAdapter(adapter);
            // Brings back the row saved during scrolling, so a refresh does not jump to the top.
            list.setSelection(((JawharaFM) PodcastDiversFragment_millekher.this.getActivity().getApplication()).getFirstVisMillekher());
        }
    }

    /**********Parsing Asynch Task to Parse the RSS **********/
    protected ArrayList<Podcast>doInBackground(String... params) {
        // New list for this run; the listeners registered below append to this field and it is
        // returned at the end.
        podcasts = new ArrayList<Podcast>();
/**********Get the url to access RSS**********/
        try {
            // If the URL is malformed, feedUrl stays null, the openConnection call below throws,
            // the catch there swallows it, and an empty list comes back.
            feedUrl = new URL(params[0]);
            Log.i("** new URL OK **", "Article");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // All listeners must be registered on this element tree before Xml.parse runs, since the
        // handler only calls listeners on paths it knows.
        root = new RootElement(RSS);
        Element channel = root.getChild(CHANNEL);
        // Made once per run and never cleared between items, so an item missing a tag inherits
        // that field from the previous item.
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
                    // With a null body, the exception is caught and text stays empty, so the
                    // description ends up empty.
                    text = body.replaceAll("color: #3366ff;", "color: #EEEEEE;");

                } catch (Exception e) {
                }
                // Cuts off everything up to the first '}', which ends a leading style block;
                // without a '}', indexOf returns -1 and substring(0) keeps all the text.
                text = text.substring(text.indexOf('}') + 1);
                // Turns each tag closed on the same line into a space; '.' does not cross line
                // breaks, so a tag split over lines survives this step.
                text = text.replaceAll("<(.*?)\\>", " ");
                // Turns '<' through the next line break, an unclosed tag, into one space.
                text = text.replaceAll("<(.*?)\\\n", " ");
                // Once only, replaces the text from the earliest point that can reach a '>' on its
                // line, which removes the tail of a tag that was split by a newline.
                text = text.replaceFirst("(.*?)\\>", " ");
                text = text.replaceAll("&nbsp;", " ");
                // &amp; is turned into a space before Html.fromHtml runs.
                text = text.replaceAll("&amp;", " ");

                // Example: "a{color: #3366ff;}<b>News&nbsp;today</b>" loses the style block and
                // tags to give " News&nbsp;today ", then " News today "; Html.fromHtml decodes
                // remaining entities before the text is stored.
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
                // Fires at the closing item tag after all its children have been read; the result
                // of copy() is stored rather than currentRssItem, which the next item overwrites.
                podcasts.add(currentRssItem.copy());
            }
        });

        /**********Access RSS and parse it**********/
        try {
            // Opens the connection and parses the stream on the worker thread; any error is caught
            // and the items completed so far are returned.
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
