/*
 * Runs the app's main screen: it shows one content fragment at a time, chosen from a side drawer
 * on phones, from an expandable list on tablets, or from a notification's category, and it
 * controls the audio stream through a bound PlayerService. onCreate does the setup in order: it
 * schedules background article checks, loads the banner ad, asks for storage permission, builds
 * and registers the player-status and connectivity receivers, binds to the service if it is
 * already running, sets up navigation and shows the first fragment. The toolbar play item,
 * mService, mBound and isPlayerPlaying are shared by the menu handler, the broadcast receivers and
 * the player callbacks, and they must agree for play and pause to toggle correctly. onDestroy
 * unregisters both receivers and unbinds.
 */
package com.telsavio.jawharafm.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.telsavio.jawharafm.JawharaFM;
import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.adapter.ExpandableListAdapter;
import com.telsavio.jawharafm.data.RadioViewModel;
import com.telsavio.jawharafm.fragments.ActualiteDivFragment;
import com.telsavio.jawharafm.fragments.ActualiteTunFragment;
import com.telsavio.jawharafm.fragments.ChroniqueFragment;
import com.telsavio.jawharafm.fragments.ContactFragment;
import com.telsavio.jawharafm.fragments.FavorisFragment;
import com.telsavio.jawharafm.fragments.GallerieFragment;
import com.telsavio.jawharafm.fragments.HomeFragment;
import com.telsavio.jawharafm.fragments.PodcastDiversFragment;
import com.telsavio.jawharafm.fragments.PodcastGagsFragment;
import com.telsavio.jawharafm.fragments.PodcastJournalFragment;
import com.telsavio.jawharafm.fragments.PodcastSportFragment;
import com.telsavio.jawharafm.fragments.ProgrammeFragment;
import com.telsavio.jawharafm.fragments.SportFragment;
import com.telsavio.jawharafm.fragments.ViePratiqueFragment;
import com.telsavio.jawharafm.services.NewArticleWorker;
import com.telsavio.jawharafm.services.PlayerService;
import com.telsavio.jawharafm.utils.Config;
import com.telsavio.jawharafm.utils.NetworkUtils;
import com.telsavio.jawharafm.utils.PlayerStatusListeners;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as three listeners: drawer row clicks come in through onDrawerItemSelected, player status
 * events through the onMyPlayer* methods, and HomeFragment's start, pause and stop requests
 * through onRadioStart, onRadioPause and onRadioStop, which go to the same helpers the toolbar
 * uses.
 */
public class MainActivity1 extends AppCompatActivity
        implements FragmentDrawer.FragmentDrawerListener, PlayerStatusListeners, HomeFragment.OnAccueilFragmentInteractionListener {

    private static String TAG = MainActivity1.class.getSimpleName();

    //******************************* Various Constants *****************************//
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 190;
    /**
     * Milliseconds in which a second back press closes the screen; mExitRunnable clears the flag
     * once this time has passed.
     */
    private static final long delay = 2000L;
    private static final String PRIMARY_CHANNEL_ID = "primary_notification_channel";
    private static final int NOTIFICATION_ID = 0;

    //******************************* Declarations *****************************//
    ArrayList<String> groupItem;
    /**
     * One inner list per drawer group, in the same order as groupItem; the adapter pairs them by
     * index.
     */
    ArrayList<Object> childItem;
    private ExpandableListView drawerList;
    private ExpandableListAdapter adapter;
    private FragmentDrawer drawerFragment;
    private Toolbar mToolbar;
    /**
     * Filled from nav_drawer_labels only in the tablet branch of onCreate, which runs before
     * getData reads it.
     */
    private static String[] titles;
    private TypedArray navMenuIcons;
    Tracker mTracker;
    SharedPreferences sharedPreferences;
    /**
     * This is the field onCreate initialises, and it backs the LENGTH and RATING keys below; the
     * similarly named sharedPreferences is never assigned in this class.
     */
    SharedPreferences sharedpreferences;
    /**
     * RATING holds a launch count as a decimal string, an empty string after "Later", or "never";
     * onCreate and showDialog are the only writers shown.
     */
    public static final String MyPREFERENCES = "JAwharaPrefs";
    public static final String LENGTH = "length";
    public static final String RATING = "rating";
    public static final String AUDIO = "audio";
    private Snackbar mSnackBar;
    private Menu mMenu;
    private MenuItem playItem;
    /**
     * True from onServiceConnected until onServiceDisconnected, onMyPlayerStop or onDestroy;
     * startRadioPlayer uses it to choose between calling the running service and starting a new
     * one.
     */
    private boolean mBound = false;
    /**
     * Set by the first back press and cleared by mExitRunnable after delay, so only two presses
     * within 2 seconds exit.
     */
    private boolean mRecentlyBackPressed = false;
    private android.os.Handler mExitHandler = new android.os.Handler();
    MediaPlayer mp;
    private Runnable mExitRunnable = new Runnable() {
        @Override
        public void run() {
            mRecentlyBackPressed = false;
        }
    };
    /**
     * Mirrors the service's play state for this screen; the status callbacks and
     * restorePlayerControllerView set it.
     */
    private boolean isPlayerPlaying = false;
    private PlayerService mService;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast works only because PlayerService returns its LocalBinder, which gives the
            // service object itself for direct method calls.
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            // The menu may already exist when the bind completes, so the play icon is brought in
            // line with the service's real state here.
            restorePlayerControllerView();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this only when the service's connection is lost unexpectedly, not
            // after unbindService, so the other teardown paths clear these fields themselves.
            mBound = false;
            mService = null;
        }
    };
    private BroadcastReceiver myBroadCastReceiver;
    private BroadcastReceiver mInternetConnectivityChangeReceiver;
    NotificationManager notificationManager;
    private View containerView;
    private NotificationManager mNotificationManager;
    private FragmentDrawer.FragmentDrawerListener drawerListener;

    //******************************* RadioViewModel Declaration *****************************//
    RadioViewModel radioViewModel;

    //******************************* OnBack Pressed Method *****************************//
    @Override
    public void onBackPressed() {
        // A NullPointerException on this path is sent to Analytics as a fatal exception instead of
        // ending the app.
        try {
            // Second press within the window: drop the pending reset and close the activity.
            if (mRecentlyBackPressed) {
                mExitHandler.removeCallbacks(mExitRunnable);
                mExitHandler = null;
                finish();
                super.onBackPressed();
            } else {
                // First press: set the flag, show the exit hint and schedule the reset 2000 ms
                // later. A press at 1.5 s exits; a press at 2.5 s starts the cycle again.
                mRecentlyBackPressed = true;
                Crouton.makeText(MainActivity1.this, getResources().getString(R.string.quitter), Style.CONFIRM).show();
                mExitHandler.postDelayed(mExitRunnable, delay);
            }
        } catch (NullPointerException ex) {
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription("Bouton retour: Application").setFatal(true).build());
        }
    }


    //******************************* OnCreate Method *****************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Scoped to this activity, so the chosen channel and URL survive configuration changes
        // such as rotation.
        radioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);

        new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED);
        // WorkManager runs NewArticleWorker about every 15 minutes, which is the smallest interval
        // it allows for periodic work.
        PeriodicWorkRequest saveRequest = new PeriodicWorkRequest.Builder(NewArticleWorker.class, 15, TimeUnit.MINUTES)
                .addTag("periodic_work")
                .build();
        WorkManager workManager = WorkManager.getInstance(this);
        // KEEP leaves an existing "NewNotif" job as it is, so each launch does not restart the
        // 15-minute schedule.
        workManager.enqueueUniquePeriodicWork("NewNotif", ExistingPeriodicWorkPolicy.KEEP, saveRequest);

        // Only a launch carrying the NotifCategory extra sets this; a normal launch leaves it
        // null, and Home is shown further down.
        String ccat = this.getIntent().getStringExtra("NotifCategory");


        //***** Initializing Google Analytics Tracker object ******//
        JawharaFM application = (JawharaFM) getApplication();
        mTracker = application.getDefaultTracker();

        //******************** Initializing Shared Preferences **********************//
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Every launch resets LENGTH to 0; commit writes synchronously before onCreate continues.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putLong(LENGTH, 0);
        editor.commit();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //******************************* Ads *****************************//
        AdView mAdView = findViewById(R.id.adView);
        // The request configuration, with the test devices and the child-directed tag, has to be
        // set before loadAd so that it applies to this request.
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(Arrays.asList("B584BC81170205EF48B717A3BFA58738", "350957F21A93F17EA4952E3486B7D5F5")).build();
        MobileAds.setRequestConfiguration(builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build());
        Bundle extras = new Bundle();
        // Limits the ads served through AdMob to content rated G; AdColony gets its own default
        // extras bundle.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build())
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);

        /************************* Asking for user permission *********************/
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both branches make the same request; the user's answer arrives in
        // onRequestPermissionsResult with code 190.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "PERMISSION: Not Granted !");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d(TAG, "PERMISSION: Should Show Permission !");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                Log.d(TAG, "PERMISSION: Don't need Permission !");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            Log.d(TAG, "PERMISSION: Permission already granted!");
        }
        // Both receivers must exist before registerReceivers runs, because it registers whatever
        // these fields hold at that moment.
        initializeBroadCastReceiver();
        netConnectionAvailabilityBroadCastReceiver();

        // Binds only to a service that is already playing from an earlier session; if none is
        // running, startRadioPlayer starts and binds it later.
        if (Config.isPlayerServiceRunning(this)) {
            Intent playerIntent = new Intent(this, PlayerService.class);
            bindService(playerIntent, mConnection, Context.BIND_AUTO_CREATE);
        }

        // Register the custom broadcast receiver
        registerReceivers(mInternetConnectivityChangeReceiver, myBroadCastReceiver);

        // The toolbar has to be the support action bar before getSupportActionBar is called here
        // and in displayView.
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tablets are locked to landscape and use the expandable list in the activity layout;
        // phones use the FragmentDrawer, and which layout applies comes from the isTablet
        // resource.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            titles = getResources().getStringArray(R.array.nav_drawer_labels);
            drawerList = findViewById(R.id.drawerList);
            drawerList.setEnabled(true);
            // Group rows come from titles and child rows from getChildGroupData; the two lists
            // must line up by index, so group 6 gets the four podcast entries.
            adapter = new ExpandableListAdapter(this, getData(), getChildGroupData());
            drawerList.setAdapter(adapter);
            // Removing the default arrow means group 6 shows expansion only through its child
            // rows.
            drawerList.setGroupIndicator(null);

            drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    Log.d("MainActivity", "onGroupClick: " + groupPosition);
                    // Group 6 only toggles open or closed; every other group opens its screen at
                    // once. Returning true consumes the click so the list does not also toggle the
                    // group itself.
                    if (groupPosition == 6) {
                        Log.d("MainActivity", "onGroupClick - GroupExpanded: " + drawerList.isGroupExpanded(groupPosition));
                        if (!drawerList.isGroupExpanded(groupPosition)) {
                            // The animated expandGroup overload exists only from API 14, so older
                            // devices use the plain call.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                drawerList.expandGroup(groupPosition, true);
                            } else {
                                drawerList.expandGroup(groupPosition);
                            }
                        } else {
                            drawerList.collapseGroup(groupPosition);
                        }
                    } else {
                        displayView(groupPosition);
                    }
                    return true;
                }
            });

            drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Builds the position by putting "6" in front of the child index: child 2
                    // gives "62", which is parsed to 62 and opens PodcastSportFragment. This
                    // mapping holds only while group 6 has fewer than 10 children.
                    displayView(Integer.parseInt("6" + childPosition));
                    return true;
                }
            });
        } else {
            // The drawer fragment is declared in the phone layout; setUp connects it to the
            // DrawerLayout and toolbar, and setDrawerListener sends row clicks to
            // onDrawerItemSelected.
            drawerFragment = (FragmentDrawer)
                    getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
            drawerFragment.setDrawerListener(this);
        }

        // A notification opens the activity on its category; any other launch shows Home.
        if (ccat != null) {
            Log.d("TAG", "onCreate: notif cat != null");
            displayView(ccat);
        } else {
            Log.d("TAG", "onCreate: notif cat == null");
            displayView(0);
        }

        // popup menu for app description at the first time user install the app.
        Handler handler = new Handler();
        // Runs 5 seconds after launch on the main thread; the message dialog appears only when
        // Config.appGetFirstTimeRun returns 0 or 2.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /// To display the Dialog
                if (Config.appGetFirstTimeRun(MainActivity1.this) == 0 || Config.appGetFirstTimeRun(MainActivity1.this) == 2) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            MainActivity1.this, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
                    LayoutInflater inflater = getLayoutInflater();
                    View convertView = inflater.inflate(R.layout.message_to_users, null);
                    final ScrollView svDetails = convertView.findViewById(R.id.sv_details);
                    // The details start hidden, with the text and button areas weighted 0.75 and
                    // 0.25 of the dialog.
                    svDetails.setVisibility(View.GONE);
                    final LinearLayout llText = convertView.findViewById(R.id.ll_text);
                    final LinearLayout llButtons = convertView.findViewById(R.id.ll_buttons);
                    Button btn = convertView.findViewById(R.id.btn_close);
                    Button btnReadMore = convertView.findViewById(R.id.btn_read_more);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llText.getLayoutParams();
                    params.weight = (float) 0.75;
                    llText.setLayoutParams(params);
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) llButtons.getLayoutParams();
                    params2.weight = (float) 0.25;
                    llButtons.setLayoutParams(params2);
                    Log.d(TAG, "run: language = " + Locale.getDefault().getLanguage());
                    alertDialog.setView(convertView);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            alertDialog.dismiss();
                        }
                    });
                    btnReadMore.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Read more shows the details, changes the split to 0.90 and 0.10 and
                            // hides its own button, so it takes effect once.
                            svDetails.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llText.getLayoutParams();
                            params.weight = (float) 0.90;
                            llText.setLayoutParams(params);
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) llButtons.getLayoutParams();
                            params2.weight = (float) 0.10;
                            llButtons.setLayoutParams(params2);
                            btnReadMore.setVisibility(View.GONE);
                        }
                    });
                    alertDialog.setIcon(R.drawable.ic_baseline_info_24);
                    // The activity may be closing by the time the delayed task runs, and showing a
                    // dialog for a finishing activity can throw a BadTokenException.
                    if (!MainActivity1.this.isFinishing()) {
                        alertDialog.show();
                    }
                }
            }
        }, 5000);
        // Each launch adds one to RATING unless it holds "never"; an empty value counts as 0.
        // Any other value makes parseInt throw. The rating dialog shows once the stored number is
        // 5 or more.
        if (!sharedpreferences.getString(RATING, "").equalsIgnoreCase("never")) {
            String rating = sharedpreferences.getString(RATING, "");
            sharedpreferences.edit().putString(RATING, String.valueOf((rating.equals("") ? 0 : Integer.parseInt(rating)) + 1)).commit();
        }
        // The && checks run left to right, so parseInt is only reached once the empty and "never"
        // values are ruled out. A stored "4" becomes "5" on this launch, and the dialog opens.
        if (!sharedpreferences.getString(RATING, "").equalsIgnoreCase("")
                && !sharedpreferences.getString(RATING, "").equalsIgnoreCase("never")
                && Integer.parseInt(sharedpreferences.getString(RATING, "")) >= 5) {
            showDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);

        Log.d("TAG", "onNewIntent: entered");

        String ccat = intent.getStringExtra("NotifCategory");

        if (ccat != null) {
            Log.d("TAG", "onNewIntent: notif cat != null");
            displayView(ccat);
        } else {
            Log.d("TAG", "onNewIntent: notif cat == null");
        }
    }

    /**
     * Player status arrives as local broadcasts with the action "my_broad_cast_receiver";
     * connectivity changes arrive as system broadcasts. onDestroy removes both. The parameters
     * hide the fields of the same names.
     */
    protected void registerReceivers(BroadcastReceiver mInternetConnectivityChangeReceiver, BroadcastReceiver myBroadCastReceiver) {
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCastReceiver, new IntentFilter("my_broad_cast_receiver"));
        registerReceiver(mInternetConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * class for broadcast that received from {@link PlayerService}
     */
    private void initializeBroadCastReceiver() {
        // Status events are ignored until the service is bound; STATUS values other than the four
        // listed fall through the switch with no effect.
        myBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mBound) {
                    switch (intent.getStringExtra("STATUS")) {
                        case "onStartPlaying":
                            onMyPlayerStartPlaying();
                            break;
                        case "onPlayerPause":
                            onMyPlayerPause();
                            break;
                        case "onPlayerStop":
                            onMyPlayerStop();
                            break;
                        case "onPlayerError":
                            onMyPlayerError();
                            break;
                    }
                }
            }
        };
    }

    /***
     * check the Network connection Availability It may be active connected or not
     * connected
     */
    protected void netConnectionAvailabilityBroadCastReceiver() {
        // A status of 0 from NetworkUtils counts as offline: playback pauses and a snackbar
        // appears. CONNECTIVITY_ACTION is sticky, so registering delivers the current state at
        // once; isInitialStickyBroadcast keeps that first delivery from hiding the snackbar.
        mInternetConnectivityChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = NetworkUtils.getConnectivityStatusInt(context);
                if (status == 0) {
                    pauseRadioPlayer();
                    showSnackBar(getString(R.string.connexion_prob));
                } else {
                    if (!isInitialStickyBroadcast()) {
                        hideSnackBar();
                    }
                }
            }
        };
    }

    public void showSnackBar(String message) {
        // The snackbar is kept in mSnackBar so hideSnackBar can dismiss it. Its action opens the
        // system settings screen, and setDuration(3000) replaces LENGTH_LONG with 3 seconds.
        mSnackBar = Snackbar.make((LinearLayout) findViewById(R.id.container_body), message, Snackbar.LENGTH_LONG)
                .setAction("Connect", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
        mSnackBar.setDuration(3000);
        mSnackBar.show();
    }

    public void hideSnackBar() {
        // The null check covers the case where no snackbar has been shown yet.
        if (mSnackBar != null && mSnackBar.isShown()) {
            mSnackBar.dismiss();
        }
    }

    /**
     * to communicate with {@link PlayerService}
     */
    protected void pauseRadioPlayer() {
        // These helpers do nothing while no service is bound, except stopRadioPlayer, which closes
        // the activity either way.
        if (mService != null) {
            mService.pausePlayer();
        }
    }

    protected void resumeRadioPlayer(final String url) {
        if (mService != null) {
            mService.resumePlayerWhenNetConnectionAvailable(url);
        }
    }

    protected void stopRadioPlayer() {
        if (mService != null) {
            mService.stopPlayer();
            finish();
        } else {
            finish();
        }
    }

    /**
     * changing the play audio icon to pause audio icon when player service is
     * already running
     */
    private void restorePlayerControllerView() {
        // Three cases: with no service, or a service that is not playing, the play icon is shown;
        // with a playing service, the pause icon is shown and isPlayerPlaying is set. The icon
        // step is skipped if the menu has not been created yet.
        if (mService == null) {
            if (playItem != null) {
                playItem.setIcon(R.drawable.play_audio_bar);
            }
        } else if (mService.isPlayerPlaying()) {
            if (playItem != null) {
                playItem.setIcon(R.drawable.pause_audio_bar);
            }
            isPlayerPlaying = true;
        } else {
            if (playItem != null) {
                playItem.setIcon(R.drawable.play_audio_bar);
            }
        }
    }

    /**
     * Copies the drawer labels into a new groupItem list on each call, in array order.
     */
    public ArrayList<String> getData() {
        groupItem = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            groupItem.add(titles[i]);
        }
        return groupItem;
    }

    /**
     * There is one child list per drawer group, in group order, 11 in all. Only index 6 has
     * entries, and their order (journal, divers, sport, gags) matches positions 60 to 63 in
     * displayView(int).
     */
    public ArrayList<Object> getChildGroupData() {
        childItem = new ArrayList<Object>();

        //**** related to the first group item from the groupItem
        ArrayList<String> child0 = new ArrayList<String>();
        childItem.add(child0);
        //**** related to the second group item from the groupItem
        ArrayList<String> child1 = new ArrayList<String>();
        childItem.add(child1);
        //**** related to the third group item from the groupItem
        ArrayList<String> child2 = new ArrayList<String>();
        childItem.add(child2);
        //**** related to the fourth group item from the groupItem
        ArrayList<String> child3 = new ArrayList<String>();
        childItem.add(child3);
        //**** related to the fifth group item from the groupItem
        ArrayList<String> child4 = new ArrayList<String>();
        childItem.add(child4);
        //**** related to the sixth group item from the groupItem
        ArrayList<String> child5 = new ArrayList<String>();
        childItem.add(child5);
        //**** related to the seventh group item from the groupItem
        ArrayList<String> child6 = new ArrayList<String>();
        child6.add(this.getResources().getString(R.string.title_podcast_journal));
        child6.add(this.getResources().getString(R.string.title_podcast_divers));
        child6.add(this.getResources().getString(R.string.title_podcast_sport));
        child6.add(this.getResources().getString(R.string.title_podcast_gags));
        childItem.add(child6);
        //**** related to the eighth group item from the groupItem
        ArrayList<String> child7 = new ArrayList<String>();
        childItem.add(child7);
        //**** related to the ninth group item from the groupItem
        ArrayList<String> child8 = new ArrayList<String>();
        childItem.add(child8);
        //**** related to the tenth group item from the groupItem
        ArrayList<String> child9 = new ArrayList<String>();
        childItem.add(child9);
        //**** related to the eleventh group item from the groupItem
        ArrayList<String> child10 = new ArrayList<String>();
        childItem.add(child10);
        return childItem;

    }

    // to put menu actionbar by different contents
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the items from being added twice when the menu is rebuilt. playItem
        // is kept, here and in JawharaFM for the podcast fragments, so player callbacks can change
        // its icon.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so the player status callbacks can switch this item between the play and pause
        // icons.
        playItem = menu.findItem(R.id.action_play_stream);
        ((JawharaFM) getApplication()).setPlayItem(playItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Opening the video stream pauses the radio first and logs an Analytics event.
        if (id == R.id.action_stream_vid) {
            startActivity(new Intent(MainActivity1.this, StreamingVideoActivity1.class));
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Accueil").setAction("Streaming video").build());
            pauseRadioPlayer();
            return true;
        }
        if (id == R.id.action_play_stream) {
            // Pauses if the service reports it is playing. Otherwise the pause icon is set before
            // playback is attempted, so it stays even when startRadioPlayer only shows a snackbar.
            if (mService != null && mService.isPlayerPlaying()) {
                pauseRadioPlayer();
                item.setIcon(R.drawable.play_audio_bar);
            } else {
                item.setIcon(R.drawable.pause_audio_bar);

                // Each known channel selects its stream resource, stores it in the view model and
                // as lastLink in the "NOTIFICATION" preferences, then starts it. An unknown
                // channel name only changes the icon; a null channel uses the main stream.
                if (radioViewModel.getChannel().getValue() != null) {
                    switch (radioViewModel.getChannel().getValue()) {
                        case "jawhara":
                            radioViewModel.setUrl(getResources().getString(R.string.stream_audio));
                            getApplication().getSharedPreferences("NOTIFICATION", MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio)).commit();
                            startRadioPlayer(getResources().getString(R.string.stream_audio));
                            break;
                        case "tounsi":
                            radioViewModel.setUrl(getResources().getString(R.string.stream_audio_tounsi));
                            getApplication().getSharedPreferences("NOTIFICATION", MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio_tounsi)).commit();
                            startRadioPlayer(getResources().getString(R.string.stream_audio_tounsi));
                            break;
                        case "hit":
                            radioViewModel.setUrl(getResources().getString(R.string.stream_audio_hit));
                            getApplication().getSharedPreferences("NOTIFICATION", MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio_hit)).commit();
                            startRadioPlayer(getResources().getString(R.string.stream_audio_hit));
                            break;
                        case "gold":
                            radioViewModel.setUrl(getResources().getString(R.string.stream_audio_gold));
                            getApplication().getSharedPreferences("NOTIFICATION", MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio_gold)).commit();
                            startRadioPlayer(getResources().getString(R.string.stream_audio_gold));
                            break;
                        case "clubbing":
                            radioViewModel.setUrl(getResources().getString(R.string.stream_audio_clubbing));
                            getApplication().getSharedPreferences("NOTIFICATION", MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio_clubbing)).commit();
                            startRadioPlayer(getResources().getString(R.string.stream_audio_clubbing));
                            break;
                    }
                } else {
                    radioViewModel.setUrl(getResources().getString(R.string.stream_audio));
                    getApplication().getSharedPreferences("NOTIFICATION", MODE_PRIVATE).edit().putString("lastLink", getResources().getString(R.string.stream_audio)).commit();
                    startRadioPlayer(getResources().getString(R.string.stream_audio));
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order: offline, then an empty or null URL, then the service state. With both
     * mService and mBound set, the bound service plays directly; if only one of them is set,
     * nothing happens; with neither set, the service is started and bound, and the URL goes
     * through the "link" extra.
     */
    protected void startRadioPlayer(String url) {
        if (NetworkUtils.getConnectivityStatusInt(MainActivity1.this) == 0) {
            showSnackBar(getString(R.string.connexion_prob));
        } else if (url == null || url.equals("")) {
            showSnackBar(getString(R.string.error_reading_link));
        } else {
            if (mService != null || mBound) {
                if (mService != null && mBound) {
                    mService.startPlayer(url);
                }
            } else {
                Intent serviceIntent = new Intent(this, PlayerService.class);
                serviceIntent.putExtra("link", url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android 8 a service started from here must be a foreground service, and
                    // it has to call startForeground shortly after it starts.
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
                // Binding right after starting lets onServiceConnected fill in mService, so later
                // calls go directly to the service.
                bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Drawer rows map directly to positions 0–10 of displayView(int).
        displayView(position);
    }


    /**
     * Displaying fragment view for the given notification category
     */
    public void displayView(String category) {
        Fragment fragment = null;
        Log.d("TAG", "displayView: " + category);
        String title = getString(R.string.app_name);
        // Substrings are tested in this order and the first match wins. "sport-news" contains
        // "news", so it opens ActualiteTunFragment even though it also contains "sport". A
        // category that matches nothing opens Home.
        if (category.toLowerCase().contains("tun")
                || category.toLowerCase().contains("econ")
                || category.toLowerCase().contains("polit")
                || category.toLowerCase().contains("news")
                || category.toLowerCase().contains("وطنية")) {
            Log.d("TAG", ": TUN true");
            fragment = new ActualiteTunFragment();
            title = getString(R.string.title_act_tun);
        } else if (category.toLowerCase().contains("div")
                || category.toLowerCase().contains("interna")
                || category.toLowerCase().contains("دولية")) {
            Log.d("TAG", ": INTERNA true");
            fragment = new ActualiteDivFragment();
            title = getString(R.string.title_act_div);
        } else if (category.toLowerCase().contains("chron")) {
            Log.d("TAG", ": CHRON true");
            fragment = new ChroniqueFragment();
            title = getString(R.string.title_chronique);
        } else if (category.toLowerCase().contains("sport")
                || category.toLowerCase().contains("رياضة")) {
            Log.d("TAG", ": SPORT true");
            fragment = new SportFragment();
            title = getString(R.string.title_sport);
        } else {
            Log.d("TAG", ": ELSE true");
            fragment = new HomeFragment();
            title = getString(R.string.title_accueil);
        }

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Tablets and phones use different containers. The title doubles as the fragment tag,
            // so the current screen can be found by its title.
            if (getResources().getBoolean(R.bool.isTablet)) {
                transaction.replace(R.id.firstContainerBody, fragment, title);
            } else {
                transaction.replace(R.id.container_body, fragment, title);
            }
            // commit is asynchronous, so the toolbar title may change a moment before the new
            // fragment is attached.
            transaction.commit();
            // set the toolbar title
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    /**
     * Positions 0–10 match drawer rows, and 60 to 63 are the podcast children of group 6.
     * Position 6 and any unknown value leave the current screen unchanged.
     */
    public void displayView(int position) {
        Fragment fragment = null;
        String title = getString(R.string.app_name);
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                title = getString(R.string.title_accueil);
                break;
            case 1:
                fragment = new ActualiteTunFragment();
                title = getString(R.string.title_act_tun);
                break;
            case 2:
                fragment = new ActualiteDivFragment();
                title = getString(R.string.title_act_div);
                break;
            case 3:
                fragment = new ChroniqueFragment();
                title = getString(R.string.title_chronique);
                break;
            case 4:
                fragment = new SportFragment();
                title = getString(R.string.title_sport);
                break;
            case 5:
                fragment = new ViePratiqueFragment();
                title = getString(R.string.title_vie_prat);
                break;
            case 6: // expandable group, its children are shown as 60 to 63
                break;
            case 60:
                fragment = new PodcastJournalFragment();
                title = getString(R.string.title_podcast_journal);
                break;
            case 61:
                fragment = new PodcastDiversFragment();
                title = getString(R.string.title_podcast_divers);
                break;
            case 62:
                fragment = new PodcastSportFragment();
                title = getString(R.string.title_podcast_sport);
                break;
            case 63:
                fragment = new PodcastGagsFragment();
                title = getString(R.string.title_podcast_gags);
                break;
            case 7:
                fragment = new GallerieFragment();
                title = getString(R.string.title_gallerie);
                break;
            case 8:
                fragment = new ProgrammeFragment();
                title = getString(R.string.title_programme);
                break;
            case 9:
                fragment = new FavorisFragment();
                title = getString(R.string.title_favoris);
                break;
            case 10:
                fragment = new ContactFragment();
                title = getString(R.string.title_contact);
                break;
            default:
                break;
        }

        // Stays null for position 6 and for unknown values, which skips the transaction and leaves
        // the title unchanged.
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (getResources().getBoolean(R.bool.isTablet)) {
                transaction.replace(R.id.firstContainerBody, fragment, title);
            } else {
                transaction.replace(R.id.container_body, fragment, title);
            }
            transaction.commit();
            // set the toolbar title
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Returns false instead of throwing when no installed app can handle the intent, so the caller
     * can try another target.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * RATING is rewritten by every button: OK and Never store "never", which ends counting in
     * onCreate. Later stores "", so counting starts again from 0, and the dialog returns on the
     * fifth launch after that.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(MainActivity1.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating);

        Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonLATER = dialog.findViewById(R.id.dialogButtonLATER);
        Button dialogButtonNEVER = dialog.findViewById(R.id.dialogButtonNEVER);
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iRate = new Intent(Intent.ACTION_VIEW);
                // The store app's URI scheme is tried first, then the web address; if neither
                // opens, a Crouton alert is shown.
                iRate.setData(Uri.parse("market://details?id=com.telsavio.jawharafm"));
                if (!MyStartActivity(iRate)) {
                    iRate.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.telsavio.jawharafm"));
                    if (!MyStartActivity(iRate)) {
                        Crouton.makeText(MainActivity1.this, "Could not open Android market, please install the market app.", Style.ALERT).show();
                    }
                }
                // RATING becomes "never" whether or not the store could be opened, so the prompt
                // does not come back.
                dialog.dismiss();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(RATING, "never");
                editor.commit();
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Rating").setAction("Yes").build());
            }
        });
        dialogButtonLATER.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(RATING, "");
                editor.commit();
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Rating").setAction("Later").build());
            }
        });
        dialogButtonNEVER.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(RATING, "never");
                editor.commit();
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Rating").setAction("Never").build());
            }
        });

        dialog.show();

    }

    @Override
    protected void onStop() {
        Log.w(TAG, "App stopped");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG, "App destroyed");
        // The receivers and the service connection go with this instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadCastReceiver);
        unregisterReceiver(mInternetConnectivityChangeReceiver);
        // Unbinding a connection that is not bound throws IllegalArgumentException, so the flag is
        // checked first and then cleared.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The request code matches the one sent from onCreate; neither a grant nor a denial
        // triggers any further action here.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // PERMISSION GRANTED
                } else {
                    // PERMISSION DENIED

                }
                return;
            }
        }

    }

    @Override
    public void onMyPlayerStartPlaying() {
        // Called from the status receiver only while bound, so the icon follows the service even
        // when playback was started elsewhere.
        isPlayerPlaying = true;
        if (playItem != null) {
            playItem.setIcon(R.drawable.pause_audio_bar);
        }
    }

    @Override
    public void onMyPlayerPause() {
        if (playItem != null) {
            playItem.setIcon(R.drawable.play_audio_bar);
        }
        isPlayerPlaying = false;
    }

    @Override
    public void onMyPlayerStop() {
        if (playItem != null) {
            playItem.setIcon(R.drawable.play_audio_bar);
        }
        // Unbinding comes before stopService because a started service that still has bound
        // clients keeps running. The fields are cleared afterwards so the next startRadioPlayer
        // starts and binds a new service.
        unbindService(mConnection);
        Intent service = new Intent(this, PlayerService.class);
        stopService(service);
        isPlayerPlaying = false;
        mService = null;
        mBound = false;
        Toast.makeText(this, "Radio stopped playing!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMyPlayerError() {
        // Errors are only logged; the icon and the binding stay as they are.
        Log.e("ExoPlayerTesting", "MainActivity -> onMyPlayerError");
    }

    @Override
    public void onRadioStart(String url) {
        // HomeFragment requests go through the same checks as the toolbar button, including the
        // offline and empty-URL snackbars.
        startRadioPlayer(url);
    }

    @Override
    public void onRadioPause() {
        pauseRadioPlayer();
    }

    @Override
    public void onRadioStop() {
        // Stopping from HomeFragment also closes this activity, because stopRadioPlayer calls
        // finish.
        stopRadioPlayer();
    }

}
