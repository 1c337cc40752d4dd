/*
 * Pages full-screen images in a ViewPager. Each page is inflated from fullscreen_image, its
 * TouchImageView is filled by ImageLoader from the string at that index, and its close button
 * finishes the host activity. Pages are added to the pager when instantiated and removed when
 * destroyed, with the page root serving as the key object.
 */
package com.telsavio.jawharafm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.utils.ImageLoader;
import com.telsavio.jawharafm.utils.TouchImageView;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter{
	 
    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;
    ImageLoader imgLoad;
    private Context context;
 
    // constructor
    public FullScreenImageAdapter(Activity activity,
            ArrayList<String> imagePaths) {
    	// ImageLoader gets the application context, while inflation and finish() use the activity.
    	context=activity.getApplicationContext();
        this._activity = activity;
        this._imagePaths = imagePaths;
        imgLoad = new ImageLoader(context,R.drawable.jawhara_logo_bg);
    }
 
    @Override
    public int getCount() {
        return this._imagePaths.size();
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the page view itself, so an identity check matches page
        // to key; the cast requires the root of fullscreen_image to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }
 
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.fullscreen_image, container,
                false);
 
        TouchImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
        Button btnClose = viewLayout.findViewById(R.id.btnClose);
        
        final String image=_imagePaths.get(position);
        
        imgLoad.DisplayImage(image, imgDisplay);
        
		btnClose.setOnClickListener(new View.OnClickListener() {
			 
            @Override
            public void onClick(View v) {
                // Closing from any page ends the whole activity, not just that page.
                _activity.finish();
            }
        });
        
        

 
        ((ViewPager) container).addView(viewLayout);
 
        // Returning the view as the key is what isViewFromObject and destroyItem depend on.
        return viewLayout;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
 
    }
	
	
	
	
}
