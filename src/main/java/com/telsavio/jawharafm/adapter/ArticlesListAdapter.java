/*
 * Binds articles to RecyclerView rows through ViewHolder, which looks up the title, date, image,
 * share and star views once per inflated row. onBindViewHolder sets the star from the favourites
 * database, the formatted date and the image, then attaches three listeners: ItemClickListener
 * opens the article, the share listener sends the title and link to a chooser, and FavItemClicked
 * toggles the favourite. Opening depends on the device: on tablets a DetailFragment replaces the
 * second pane and reads the article from the application object, otherwise DetailsArticleActivity
 * receives it as an intent extra. Every handler reads the shared articles list by position.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.activity.DetailsArticleActivity;
import com.telsavio.jawharafm.entity.Article;
import com.telsavio.jawharafm.fragments.DetailFragment;
import com.telsavio.jawharafm.utils.FavorisDBHelper;
import com.telsavio.jawharafm.utils.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.net.URI;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ArticlesListAdapter extends RecyclerView.Adapter<ArticlesListAdapter.ViewHolder> {

    private final Fragment fragment;
    private Context context;
    List<Article> articles;
    URI uri;
    ImageLoader imgLoad;
    boolean online;
    /**
     * The constructor does not set inFavorite, list or layout, so inFavorite starts false and the
     * row-removal branch in FavItemClicked runs only once it is set to true.
     */
    boolean inFavorite;
    private FavorisDBHelper db;
    FragmentActivity activity;
    ListView list;
    LinearLayout layout;

    /**
     * Replaces the list without notifying the RecyclerView; the caller has to call a notify method
     * afterwards so the rows drawn match getItemCount.
     */
    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    /**
     * Each instance builds its own ImageLoader, with the logo as placeholder, and its own
     * FavorisDBHelper.
     */
    public ArticlesListAdapter(Context context, List<Article> articles, FragmentActivity activity, Fragment fragment) {
        this.context = context;
        this.articles = articles;
        this.activity = activity;
        this.fragment = fragment;
        imgLoad = new ImageLoader(context, R.drawable.jawhara_logo_bg);
        db = new FavorisDBHelper(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is not attached to parent here, because RecyclerView adds the view itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount(){
        return articles.size();
    }

    /**
     * Stores the position as it was at bind time; the click reads articles at that index, so the
     * list must still hold a row there when the row is tapped.
     */
    public class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {

            // R.bool.isTablet selects the target: true replaces the fragment in
            // secondContainerBody, false starts a separate activity.
            if(context.getResources().getBoolean (R.bool.isTablet)){
                Fragment fragment= new DetailFragment();
                ((JawharaFM)activity.getApplication()).setArticle(articles.get(position));
                FragmentManager manager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.secondContainerBody,fragment);
                fragmentTransaction.commit();
            }else{
                // NEW_TASK lets startActivity run from a context that is not an Activity, which
                // Android otherwise rejects.
                Intent intent = new Intent(activity, DetailsArticleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("article",articles.get(position));
                context.startActivity(intent);
            }

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final Article article = articles.get(i);
        // getArticle throws when the article is not in the favourites
        try{
            // The returned article is ignored; only whether the lookup throws decides the icon.
            db.getArticle(article.getLink());
            holder.favoris.setImageDrawable(context.getResources().getDrawable(R.drawable.starfilled));
        }catch(CursorIndexOutOfBoundsException e){
            if(holder.favoris != null)
                holder.favoris.setImageDrawable(context.getResources().getDrawable(R.drawable.star));

        }
        // Sets the shared loader's width to 200 before each DisplayImage call.
        imgLoad.setWidth(200);
        // A new listener on each bind ties the row to its current index i.
        holder.itemView.setOnClickListener(new ItemClickListener(i));

        holder.share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("uri", Uri.parse(article.getLink()).toString());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                share.putExtra(Intent.EXTRA_TEXT,article.getLink());
                v.getContext().startActivity(Intent.createChooser(share, context.getResources().getString(R.string.select)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });
        // FavItemClicked reads the article at i when it is created, so it keeps that article even
        // if the list shifts later.
        holder.favoris.setOnClickListener(new FavItemClicked(i,holder));

        holder.titre.setText(article.getTitle());
        // Pub date must carry a numeric offset, e.g. "...T10:20:00+0100", and is displayed in GMT
        // as 09:20. On a parse failure the date is left empty.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        try {
            Date pubDate = df.parse(article.getPubDate());
            System.out.println("date:"+pubDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            holder.date.setText(dateFormat.format(pubDate));

        } catch (ParseException e) {
            e.printStackTrace();
            holder.date.setText("");
        }

        // ImageLoader is tried first; any exception from it makes the code treat the same string
        // as Base64 image bytes, decoded locally with NO_PADDING.
        try {
            final String imgB64 = article.getImage();
            imgLoad.DisplayImage(imgB64, holder.image);


        } catch (Exception e) {
            String imgB64 = article.getImage();
            Log.i("jawhara", "----------------------------- "+imgB64);
            byte[] bmp = Base64.decode(imgB64, Base64.NO_PADDING);
            Bitmap bmpImage =BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
            holder.image.setImageBitmap(bmpImage);

        }
        Log.d("Articles List Adapter", "onBindViewHolder: "+article.getTitle());
    }


    /**
     * Finds the five row views once, when a row is inflated, so later binds reuse them without
     * searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titre;
        public TextView date;
        public ImageView image;
        public ImageView share;
        public ImageView favoris;

        public ViewHolder(View v) {
            super(v);

            titre = v.findViewById(R.id.title_list);
            date = v.findViewById(R.id.date_list);
            image = v.findViewById(R.id.image_list);
            share = v.findViewById(R.id.share_list);
            favoris = v.findViewById(R.id.favoris_list);
        }
    }


    /**
     * Toggles one article's favourite state. If the database lookup finds the link, it deletes the
     * entry, shows the outline star and a removal Crouton. If the lookup throws, it adds the
     * article, shows the filled star and an added Crouton.
     */
    public class FavItemClicked implements View.OnClickListener
    {
        private int position;
        private ViewHolder holder;
        private  Article article;

        public FavItemClicked(int pos, ViewHolder hold){
            this.position=pos;
            this.holder=hold;
            // The article is captured now rather than looked up at click time.
            article= articles.get(position);

        }

        @Override
        public void onClick(View v) {
            Log.i("fav","click");
            try{
                Log.i("article",""+article.toString());

                Article art=db.getArticle(article.getLink());
                db.deleteArticle(art.getLink());
                holder.favoris.setImageDrawable(context.getResources().getDrawable((R.drawable.star)));
                Crouton.makeText(activity, context.getResources().getString(R.string.favoris_supp), de.keyboardsurfer.android.widget.crouton.Style.CONFIRM).show();
                Log.i("fav","delete");
                // notifyDataSetChanged rebinds the visible rows, so every star is re-read from the
                // database.
                notifyDataSetChanged();
                // With inFavorite true the tapped row is removed; when none remain, list is hidden
                // and layout is shown.
                if(inFavorite){
                    articles.remove(position);
                    Log.i("fav","get all");
                    if(articles.size()==0){
                        list.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();

                }

            }
            catch(CursorIndexOutOfBoundsException e){
                // not a favourite yet, add it
                db.addArticle(article);
                holder.favoris.setImageDrawable(context.getResources().getDrawable(R.drawable.starfilled));
                Crouton.makeText(activity,context.getResources().getString(R.string.favoris_ajout), de.keyboardsurfer.android.widget.crouton.Style.CONFIRM).show();
                Log.i("fav","add");
            }
            // Closed after each toggle, in both branches.
            db.close();

        }
    }

}
