/*
 * Fills the article detail layout from the Article held on the application object, then wires
 * three buttons. The favourite button's icon and its toggle both come from a database lookup by
 * the article's link: the lookup throwing CursorIndexOutOfBoundsException means the article is not
 * saved. Share sends the title and link through a chooser, and the link button opens the link in a
 * viewer.
 */
package com.telsavio.jawharafm.fragments;

import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.entity.Article;
import com.telsavio.jawharafm.utils.FavorisDBHelper;
import com.telsavio.jawharafm.utils.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The tablet's article detail beside the list: shows JawharaFM.getArticle() as
 * DetailsArticleActivity does, with its share, favourite and full-article buttons.
 */
public class DetailFragment extends Fragment {

    Article article;
    FavorisDBHelper db;
    ImageLoader imgLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_detail_article, container, false);
        // An Article must already be stored on the application before this view is built, since
        // its title is read a few lines below.
        article = ((JawharaFM) getActivity().getApplication()).getArticle();
        db = new FavorisDBHelper(getActivity());

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // Runs of whitespace, line breaks included, collapse to single spaces, so a title of
        // "Foo\n   Bar" shows as "Foo Bar".
        toolbar.setTitle(article.getTitle().replaceAll("\\s+", " "));
        ImageView image_article = rootView.findViewById(R.id.image_article_detail);
        TextView titre_article = rootView.findViewById(R.id.titre_article_detail);
        TextView date_article = rootView.findViewById(R.id.date_article_detail);
        TextView category_article = rootView.findViewById(R.id.category_article_detail);
        TextView desc_article = rootView.findViewById(R.id.desc_article_detail);
        FloatingActionButton share = rootView.findViewById(R.id.share_button);
        final FloatingActionButton favoris = rootView.findViewById(R.id.favoris_button);
        Button link = rootView.findViewById(R.id.link_button);

        try {
            // The returned row is ignored; only whether the lookup throws decides the icon. A
            // found row shows the filled star, and a thrown exception shows the empty one.
            db.getArticle(article.getLink());
            favoris.setIcon(R.drawable.favoris);
        } catch (CursorIndexOutOfBoundsException e) {
            favoris.setIcon(R.drawable.favoris_vide);
        }
        imgLoad = new ImageLoader(getActivity(), R.drawable.jawhara_logo);
        // The picture URL from the feed is handed to ImageLoader, which was given the logo
        // resource when it was built.
        imgLoad.DisplayImage(article.getImage(), image_article);
        // Shown in the device's time zone; the text stays empty when the date does not parse.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String dateChangedFormat = "";
        try {
            // Parsing needs the Z offset written as digits, such as +0100. The parsed moment is
            // then printed as day/month/year hours:minutes.
            dateChangedFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(df.parse(article.getPubDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date_article.setText(dateChangedFormat);
        category_article.setText(article.getCategory());
        titre_article.setText(article.getTitle());
        desc_article.setText(article.getDescription());

        // The link is parsed as a URI and handed to any app that can view it.
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(article.getLink())));
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject is the title and the text is the link. The chooser's heading comes
                // from the select string resource.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, article.getLink());
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.select)));
            }
        });
        favoris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is read again on each click, so the toggle follows what is stored,
                // not the icon shown. A found row is deleted and the star emptied. A missing row
                // lands in the catch block, where the article is added.
                try {
                    db.getArticle(article.getLink());
                    db.deleteArticle(article.getLink());
                    favoris.setIcon(R.drawable.favoris_vide);
                    Crouton.makeText(getActivity(), getResources().getString(R.string.favoris_supp), Style.CONFIRM).show();
                } catch (CursorIndexOutOfBoundsException e) {
                    db.addArticle(article);
                    favoris.setIcon(R.drawable.favoris);
                    Crouton.makeText(getActivity(), getResources().getString(R.string.favoris_ajout), Style.CONFIRM).show();
                }
            }
        });
        return rootView;
    }
}
