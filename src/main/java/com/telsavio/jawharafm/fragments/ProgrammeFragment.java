/*
 * Loads the day's programme schedule from an RSS-style feed, lists it, and fills a header with the
 * slot whose start and end times contain the current clock time. Without a network it falls back
 * to the schedule stored by ProgrammeDBHelper. onCreateView starts
 * AndroidSaxArticleJawharaFeedParserAsync, and a pull-to-refresh reruns it after a delay. The task
 * fills the fragment's shared programmes field in the background, renders it, and when online
 * starts ConvertBase64. That task swaps the field for copies, embeds each image as Base64 and
 * replaces the stored rows. The online flag is read once per load and decides both the data source
 * and whether the store is rewritten.
 */
package com.telsavio.jawharafm.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.adapter.ProgrammeItemListAdapter;
import com.telsavio.jawharafm.entity.Programme;
import com.telsavio.jawharafm.utils.ImageLoader;
import com.telsavio.jawharafm.utils.ProgrammeDBHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProgrammeFragment extends Fragment {

	Tracker mTracker ;
	JawharaFM application;
	
	TextView animateur ;
	TextView emission;
	TextView debut ;
	TextView fin ;
	CircleImageView image ;
	LinearLayout layout ;
	ListView list ;
	URI uri;
	SwipeRefreshLayout mSwipeRefreshLayout ;
	ProgressBar progress ;
	LinearLayout prog_layout ;
	/**
	 * Replaced on every parser run and again by ConvertBase64. The adapter keeps the list object
	 * it was given, so these later swaps do not change the rows on screen.
	 */
	ArrayList<Programme> programmes ;
	/**
	 * One scratch object that the SAX listeners fill for the item being parsed. Its content is
	 * copied out at each item end.
	 */
	Programme currentRssItem ;
	ImageLoader imgLoad ;
	/**
	 * Set to true on the first pull and never set back to false in this class. After that first
	 * pull, later loads neither show nor hide prog_layout.
	 */
	boolean is_refreshing = false ;
	String name = "Programmes";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (JawharaFM) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_programme,container, false);
		Log.i("ripple" ,"44 on create view" );
        Log.i("ripple" ,"645 "+application.getAudio() );
		layout = rootView.findViewById(R.id.layout_programme);
		image = rootView.findViewById(R.id.current_img_prog);
		emission = rootView.findViewById(R.id.current_titre_prog);
		animateur = rootView.findViewById(R.id.current_personne_prog);
		debut = rootView.findViewById(R.id.current_deb_prog);
		fin = rootView.findViewById(R.id.current_fin_prog);
		list = rootView.findViewById(R.id.list_prog);
		imgLoad = new ImageLoader(application.GLOBAL_APP_CONTEXT, R.drawable.image_loader);
		mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutProg);
		progress = rootView.findViewById(R.id.progressProg); 
		prog_layout = rootView.findViewById(R.id.layout_progress_programme);
		
		// The first load runs on every view creation, using the feed URL from the string
		// resources.
		new AndroidSaxArticleJawharaFeedParserAsync(getActivity()).execute(getResources().getString(R.string.programme_url));
		
		  mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
		  mSwipeRefreshLayout.setOnRefreshListener(
	                new SwipeRefreshLayout.OnRefreshListener() {
	                    @Override
	                    public void onRefresh() {
	                        // Reload the feed after a short delay, then stop the refresh indicator.
	                    	is_refreshing = true ;
	                    	
	                    	// The feed reloads 2000 ms after the pull. The spinner is cleared as
	                    	// soon as the new task starts, not when it finishes.
	                    	mSwipeRefreshLayout.postDelayed(new Runnable() {
	                            @Override public void run() {
	                            	// The screen may have been left since the pull.
	                            	if (!isAdded())
	                            		return;
	                            	new AndroidSaxArticleJawharaFeedParserAsync(getActivity()).execute(getResources().getString(R.string.programme_url));
	                                mSwipeRefreshLayout.setRefreshing(false);
	                            } 
	                         }, 2000);
	                    }
	                }
	            );
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public boolean isOnline() {	
    	// A network counts as online when it is connecting, not only when it is connected. With no
    	// active network the method returns false.
    	ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	if (netInfo != null && netInfo.isConnectedOrConnecting()) {
    		return true;
    	}
    	return false;
    } 
	
	/**
	 * A non-static inner class, so its callbacks can write straight into the fragment's views and
	 * its programmes field. The context passed in is used only to read string resources.
	 */
	class AndroidSaxArticleJawharaFeedParserAsync extends AsyncTask<String, Long, ArrayList<Programme>> {

		// These tags will be the ones we need to parse
        static final String CHANNEL = "channel";
        static final String ITEM = "item";
        static final String RSS = "rss";
        static final String TITLE = "title";
        static final String DESCRIPTION = "description";
        static final String START = "start";
        static final String END = "end";
        static final String ANIMATEUR = "animateur";
        static final String IMAGE = "image";
        
		 public URL feedUrl;
		 Element item ;
		 RootElement root ;
		 Context context ;
		 boolean online ;

		public AndroidSaxArticleJawharaFeedParserAsync(Context context) {
			this.context = context ;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!is_refreshing)
				prog_layout.setVisibility(View.VISIBLE);
			// Read here, once per run, before doInBackground starts. The same value picks the data
			// source, goes to the adapter, and decides whether ConvertBase64 runs.
			online = isOnline();
		}
		
		@Override
		protected void onPostExecute(final ArrayList<Programme> programmes) {
			
			// An empty list comes from an empty store while offline, or from a feed that failed
			// before its first item. Every header field then shows the not-available text.
			if(programmes.size()==0) {
				list.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				emission.setText(context.getResources().getString(R.string.non_dispo));
				animateur.setText(context.getResources().getString(R.string.non_dispo));
				debut.setText(context.getResources().getString(R.string.debut) + " " + context.getResources().getString(R.string.non_dispo));
				fin.setText(context.getResources().getString(R.string.fin) + " " + context.getResources().getString(R.string.non_dispo));
				if (!is_refreshing)
					prog_layout.setVisibility(View.GONE);
			} else {
				list.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				final ProgrammeItemListAdapter a = new ProgrammeItemListAdapter(application.GLOBAL_APP_CONTEXT, programmes, online);
				list.setAdapter(a);
				String start, end ;
				Date startDate, endDate, nowDate ;
				// HH:mm parsing places every time on the same reference day, so only hours and
				// minutes are compared.
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
				for (int i = 0; i < programmes.size(); i++) {
					boolean avanced = false ;
					try {
						startDate = dateFormat.parse(programmes.get(i).getStart());
						endDate = dateFormat.parse(programmes.get(i).getEnd());
						nowDate = dateFormat.parse(dateFormat.format(new Date()));
						// The interval includes its start but not its end. For a start of 09:00
						// and an end of 11:00, 09:00 and 10:30 match, but 11:00 does not. A slot
						// running past midnight, such as 23:00 to 01:00, has its end before its
						// start and never matches.
						if( (nowDate.after(startDate) || nowDate.equals(startDate)) && nowDate.before(endDate) )
							avanced = true ;
					} catch (ParseException e) {
						// A start or end that fails to parse simply leaves that row out of the
						// current-slot check.
						avanced = false ;
						e.printStackTrace();
					}
					// Each matching row overwrites the header and the selection, so when slots
					// overlap the last match in list order wins.
					if (avanced) {
						emission.setText(programmes.get(i).getTitle());
						animateur.setText(programmes.get(i).getAnimateur());
						start = context.getResources().getString(R.string.debut) + " " + programmes.get(i).getStart();
						debut.setText(start);
						end = context.getResources().getString(R.string.fin) + " " + programmes.get(i).getEnd();
						fin.setText(end);
						String url = programmes.get(i).getImage();
						// The list still holds image URLs at this point, because ConvertBase64
						// works on copies.
						imgLoad.DisplayImage(url, image);
						list.setSelection(i);
						a.setSelectedIndex(i);
					}
					
				}
				if (!is_refreshing)
					prog_layout.setVisibility(View.GONE);
				// A list loaded from the feed is stored for offline use, its images as Base64.
				if (online)
					new ConvertBase64().execute();
			}
			
		}

		@Override
		protected ArrayList<Programme> doInBackground(String... args0) {
			// Replaces the fragment's programmes field on every run. The same list is returned and
			// later copied by ConvertBase64. Without a network the stored programmes are returned.
			programmes = new ArrayList<Programme>();
			// The offline path skips the feed entirely and returns whatever the store holds,
			// possibly nothing.
			if (!online) {
				ProgrammeDBHelper db = new ProgrammeDBHelper(application.GLOBAL_APP_CONTEXT);
				programmes.addAll(db.getAllProgrammes());
				db.close();
				return programmes;
			}
			try {
				feedUrl = new URL(args0[0]);				
				Log.i("** new URL OK **", "Programme");
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				// A malformed URL is reported to the tracker as fatal, but the method carries on
				// to the parse step.
				mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription("Url: Programme")
							.setFatal(true)
							.build());
			}

		    root = new RootElement(RSS);
		    Element channel = root.getChild(CHANNEL);
		    // Created once per run and never cleared between items, so a tag missing from one item
		    // keeps the value from the item before it.
		    currentRssItem = new Programme();
		
		    // Only item elements directly under rss/channel match. Each listed child tag fills one
		    // field of currentRssItem when its text ends.
		    item = channel.getChild(ITEM); 
		    Element title = item.getChild(TITLE);
            title.setEndTextElementListener(new EndTextElementListener() {

	            public void end(String body) {
	                currentRssItem.setTitle(body);
	            }
            });
            
            Element a = item.getChild(ANIMATEUR);
            a.setEndTextElementListener(new EndTextElementListener() {

	            public void end(String body) {
	                currentRssItem.setAnimateur(body);
	            }
            });
            
            Element start = item.getChild(START);
		    start.setEndTextElementListener(new EndTextElementListener() {

	            public void end(String body) {
	                currentRssItem.setStart(body);
	            }
            });
            
            Element end = item.getChild(END);
		    end.setEndTextElementListener(new EndTextElementListener() {

	            public void end(String body) {
	                currentRssItem.setEnd(body);
	            }
            });
            
            Element description = item.getChild(DESCRIPTION);
            description.setEndTextElementListener(new EndTextElementListener() {

	            public void end(String body) {
	                currentRssItem.setDescription(body);
	            }
            });
		   
            Element img = item.getChild(IMAGE);
            img.setEndTextElementListener(new EndTextElementListener() {

	            public void end(String body) {
	                currentRssItem.setImage(body);
	            }
            });
		   

            item.setEndElementListener(new EndElementListener(){
            	public void end() {
            		// The copy is needed because currentRssItem is refilled for the next item.
            		// Adding the object itself would leave every entry pointing at one item
            		// holding the last values.
            		programmes.add(currentRssItem.copy());
            	}
            });

            try {
				// Any failure while opening or parsing is reported, and the items completed before
				// it are still returned.
				Xml.parse(feedUrl.openConnection().getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
			} catch (Exception e) {
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription("Parsing: Programme")
						.setFatal(true)
						.build());
			}
            return programmes;
		}
		
	}
	
	/**
	 * For each programme, downloads its image, re-encodes it as JPEG and replaces the image URL
	 * with unwrapped Base64 in a copy of the list, then stores the copies in ProgrammeDBHelper in
	 * place of the earlier ones.
	 */
	class ConvertBase64 extends AsyncTask<String, Void, ArrayList<Programme>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list on screen keeps its image URLs.
			ArrayList<Programme> copies = new ArrayList<Programme>();
			// The copies become the field that doInBackground rewrites and onPostExecute stores.
			for (int i = 0; i < programmes.size() ; i++)
				copies.add(programmes.get(i).copy());
			programmes = copies;
		}
		@Override
		protected ArrayList<Programme> doInBackground(String... args0) {

			for (int i = 0; i < programmes.size() ; i++) {
				URL imgUrl;
				
				try {
		            imgUrl = new URL(programmes.get(i).getImage());
		            InputStream inputStream = imgUrl.openConnection().getInputStream();
		            
		            Bitmap bitmapImg = BitmapFactory.decodeStream(inputStream);
		            ByteArrayOutputStream stream = new ByteArrayOutputStream();
		            
		            // Every image is re-encoded as JPEG at quality 70, whatever format it was
		            // downloaded in.
		            bitmapImg.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		            
		            byte[] myByteArray = stream.toByteArray();

		            // NO_WRAP yields one line with no newline characters.
		            String imgString = Base64.encodeToString(myByteArray, Base64.NO_WRAP);
		            Log.i("jawhara", "************************** " + imgString);
		            // When a download fails, that programme keeps its URL and the loop moves on,
		            // so the stored rows can mix URLs and Base64 images.
		            programmes.get(i).setImage(imgString);
		            Log.i("jawhara", "+++++++++++++++++++++++++++ " + programmes.get(i).getImage());
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription("Url: Programme")
							.setFatal(true)
							.build());
		        } catch (IOException e) {
		            e.printStackTrace();
		            mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription("Exception: Programme")
							.setFatal(true)
							.build());
		        }
			}
			return programmes;
		}
		
		@Override
		protected void onPostExecute(final ArrayList<Programme> programmes) {
			super.onPostExecute(programmes);
			ProgrammeDBHelper db = new ProgrammeDBHelper(application.GLOBAL_APP_CONTEXT);
			// All stored rows are deleted before this run's rows are added, so the store holds
			// only the latest schedule.
			db.deleteAllProgramme();
			db.addAllProgramme(programmes);
		}
		
	}
	
    
    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	} 

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
