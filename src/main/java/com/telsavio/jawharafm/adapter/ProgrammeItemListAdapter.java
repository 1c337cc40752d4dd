/*
 * Binds Programme schedule entries to card rows that show a title, host, start and end times and
 * an image, and tints one chosen row. The online flag, fixed at construction, picks the image
 * source for every row: when true, an address is passed to a shared ImageLoader; when false,
 * Base64 text is decoded into a Bitmap on each bind. setSelectedIndex stores the chosen position
 * and calls notifyDataSetChanged, which makes the list run getView again so that each card is
 * painted tinted or white.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.entity.Programme;
import com.telsavio.jawharafm.utils.ImageLoader;

import java.net.URI;
import java.util.List;

public class ProgrammeItemListAdapter extends BaseAdapter {
    private Context context;
    List<Programme> programmes;
    ImageLoader imgLoad;
    URI uri;
    /**
     * Set once in the constructor, so every row uses the same image path.
     */
    boolean online;
    /**
     * Starts at -1, which highlights no row, until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public ProgrammeItemListAdapter(Context context, List<Programme> programmes, boolean online) {
        this.context = context;
        this.programmes = programmes;
        this.online=online;
        imgLoad = new ImageLoader(context,R.drawable.jawhara_logo_bg);
    }

    @Override
    public int getCount() {
        return programmes.size();
    }

    @Override
    public Object getItem(int position) {
        return programmes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Any int is accepted; a position with no row, or -1, leaves every card white.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_prog, parent, false);
        }

        final Programme programme = programmes.get(position);

        TextView  titre = convertView.findViewById(R.id.titre_prog);
        TextView  deb = convertView.findViewById(R.id.deb_prog);
        TextView  fin = convertView.findViewById(R.id.fin_prog);
        TextView  anim = convertView.findViewById(R.id.personne_prog);
        ImageView image = convertView.findViewById(R.id.image_list_prog);
        titre.setText(programme.getTitle());
        anim.setText(programme.getAnimateur());
        // The label and the value are joined by the char ' ', which string concatenation turns
        // into a space, so the row reads as the debut label, a space, then getStart().
        deb.setText(context.getResources().getString(R.string.debut) + ' ' + programme.getStart());
        fin.setText(context.getResources().getString(R.string.fin) + ' ' + programme.getEnd());
        if (this.online) {
            String img = programme.getImage();
            imgLoad.DisplayImage(img, image);
        } else if(!online) {
            // offline programmes carry their image as Base64 text
            String img64encoded = programme.getImage();
            Log.i("jawhara", "----------------------------- " + img64encoded);
            // Base64.decode throws IllegalArgumentException on malformed text. decodeByteArray
            // returns null when the bytes are not an image, and setImageBitmap(null) then leaves
            // the view empty.
            byte[] decodedBytes = Base64.decode(img64encoded, Base64.NO_PADDING);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            image.setImageBitmap(decodedByte);
        }


        CardView cardview = convertView.findViewById(R.id.card_view_prog);

        // parseColor reads #AARRGGBB, so the leading 64 is an alpha of 100 out of 255, which gives
        // a see-through tint. The else branch resets recycled cards so the highlight does not
        // spread to other rows.
        if (selectedIndex != -1 && position == selectedIndex) {
            cardview.setCardBackgroundColor(Color.parseColor("#64249CC1"));
        }else {
            cardview.setCardBackgroundColor(Color.WHITE);
        }

        return convertView;
    }
}
