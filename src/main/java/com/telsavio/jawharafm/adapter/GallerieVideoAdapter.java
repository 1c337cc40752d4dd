/*
 * Fills grid cells with a thumbnail, title and publication date for each Videos entry in the list
 * given at construction. getView reuses a recycled cell when the AdapterView passes one, and
 * otherwise inflates item_grid_video. It then rewrites the video's timestamp as day/month/year
 * hours:minutes in GMT and passes the thumbnail address to one ImageLoader that serves every cell.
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
import com.telsavio.jawharafm.entity.Videos;
import com.telsavio.jawharafm.utils.ImageLoader;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GallerieVideoAdapter extends BaseAdapter {
    private Context context;
    List<Videos> videos;
    ImageLoader imgLoad;
    URI uri;

    public GallerieVideoAdapter(Context context, List<Videos> videos) {
        this.context = context;
        this.videos = videos;
        // The loader is built once with the placeholder drawable and is used for every cell this
        // adapter binds.
        imgLoad = new ImageLoader(context,R.drawable.jawhara_logo_bg);

    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so rows can be told apart only by their position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid_video, parent, false);
        }

        final Videos video = videos.get(position);

        ImageView image = convertView.findViewById(R.id.image_video_grid);
        TextView title = convertView.findViewById(R.id.titre_video_grid);
        TextView date = convertView.findViewById(R.id.date_video_grid);

        // The Z pattern reads a numeric offset, so a value ending T14:30:00+0100 becomes an
        // instant that is shown below as 13:30, because the output formatter is set to GMT.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        try {
            Date pubDate = parser.parse(video.getPubDate());
            System.out.println("date:" + pubDate);
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            date.setText(formatter.format(pubDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        title.setText(video.getTitle());

        String img = video.getThumb();

        imgLoad.DisplayImage(img, image);


        return convertView;
    }
}
