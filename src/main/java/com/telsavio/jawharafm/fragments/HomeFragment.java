/*
 * Shows a home screen of five radio station cards that share one play or pause toggle. A tap
 * writes the chosen stream URL and channel name into a RadioViewModel scoped to the host activity
 * and saves the URL as the last link. It then asks the host, through
 * OnAccueilFragmentInteractionListener, to start or pause playback. The play or pause state lives
 * only in the card icons, which checkImageResource reads back to choose between start and pause.
 * onAttach must bind the host listener, and onCreate must fetch the application, tracker and view
 * model, before any card is tapped; onResume reports a screen view. changeProgress turns the
 * player's buffering state and the view model's channel into at most one visible spinner and a
 * toolbar icon.
 */
package com.telsavio.jawharafm.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.data.RadioViewModel;

import java.util.Objects;

public class HomeFragment extends Fragment {

    private static final String TAG = "AcceuilFragment";
    /**
     * Name of the private preferences file opened in onCreateView; the card clicks write their
     * last link to a different file, NOTIFICATION.
     */
    public static final String MyPREFERENCES = "JAwharaPrefs";

    JawharaFM application;
    /**
     * Player read by changeProgress; while it is null, changeProgress only hides the spinners.
     */
    private ExoPlayer mp;
    /**
     * One spinner per station, matching the icons below; changeProgress shows at most one of them
     * at a time.
     */
    private CircularProgressView progress, progressTounsi, progressGold,
            progressClubbing, progressHit;
    private SharedPreferences sharedpreferences;
    /**
     * The drawable on each icon is that card's state: play_audio means idle, pause_audio means
     * that station was the last one started from here.
     */
    private ImageView imgJawhara, imgTounsi, imgGold, imgClubbing,imgHit;
    /**
     * Host activity set in onAttach; every card click calls it, so clicks rely on onAttach having
     * run.
     */
    private OnAccueilFragmentInteractionListener mListener;
    private RadioViewModel radioViewModel;
    /**
     * Toolbar play item, static so it is shared by every instance of this fragment; changeProgress
     * checks it for null before setting its icon.
     */
    static MenuItem playItem;
    private static final String AUDIO = "audio";
    /**
     * Screen name sent to the Analytics tracker on every resume.
     */
    String name = "Accueil";
    Tracker mTracker;


    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Returns true when there is an active network that is connected or connecting, and false when
     * there is none. The requireNonNull on getActivity throws if the fragment is not attached, so
     * it may only be called while attached.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(connMgr);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the application class to be JawharaFM; initialize receives the
        // activity before the tracker is read from the application.
        application = (JawharaFM) Objects.requireNonNull(getActivity()).getApplication();
        application.initialize(getActivity());
        mTracker = application.getDefaultTracker();
        // Scoped to the activity rather than the fragment, so the URL and channel set by the
        // clicks outlive this fragment and are the same object anything else gets when it asks
        // this activity for RadioViewModel.
        radioViewModel = ViewModelProviders.of(getActivity()).get(RadioViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_accueil, container, false);

        // Opens the private MyPREFERENCES file each time the view is built.
        sharedpreferences = Objects.requireNonNull(getActivity()).getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Each station has an icon and a spinner found by id; the icons are kept in fields because
        // a click that starts a station rewrites all five.
        imgJawhara = view.findViewById(R.id.playJawhara);
        progress = view.findViewById(R.id.progress_viewJawhara);

        imgTounsi = view.findViewById(R.id.playTounsi);
        progressTounsi = view.findViewById(R.id.progress_viewTounsi);

        imgGold = view.findViewById(R.id.playGold);
        progressGold = view.findViewById(R.id.progress_viewGold);

        imgClubbing = view.findViewById(R.id.playClubbing);
        progressClubbing = view.findViewById(R.id.progress_viewClubbing);

        imgHit = view.findViewById(R.id.playHit);
        progressHit = view.findViewById(R.id.progress_viewHit);

        // The first card is a FrameLayout and the other four are LinearLayouts; these types must
        // match the layout, or the assignment throws ClassCastException.
        FrameLayout cardViewStream1 =
                view.findViewById(R.id.card_view_stream1);

        LinearLayout cardViewStream2 =
                view.findViewById(R.id.card_view_stream2);

        LinearLayout cardViewStream3 =
                view.findViewById(R.id.card_view_stream3);

        LinearLayout cardViewStream4 =
                view.findViewById(R.id.card_view_stream4);
        LinearLayout cardViewStream5 =
                view.findViewById(R.id.card_view_stream5);

        Log.i("-- STREAM --","create player");
        // Every card follows the same order: set the URL and channel on the view model, store the
        // URL as "lastLink" in the NOTIFICATION preferences, then tell the host to start or pause
        // it and update the icons. commit() writes synchronously, so the link is saved before the
        // host is called.
        cardViewStream1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL and channel are set even when the tap pauses, so the view model always
                // names the last tapped card. The channel strings must equal the case labels in
                // changeProgress, or no spinner appears for that card.
                radioViewModel.setUrl(getResources().getString(R.string.stream_audio));
                radioViewModel.setChannel("jawhara");
                getActivity().getApplication();
                getActivity().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio)).commit();
                // Only the icon decides the toggle, and the player state is not consulted. A card
                // showing play starts its station, switches to pause and forces the other four back
                // to play. A card showing pause pauses the radio and returns to play.
                if (checkImageResource(getActivity(), imgJawhara, R.drawable.play_audio)) {
                    mListener.onRadioStart(getResources().getString(R.string.stream_audio));
                    imgJawhara.setImageResource(R.drawable.pause_audio);
                    imgTounsi.setImageResource(R.drawable.play_audio);
                    imgGold.setImageResource(R.drawable.play_audio);
                    imgClubbing.setImageResource(R.drawable.play_audio);
                    imgHit.setImageResource(R.drawable.play_audio);
                } else {
                    // Only this icon is reset, since starting any station already set the other
                    // four to play.
                    mListener.onRadioPause();
                    imgJawhara.setImageResource(R.drawable.play_audio);
                }
            }
        });


        // Same flow as the first card, for the tounsi stream and channel.
        cardViewStream2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioViewModel.setUrl(getResources().getString(R.string.stream_audio_tounsi));
                radioViewModel.setChannel("tounsi");
                getActivity().getApplication();
                getActivity().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio_tounsi)).commit();
                // Example: with Jawhara playing, its icon shows pause and Tounsi shows play, so
                // tapping Tounsi calls onRadioStart with the tounsi URL, sets Tounsi to pause and
                // puts Jawhara back to play.
                if (checkImageResource(getActivity(), imgTounsi, R.drawable.play_audio)) {
                    mListener.onRadioStart(getResources().getString(R.string.stream_audio_tounsi));
                    imgTounsi.setImageResource(R.drawable.pause_audio);
                    imgJawhara.setImageResource(R.drawable.play_audio);
                    imgGold.setImageResource(R.drawable.play_audio);
                    imgClubbing.setImageResource(R.drawable.play_audio);
                    imgHit.setImageResource(R.drawable.play_audio);
                } else {
                    mListener.onRadioPause();
                    imgTounsi.setImageResource(R.drawable.play_audio);
                }
            }
        });

        // go to gold playing audio
        cardViewStream3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioViewModel.setUrl(getResources().getString(R.string.stream_audio_gold));
                radioViewModel.setChannel("gold");
                getActivity().getApplication();
                getActivity().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio_gold)).commit();
                if (checkImageResource(getActivity(), imgGold, R.drawable.play_audio)) {
                    mListener.onRadioStart(getResources().getString(R.string.stream_audio_gold));
                    imgGold.setImageResource(R.drawable.pause_audio);
                    imgTounsi.setImageResource(R.drawable.play_audio);
                    imgJawhara.setImageResource(R.drawable.play_audio);
                    imgClubbing.setImageResource(R.drawable.play_audio);
                    imgHit.setImageResource(R.drawable.play_audio);
                } else {
                    mListener.onRadioPause();
                    imgGold.setImageResource(R.drawable.play_audio);
                }
            }
        });

        // go to clubbing playing audio
        cardViewStream4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioViewModel.setUrl(getResources().getString(R.string.stream_audio_clubbing));
                radioViewModel.setChannel("clubbing");
                getActivity().getApplication();
                getActivity().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio_clubbing)).commit();
                if (checkImageResource(getActivity(), imgClubbing, R.drawable.play_audio)) {
                    mListener.onRadioStart(getResources().getString(R.string.stream_audio_clubbing));
                    imgClubbing.setImageResource(R.drawable.pause_audio);
                    imgGold.setImageResource(R.drawable.play_audio);
                    imgTounsi.setImageResource(R.drawable.play_audio);
                    imgJawhara.setImageResource(R.drawable.play_audio);
                    imgHit.setImageResource(R.drawable.play_audio);
                } else {
                    mListener.onRadioPause();
                    imgClubbing.setImageResource(R.drawable.play_audio);
                }
            }
        });

        // go to hit playing audio
        cardViewStream5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioViewModel.setUrl(getResources().getString(R.string.stream_audio_hit));
                radioViewModel.setChannel("hit");
                getActivity().getApplication();
                getActivity().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio_hit)).commit();

                if (checkImageResource(getActivity(), imgHit, R.drawable.play_audio)) {
                    mListener.onRadioStart(getResources().getString(R.string.stream_audio_hit));
                    imgHit.setImageResource(R.drawable.pause_audio);
                    imgClubbing.setImageResource(R.drawable.play_audio);
                    imgGold.setImageResource(R.drawable.play_audio);
                    imgTounsi.setImageResource(R.drawable.play_audio);
                    imgJawhara.setImageResource(R.drawable.play_audio);
                } else {
                    mListener.onRadioPause();
                    imgHit.setImageResource(R.drawable.play_audio);
                }
            }
        });

        return view;
    }

    private void initPlayer() {
        if (application.getMp() == null) {
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(application.getApplicationContext()).build();
            player.setHandleAudioBecomingNoisy(true);
            application.setMp(player, getActivity());
        }

        application.getMp().addListener(new Player.EventListener() {

            @Override
            public void onLoadingChanged(boolean isLoading) {
                changeProgress();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                changeProgress();
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                changeProgress();
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d(TAG, "onPlayerError: " + error.getMessage());
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so coming back to this screen sends another screen view.
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void changeImg(ImageView img, Boolean audioPlay) {
        Log.d(TAG, "changeImg: " + audioPlay.toString());
        if (audioPlay != null) {
            if (audioPlay) {
                if (mp == null) {
                    mp = application.getMp();
                }
                if (mp != null && mp.getPlayWhenReady()) {
                    img.setImageResource(R.drawable.pause_audio);

                } else {
                    img.setImageResource(R.drawable.play_audio);

                }
            } else {
                img.setImageResource(R.drawable.play_audio);
            }
        }
    }

    /**
     * Tells whether imageView currently shows imageResource. It loads the resource again and
     * returns true only if the view's drawable holds the very same ConstantState object, which
     * relies on drawables loaded from one resource normally sharing a cached ConstantState.
     * Returns false when the context, the view or its drawable is null. The click handlers call it
     * with play_audio to choose between start and pause.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView,
                                             int imageResource) {
        boolean result = false;

        if ((ctx != null) && (imageView != null)
                && (imageView.getDrawable() != null)) {
            Drawable.ConstantState constantState;
            // From Lollipop the themed getDrawable is used; older versions only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                constantState = ctx.getResources().getDrawable(imageResource, ctx.getTheme()).getConstantState();
            } else {
                constantState = ctx.getResources().getDrawable(imageResource).getConstantState();
            }
            // A reference comparison, not equals; a drawable built in code rather than loaded from
            // the resource gives false.
            if (imageView.getDrawable().getConstantState() == constantState) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Hides all five spinners first, so at most one stays visible. Example: buffering with channel
     * gold shows only progressGold, while buffering with a null or unknown channel shows none.
     * When not buffering, the spinners stay hidden and the toolbar item shows pause_audio_bar
     * while the player is playing, or play_audio_bar otherwise.
     */
    private void changeProgress() {
        progress.setVisibility(View.INVISIBLE);
        progressTounsi.setVisibility(View.INVISIBLE);
        progressGold.setVisibility(View.INVISIBLE);
        progressClubbing.setVisibility(View.INVISIBLE);
        progressHit.setVisibility(View.INVISIBLE);
        if (mp != null) {
            if (mp.getPlaybackState() == Player.STATE_BUFFERING) {
                if (radioViewModel.getChannel().getValue() != null) {
                    switch (radioViewModel.getChannel().getValue()) {
                        case "jawhara": {
                            progress.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "tounsi": {
                            progressTounsi.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "gold": {
                            progressGold.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "clubbing": {
                            progressClubbing.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "hit": {
                            progressHit.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }

            }
            else {
                if (mp.isPlaying()) {
                    if (playItem != null)
                        playItem.setIcon(R.drawable.pause_audio_bar);
                } else {
                    if (playItem != null)
                        playItem.setIcon(R.drawable.play_audio_bar);
                }
            }
        }
    }

    /**
     * Binds the host as the listener. If the host does not implement
     * OnAccueilFragmentInteractionListener, the exception is printed and recorded in Crashlytics.
     * A new ClassCastException is then thrown, so the fragment never attaches without a listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnAccueilFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * This is the contract the host activity must fulfil. This fragment only reports which stream
     * URL was chosen, or that the playing card was paused.
     */
    public interface OnAccueilFragmentInteractionListener {
        /**
         * This method will be invoked when a radio stream is clicked
         *
         * @param url the url to play
         */
        void onRadioStart(String url);

        /**
         * Called when a card that shows pause is tapped.
         */
        void onRadioPause();

        void onRadioStop();
    }
}
