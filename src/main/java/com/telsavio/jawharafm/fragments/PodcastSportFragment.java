/*
 * Shows the sport podcast pages in a ViewPager bound to a PagerSlidingTabStrip, keeps the
 * application's play/pause menu icon in line with its player state, and reports screen views to
 * Google Analytics. The name field is shared state: the page listener rewrites it and sends a hit
 * on each page selection, and onResume resends whatever name was set last. onCreate must run
 * first, since it caches the application whose play item, player and audio flag onCreateView
 * reads.
 */
package com.telsavio.jawharafm.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.adapter.PodcastSportPagerAdapter;

public class PodcastSportFragment extends Fragment {
	Tracker mTracker ;
	JawharaFM application;
	MenuItem playItem;
	 /**
	  * Starts on the first page's name and is changed by onPageSelected, so onResume reports the
	  * page that was last selected.
	  */
	 String name = "Podcast sport: Jawhara sport";
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			application = (JawharaFM) getActivity().getApplication();
			mTracker = application.getDefaultTracker();
		
		}
		
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View rootView = inflater.inflate(R.layout.fragment_podcast_sport, container, false);
	        // The icon changes below go to the play item held by the application, not to an item
	        // owned by this fragment.
	        playItem = application.getPlayItem();
	        Log.i("ripple" ,"44 on create view" );
	        Log.i("ripple" ,"645 "+application.getAudio() );
	        // The branches are tried in order. When a player exists and isPass is true, the icon
	        // switches to pause only if the audio flag already reads "play". When there is no
	        // player, the icon shows play and the flag is cleared. Otherwise a player that is
	        // playing gets the pause icon and the "play" flag. A player that exists but is neither
	        // passed nor playing leaves the icon and flag unchanged.
	        if (application.getMp()!= null && application.isPass()){
	        	 if(application.getAudio().equalsIgnoreCase("play")){
	        		 playItem.setIcon(R.drawable.pause_audio_bar);
	        		 application.setAudio("play");
	             }
	        	 Log.i("ripple" ,"646 "+application.getAudio() );
	        }else if (application.getMp()== null){
	        	playItem.setIcon(R.drawable.play_audio_bar);
	        	application.setAudio("");
	        	Log.i("ripple" ,"647 "+application.getAudio() );
	        }else if( application.getMp().isPlaying() ){
	        	playItem.setIcon(R.drawable.pause_audio_bar);
	        	application.setAudio("play");
	        	Log.i("ripple" ,"648 "+application.getAudio() );
	        }
	        final ViewPager pager = rootView.findViewById(R.id.pagerPodcastSport);
	        PodcastSportPagerAdapter adapter = new PodcastSportPagerAdapter(getChildFragmentManager(), application.GLOBAL_APP_CONTEXT);
	        pager.setAdapter(adapter);
	        PagerSlidingTabStrip tabs = rootView.findViewById(android.R.id.tabhost);
	        // The strip is bound to the pager before the listener is registered on the strip, so
	        // page changes reach both the tabs and the listener.
	        tabs.setViewPager(pager); 
	        
	        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					pager.setCurrentItem(position);
					// Only positions 0 and 1 have names. Any other position keeps the previous
					// name, and the hit repeats it.
					switch (position) {
					case 0:
						name = "Podcast sport: Jawhara sport";
						break;
					case 1:
						name = "Podcast sport: Radio sport";
						break;
					}
					Log.i("Tracker", "Setting screen name: " + name);
					mTracker.setScreenName(name);
					mTracker.send(new HitBuilders.ScreenViewBuilder().build());
					
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
	        
	        
	        // Keeps two pages on each side alive, which covers both named pages.
	        pager.setOffscreenPageLimit(2);
	        pager.setCurrentItem(0);
	        LinearLayout tabsContainer = (LinearLayout) tabs.getChildAt(0); 
	        for (int i=0; i< tabsContainer.getChildCount(); i++) {
	            // Give every tab an equal share of the strip width.
	            TextView tab = (TextView) tabsContainer.getChildAt(i);
	            LinearLayout.LayoutParams currentTab = new LinearLayout.LayoutParams(
	                                                       LinearLayout.LayoutParams.WRAP_CONTENT,
	                                                   LinearLayout.LayoutParams.MATCH_PARENT,
	                                                   1.0f);
	            tab.setLayoutParams(currentTab);       
	        }
	        
	        return rootView;
	    }
	    
	    @Override
		public void onResume() {
			super.onResume();
			mTracker.setScreenName(name);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			 // The audio flag must not be null here. When it reads "play", the pause icon is
			 // reapplied, for example after returning from another screen. The setAudio call
			 // writes back the same value.
			 if(application.getAudio().equalsIgnoreCase("play")){
				 application.setAudio("play");
				 ((JawharaFM)getActivity().getApplication()).getPlayItem().setIcon(R.drawable.pause_audio_bar);
				 Log.i("ripple" ,"643 "+application.getAudio());
			 }
		}

}
