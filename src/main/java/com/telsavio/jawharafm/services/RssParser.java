/*
 * Runs one feed download on a background thread and delivers the result on the main thread.
 * doInBackground registers android.sax listeners for rss/channel/item: each item start makes a new
 * Article, the child elements fill its fields, and the item end appends it to the list.
 * onPostExecute then stores the list in the activity-scoped NewsViewModel under the channel key. A
 * task instance can run only once, so each load needs a new RssParser.
 */
package com.telsavio.jawharafm.services;

import android.os.AsyncTask;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.Html;
import android.util.Log;
import android.util.Xml;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.telsavio.jawharafm.data.NewsViewModel;
import com.telsavio.jawharafm.entity.Article;

import org.xml.sax.Attributes;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the rss/channel/item entries of a news feed into Articles and hands them to the
 * activity's NewsViewModel under the given channel key. A feed that cannot be read or parsed
 * delivers an empty list, which also ends the channel's loading flag.
 */
public class RssParser extends AsyncTask<Void, Void, ArrayList<Article>> {

    /**
     * Element names are matched without a namespace and only at this exact depth, so a prefixed
     * element such as one in a media namespace is not read.
     */
    static final String RSS = "rss";
    static final String CHANNEL = "channel";
    static final String ITEM = "item";
    static final String TITLE = "title";
    static final String LINK = "link";
    static final String DESCRIPTION = "description";
    static final String PUB_DATE = "pubDate";
    static final String CATEGORY = "category";
    static final String IMAGE = "image";

    private FragmentActivity activity;
    private String channel;
    private String url;
    /**
     * Shared by all the listeners of one parse: it is replaced at each item start, and its fields
     * are set until the item end adds it to the list.
     */
    Article currentRssItem;

    public RssParser(FragmentActivity activity, String channel, String url) {
        this.activity = activity;
        this.channel = channel;
        this.url = url;
    }

    @Override
    protected ArrayList<Article> doInBackground(Void... params) {
        final ArrayList<Article> articles = new ArrayList<>();
        RootElement root = new RootElement(RSS);
        // Only items directly under channel directly under rss are collected; items elsewhere are
        // ignored.
        Element item = root.getChild(CHANNEL).getChild(ITEM);
        item.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                currentRssItem = new Article();
            }
        });
        item.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Every text field is trimmed, so a title wrapped in line breaks and indentation
                // is stored as its bare text.
                currentRssItem.setTitle(body.trim());
            }
        });
        item.getChild(LINK).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentRssItem.setLink(body.trim());
            }
        });
        item.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // The description may carry HTML: keep its text only.
                currentRssItem.setDescription(Html.fromHtml(body).toString().trim());
            }
        });
        item.getChild(PUB_DATE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentRssItem.setPubDate(body.trim());
            }
        });
        item.getChild(CATEGORY).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentRssItem.setCategory(body.trim());
            }
        });
        item.getChild(IMAGE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentRssItem.setImage(body.trim());
            }
        });
        item.setEndElementListener(new EndElementListener() {
            public void end() {
                // Items are appended in document order, so the list keeps the feed's order.
                articles.add(currentRssItem);
            }
        });
        // The stream is closed by the try block on both success and failure.
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            Log.e("RssParser", channel + ": " + e);
            // Any failure, whether a bad URL, a network error or malformed XML, discards the items
            // already parsed and returns an empty list, so the view model still gets a value for
            // the channel.
            return new ArrayList<>();
        }
        return articles;
    }

    @Override
    protected void onPostExecute(ArrayList<Article> articles) {
        // ViewModelProviders.of(activity) returns the same NewsViewModel to every fragment of this
        // activity, so whichever fragment watches the channel receives the list.
        ViewModelProviders.of(activity).get(NewsViewModel.class).setContentChannel(channel, articles);
    }
}
