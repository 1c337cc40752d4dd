/*
 * Shows the gag podcast pages in a ViewPager linked to a PagerSlidingTabStrip, and keeps the
 * toolbar play item in step with the audio state stored on the application. onCreateView reads the
 * player, the isPass flag and the audio string to choose the icon, builds the pager on the child
 * fragment manager and stretches the tabs. Each page selection changes name and sends a screen
 * view with it. onResume resends the last name and restores the pause icon while the stored audio
 * is play.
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
import com.telsavio.jawharafm.adapter.PodcastGagsPagerAdapter;

public class PodcastGagsFragment extends Fragment {

    JawharaFM application;
    /**
     * Toolbar item taken from the application in onCreateView; it must be non-null there, since
     * the icon branches call setIcon on it directly.
     */
    MenuItem playItem;
    /**
     * Changed by onPageSelected, so onResume resends the name of the last selected tab.
     */
    String name = "Podcast gags: Klem l'fm";
    Tracker mTracker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (JawharaFM) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_podcast_gags, container, false);

        playItem = application.getPlayItem();
        Log.i("ripple", "44 on create view");
        Log.i("ripple", "645 " + application.getAudio());
        // The first matching case wins. With a player and isPass set, the icon becomes pause only
        // when audio is play. With no player, the icon becomes play and audio is cleared.
        // Otherwise pause is shown only while the player is playing. A player that exists, without
        // isPass and not playing, leaves both icon and audio unchanged.
        if (application.getMp() != null && application.isPass()) {
            if (application.getAudio().equalsIgnoreCase("play")) {
                playItem.setIcon(R.drawable.pause_audio_bar);
                application.setAudio("play");
            }
            Log.i("ripple", "646 " + application.getAudio());
        } else if (application.getMp() == null) {
            playItem.setIcon(R.drawable.play_audio_bar);
            // Clearing audio makes the check in onResume fail, so the play icon set here is not
            // turned back to pause.
            application.setAudio("");
            Log.i("ripple", "647 " + application.getAudio());
        } else if (application.getMp().isPlaying()) {

            playItem.setIcon(R.drawable.pause_audio_bar);
            application.setAudio("play");
            Log.i("ripple", "648 " + application.getAudio());
        }


        ViewPager viewPager = view.findViewById(R.id.pagerPodcastGags);
        viewPager.setAdapter(new PodcastGagsPagerAdapter(getChildFragmentManager(), application.GLOBAL_APP_CONTEXT));
        PagerSlidingTabStrip tabStrip = view.findViewById(android.R.id.tabhost);
        // Links the tabs to the pager, so tapping a tab and swiping move together.
        tabStrip.setViewPager(viewPager);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                viewPager.setCurrentItem(pos);
                // Positions 0 to 4 each get their own name; for example, selecting position 2
                // sends Podcast gags: Tafrika K7. Any other position keeps and resends the
                // previous name.
                switch (pos) {
                    case 0:
                        name = "Podcast gags: Klem l'fm";
                        break;
                    case 1:
                        name = "Podcast gags: Service kalamni";
                        break;
                    case 2:
                        name = "Podcast gags: Tafrika K7";
                        break;
                    case 3:
                        name = "Podcast gags: Tafrika presse";
                        break;
                    case 4:
                        name = "Podcast gags: Micro jawhara";
                        break;

                }
                Log.i("Tracker", "Setting screen name: " + name);
                mTracker.setScreenName(name);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());


            }
        });
        // Keeps up to five pages on each side alive; with six pages or fewer, every page stays
        // created once built.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(0);
        // stretch each tab to an equal share of the strip width
        LinearLayout ll = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < ll.getChildCount(); i++) {
            TextView tv = (TextView) ll.getChildAt(i);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));


        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // getAudio must be non-null here, since equalsIgnoreCase is called on it; only the pause
        // icon is restored, and any other value leaves the icon as it is.
        if (application.getAudio().equalsIgnoreCase("play")) {
            application.setAudio("play");
            ((JawharaFM) getActivity().getApplication()).getPlayItem().setIcon(R.drawable.pause_audio_bar);
            Log.i("ripple", "643 " + application.getAudio());
        }
    }


}
