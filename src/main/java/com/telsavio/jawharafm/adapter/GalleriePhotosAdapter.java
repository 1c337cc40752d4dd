/*
 * Shows photo albums in a grid, each cell inflated from item_grid_photo with the album name and a
 * thumbnail loaded through ImageLoader, with the logo as placeholder.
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
import com.telsavio.jawharafm.entity.Album;
import com.telsavio.jawharafm.utils.ImageLoader;

import java.net.URI;
import java.util.List;

public class GalleriePhotosAdapter extends BaseAdapter{

	private Context context;
	List<Album> albums;
	URI uri;
	ImageLoader imgLoad;
	public GalleriePhotosAdapter(Context context,List<Album> albums) {
		this.context = context;
		this.albums = albums;
		imgLoad = new ImageLoader(context,R.drawable.jawhara_logo_bg);
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the album's category id, so an item-click callback receives that id
		// directly.
		return albums.get(position).getCatid();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_grid_photo, parent, false);

		}
		// Recycled cells are given a new title and image on every call, so nothing from their
		// earlier album remains.
		Album album = albums.get(position);		
		ImageView image = view.findViewById(R.id.image_album_grid);
		TextView titre = view.findViewById(R.id.titre_album_grid);
		
		titre.setText(album.getName());
		
		
		String imgB64 = album.getThumb();
		imgLoad.DisplayImage(imgB64, image);	
		return view;
	}

}
