/*
 * Fills each row of a ListView of articles from a shared Article list, reusing recycled row views.
 * getView reads the favourites database to pick the star icon, wires a share button that opens a
 * system chooser with the article's title and link, and wires the star to toggle the article in or
 * out of that database. The longer constructor adds a favourites-screen mode, where unstarring
 * also drops the row and swaps the list for an empty-state layout once nothing is left. Images
 * come either through ImageLoader (online) or from a Base64 string decoded in place (offline).
 */
package com.telsavio.jawharafm.adapter;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.entity.Article;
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

public class ActualitesItemListAdapter extends BaseAdapter{

	private Context context;
	List<Article> articles;
	URI uri;
	ImageLoader imgLoad;
	boolean online;
	/**
	 * Set only by the long constructor; with the short one it stays false, so the row-removal
	 * branch in the star handler does not run, and list and layout stay null.
	 */
	boolean inFavorite;
	private com.telsavio.jawharafm.utils.FavorisDBHelper db;
	Activity activity;
	ListView list;
	LinearLayout layout;
	/**
	 * Each instance gets its own ImageLoader, with the logo as placeholder, and its own
	 * FavorisDBHelper.
	 */
	public ActualitesItemListAdapter(Context context, List<Article> articles, Activity activity, boolean online){
		this.context= context;
		this.articles = articles;
		this.online=online;
		this.activity=activity;
		imgLoad = new ImageLoader(context,R.drawable.jawhara_logo_bg);
		db = new FavorisDBHelper(context);
	}
	public ActualitesItemListAdapter(Context context, List<Article> articles, Activity activity, boolean online, boolean inFavorite,ListView list,LinearLayout layout){
		this.context= context;
		this.articles = articles;
		this.online=online;
		this.activity=activity;
		imgLoad = new ImageLoader(context,R.drawable.jawhara_logo_bg);
		db = new FavorisDBHelper(context);
		this.inFavorite=inFavorite;
		this.list=list;
		this.layout=layout;
	}
	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_list, parent, false);
		}
		// position indexes articles directly, so the list must still hold a row at that index when
		// the ListView asks for it.
		final Article article = articles.get(position);
		
		TextView title = view.findViewById(R.id.title_list);
		TextView date = view.findViewById(R.id.date_list);
		ImageView image = view.findViewById(R.id.image_list);
		ImageView share = view.findViewById(R.id.share_list);
		final ImageView favoris = view.findViewById(R.id.favoris_list);

		// getArticle throws when the article is not in the favourites
		try{
			db.getArticle(article.getLink());
			favoris.setImageDrawable(context.getResources().getDrawable(R.drawable.starfilled));
		}catch(CursorIndexOutOfBoundsException e){
			favoris.setImageDrawable(context.getResources().getDrawable(R.drawable.star));

		}

		
		
		// Listeners are replaced on every bind, so the captured article and position belong to
		// this bind of the recycled row.
		share.setOnClickListener(new View.OnClickListener() {
			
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
		
		favoris.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("fav","click");
				// A row found in the database means the tap removes it; the lookup throwing means
				// the tap adds it, so one tap flips the state either way.
				try{
					Log.i("article",""+article.toString());
					
					Article art=db.getArticle(article.getLink());
					db.deleteArticle(art.getLink());
					favoris.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
					Crouton.makeText(activity, context.getResources().getString(R.string.favoris_supp), de.keyboardsurfer.android.widget.crouton.Style.CONFIRM).show();
					Log.i("fav","delete");
					notifyDataSetChanged();
					// In favourites mode the row at the captured position is removed; when that
					// empties the list, the ListView is hidden and the empty-state layout is
					// shown.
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
					favoris.setImageDrawable(context.getResources().getDrawable(R.drawable.starfilled));
					Crouton.makeText(activity,context.getResources().getString(R.string.favoris_ajout), de.keyboardsurfer.android.widget.crouton.Style.CONFIRM).show();
					Log.i("fav","add");
				}
				// The helper is closed after each toggle, whichever branch ran.
				db.close();		
				
			}
		});
		
		title.setText(article.getTitle());
		// The 'Z' pattern needs a numeric offset; a time of 14:00 with offset +0200 is shown as
		// 12:00 because the output format is fixed to GMT. If parsing fails, only the stack trace
		// is printed and the date text is not set.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		try {
			Date pubDate = df.parse(article.getPubDate());
			System.out.println("date:"+pubDate);
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			date.setText(dateFormat.format(pubDate));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// When online is true the stored string goes to ImageLoader as is; when false it is
		// treated as Base64-encoded image bytes.
		if(online){
			String imgB64 = article.getImage();
			imgLoad.DisplayImage(imgB64, image);
		}else{
			String imgB64 = article.getImage();
			Log.i("jawhara", "----------------------------- "+imgB64);
			byte[] bmp = Base64.decode(imgB64, Base64.NO_PADDING);
			// If the bytes are not a decodable image, decodeByteArray returns null and the
			// ImageView is left without a bitmap.
			Bitmap bmpImage =BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
			image.setImageBitmap(bmpImage);
		}
		return view;
	}

}
