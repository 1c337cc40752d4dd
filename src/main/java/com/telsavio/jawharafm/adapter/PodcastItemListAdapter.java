/*
 * Binds each Podcast in the given list to an item_list_podcast row, inflating a new view only when
 * no recycled one is passed, and sets the row's title and description texts.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.entity.Podcast;

import java.net.URI;
import java.util.List;

public class PodcastItemListAdapter extends BaseAdapter {
    private Context context;
    List<Podcast> podcasts;
    URI uri;

    public PodcastItemListAdapter(Context context, List<Podcast> podcasts) {
        this.context = context;
        this.podcasts = podcasts;
    }

    @Override
    public int getCount() {
        return podcasts.size();
    }

    @Override
    public Object getItem(int position) {
        return podcasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_podcast, parent, false);
        }

        final Podcast podcast = podcasts.get(position);

        TextView  titre = convertView.findViewById(R.id.title_list_pod);
        TextView  desc = convertView.findViewById(R.id.desc_list_pod);
        ImageView image = convertView.findViewById(R.id.image_list_pod);
        titre.setText(podcast.getTitle());
        desc.setText(podcast.getDescription());

        // Limits the description by the title's line count: a two-line title leaves one
        // description line, and any other count allows two, including 0 when the title has not yet
        // been laid out. Both branches set a limit, so a recycled row never keeps the limit of the
        // row it showed before.
        if(titre.getLineCount() == 2){
            desc.setMaxLines(1);

        }else{
            desc.setMaxLines(2);
        }

        return convertView;
    }
}
