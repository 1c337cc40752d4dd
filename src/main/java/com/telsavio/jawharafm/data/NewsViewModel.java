/*
 * Holds a loading flag and a list of Article objects as LiveData for each news channel, so screens
 * can observe them and keep them across configuration changes. Producers name a channel with a
 * string key, and setLoadingChannel and setContentChannel each map that key onto its pair of
 * fields through matching switches. setContentChannel clears the channel's loading flag before
 * posting its list, so a fetch is expected to set the flag to true first and then deliver content.
 * Both setters use postValue, so they may run on a background thread, and observers are notified
 * later on the main thread.
 */
package com.telsavio.jawharafm.data;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telsavio.jawharafm.entity.Article;

import java.util.ArrayList;

public class NewsViewModel extends ViewModel {
    //Android ViewModel requires a no-arg constructor.
    private static String TAG="RadioViewModel ";

    /**
     * One loading flag per channel key. Each starts false from the constructor and changes only
     * through setLoadingChannel or setContentChannel.
     */
    private MutableLiveData<Boolean> loadingActualiteTunisie = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingActualiteEco = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingActualiteJawhara = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingActualitePolitique = new MutableLiveData<>();

    /**
     * Flags for the div_ keys.
     */
    private MutableLiveData<Boolean> loadingDiversInternationale = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingDiversHightech = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingDiversPeople = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingDiversCulture = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingDiversFaitDivers = new MutableLiveData<>();

    /**
     * Flags for the sport_ keys.
     */
    private MutableLiveData<Boolean> loadingSportNews= new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingSportGoal = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingSportCartesurtable = new MutableLiveData<>();


    /**
     * Flags for the vie_ keys.
     */
    private MutableLiveData<Boolean> loadingVieCaricature = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingVieAgendaCulturel = new MutableLiveData<>();

    private MutableLiveData<Boolean> loadingChroniques = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingGalleriePhoto = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingGallerieVideo = new MutableLiveData<>();


    /**
     * Flag for the "programme_url" key.
     */
    private MutableLiveData<Boolean> loadingProgramme= new MutableLiveData<>();



    /**
     * One article list per channel key. The constructor seeds each with an empty list, so
     * observers never receive null before the first fetch.
     */
    private MutableLiveData<ArrayList<Article>> channelActualiteTunisie = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelActualiteEco = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelActualiteJawhara = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelActualitePolitique = new MutableLiveData<>();

    /**
     * Lists for the div_ keys.
     */
    private MutableLiveData<ArrayList<Article>> channelDiversInternationale = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelDiversHightech = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelDiversPeople = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelDiversCulture = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelDiversFaitDivers = new MutableLiveData<>();

    /**
     * Lists for the sport_ keys.
     */
    private MutableLiveData<ArrayList<Article>> channelSportNews = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelSportGoal = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelSportCartesurtable = new MutableLiveData<>();


    private MutableLiveData<ArrayList<Article>> channelVieCaricature = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelVieAgendaCulturel = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelChroniques = new MutableLiveData<>();

    private MutableLiveData<ArrayList<Article>> channelGalleriePhoto = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Article>> channelGallerieVideo = new MutableLiveData<>();
    /**
     * Holds the "programme_url" content, typed as an Article list like the others.
     */
    private MutableLiveData<ArrayList<Article>> channelProgramme = new MutableLiveData<>();

    /**
     * Uses setValue, which LiveData allows only on the main thread, so the starting values are in
     * place at once rather than posted later. Observers that attach afterwards get false and an
     * empty list straight away.
     */
    public NewsViewModel() {
        loadingActualiteTunisie.setValue(false);
        loadingActualiteEco.setValue(false);
        loadingActualiteJawhara.setValue(false);
        loadingActualitePolitique.setValue(false);

        loadingDiversFaitDivers.setValue(false);
        loadingDiversCulture.setValue(false);
        loadingDiversPeople.setValue(false);
        loadingDiversHightech.setValue(false);
        loadingDiversInternationale.setValue(false);


        loadingSportCartesurtable.setValue(false);
        loadingSportGoal.setValue(false);
        loadingSportNews.setValue(false);


        loadingVieAgendaCulturel.setValue(false);
        loadingVieCaricature.setValue(false);
        loadingChroniques.setValue(false);

        loadingGalleriePhoto.setValue(false);
        loadingGallerieVideo.setValue(false);
        loadingProgramme.setValue(false);


        channelActualiteTunisie.setValue(new ArrayList<Article>());
        channelActualiteEco.setValue(new ArrayList<Article>());
        channelActualiteJawhara.setValue(new ArrayList<Article>());
        channelActualitePolitique.setValue(new ArrayList<Article>());

        channelDiversFaitDivers.setValue(new ArrayList<Article>());
        channelDiversCulture.setValue(new ArrayList<Article>());
        channelDiversPeople.setValue(new ArrayList<Article>());
        channelDiversHightech.setValue(new ArrayList<Article>());
        channelDiversInternationale.setValue(new ArrayList<Article>());


        channelSportCartesurtable.setValue(new ArrayList<Article>());
        channelSportGoal.setValue(new ArrayList<Article>());
        channelSportNews.setValue(new ArrayList<Article>());

        channelVieAgendaCulturel.setValue(new ArrayList<Article>());
        channelVieCaricature.setValue(new ArrayList<Article>());
        channelChroniques.setValue(new ArrayList<Article>());


        channelGalleriePhoto.setValue(new ArrayList<Article>());
        channelGallerieVideo.setValue(new ArrayList<Article>());
        channelProgramme.setValue(new ArrayList<Article>());

        channelActualiteTunisie.setValue(new ArrayList<Article>());
        channelActualiteTunisie.setValue(new ArrayList<Article>());
        channelActualiteTunisie.setValue(new ArrayList<Article>());
    }

    /**
     * Routes a loading flag to the channel named by the key. Keys must match exactly, including
     * case. A key with no matching case is ignored, and a null key throws NullPointerException
     * from the String switch. Because postValue is used, several calls made before the main thread
     * runs deliver only the last value to observers.
     */
    public void setLoadingChannel(String channel, Boolean loading)
    {
        switch (channel){
            // For example, setLoadingChannel("tun_Eco", true) posts true to loadingActualiteEco,
            // while "tun_eco" matches nothing.
            case "programme_url":
                loadingProgramme.postValue(loading);
                break;
            // Each case posts to exactly one flag; no key updates two channels.
            case "tun_Tunisie":
                loadingActualiteTunisie.postValue(loading);
                break;
            case "tun_Eco":
                loadingActualiteEco.postValue(loading);
                break;
            // This key is lower case, unlike "tun_Tunisie" and "tun_Eco", so producers must send
            // it in exactly this form.
            case "tun_jawhara":
                loadingActualiteJawhara.postValue(loading);
                break;
            case "tun_Politique":
                loadingActualitePolitique.postValue(loading);
                break;
            // The key "div_faits_Divers" feeds the FaitDivers fields.
            case "div_faits_Divers":
                loadingDiversFaitDivers.postValue(loading);
                break;
            case "div_culture":
                loadingDiversCulture.postValue(loading);
                break;
            case "div_people":
                loadingDiversPeople.postValue(loading);
                break;
            // "div_intr" is the key for the Internationale fields.
            case "div_intr":
                loadingDiversInternationale.postValue(loading);
                break;
            case "div_hightech":
                loadingDiversHightech.postValue(loading);
                break;
            // "sport_carte_sur_table" maps to the Cartesurtable fields.
            case "sport_carte_sur_table":
                loadingSportCartesurtable.postValue(loading);
                break;
            case "sport_goal":
                loadingSportGoal.postValue(loading);
                break;
            case "sport_news":
                loadingSportNews.postValue(loading);
                break;
            // The vie_ keys drive the agenda and caricature fields, and "chronique" drives the
            // chroniques fields.
            case "vie_agenda_culturel":
                loadingVieAgendaCulturel.postValue(loading);
                break;
            case "vie_caricatures":
                loadingVieCaricature.postValue(loading);
                break;
            case "chronique":
                loadingChroniques.postValue(loading);
                break;
            // The two gallery keys end in _url, as does the programme key.
            case "gallerie_photo_url":
                loadingGalleriePhoto.postValue(loading);
                break;
            case "gallerie_video_url":
                loadingGallerieVideo.postValue(loading);
                break;
        }
    }

    /**
     * Delivers a fetched list to the channel named by the key and ends its loading state. The log
     * line reads list.size() first, so a null list throws before anything is posted. A key missing
     * from this switch still reaches setLoadingChannel, but its list is dropped, so a new channel
     * needs its key added to both switches and both field groups.
     */
    public void setContentChannel(String channel, ArrayList<Article> list)
    {
        Log.d(TAG, "setContentChannel: "+channel +" - Articles: "+list.size());
        // The flag is cleared first through the shared key mapping. An observer of the flag may
        // therefore hide its progress view before the list arrives as a separate post.
        setLoadingChannel(channel,false);
        // This switch must list the same keys as the one in setLoadingChannel for each flag and
        // list to stay paired.
        switch (channel){
            case "programme_url":
                // "programme_url" content goes to channelProgramme.
                channelProgramme.postValue(list);
                break;
            case "tun_Tunisie":
                channelActualiteTunisie.postValue(list);
                break;
            case "tun_Eco":
                channelActualiteEco.postValue(list);
                break;
            case "tun_jawhara":
                channelActualiteJawhara.postValue(list);
                break;
            case "tun_Politique":
                channelActualitePolitique.postValue(list);
                break;
            case "div_faits_Divers":
                channelDiversFaitDivers.postValue(list);
                break;
            case "div_culture":
                channelDiversCulture.postValue(list);
                break;
            case "div_people":
                channelDiversPeople.postValue(list);
                break;
            case "div_intr":
                channelDiversInternationale.postValue(list);
                break;
            case "div_hightech":
                channelDiversHightech.postValue(list);
                break;
            case "sport_carte_sur_table":
                channelSportCartesurtable.postValue(list);
                break;
            case "sport_goal":
                channelSportGoal.postValue(list);
                break;
            case "sport_news":
                channelSportNews.postValue(list);
                break;
            case "vie_agenda_culturel":
                channelVieAgendaCulturel.postValue(list);
                break;
            case "vie_caricatures":
                channelVieCaricature.postValue(list);
                break;
            case "chronique":
                channelChroniques.postValue(list);
                break;
            case "gallerie_photo_url":
                channelGalleriePhoto.postValue(list);
                break;
            case "gallerie_video_url":
                channelGallerieVideo.postValue(list);
                break;
        }
    }

    /**
     * Each getter returns its MutableLiveData typed as LiveData, so callers can observe it but
     * cannot call setValue or postValue without a cast.
     */
    public LiveData<Boolean> getLoadingActualiteTunisie() {
        return loadingActualiteTunisie;
    }

    public LiveData<Boolean> getLoadingActualiteEco() {
        return loadingActualiteEco;
    }

    public LiveData<Boolean> getLoadingActualiteJawhara() {
        return loadingActualiteJawhara;
    }

    public LiveData<Boolean> getLoadingActualitePolitique() {
        return loadingActualitePolitique;
    }

    public LiveData<Boolean> getLoadingDiversInternationale() {
        return loadingDiversInternationale;
    }

    public LiveData<Boolean> getLoadingDiversHightech() {
        return loadingDiversHightech;
    }

    public LiveData<Boolean> getLoadingDiversPeople() {
        return loadingDiversPeople;
    }

    public LiveData<Boolean> getLoadingDiversCulture() {
        return loadingDiversCulture;
    }

    public LiveData<Boolean> getLoadingDiversFaitDivers() {
        return loadingDiversFaitDivers;
    }

    public LiveData<Boolean> getLoadingSportNews() {
        return loadingSportNews;
    }

    public LiveData<Boolean> getLoadingSportGoal() {
        return loadingSportGoal;
    }

    public LiveData<Boolean> getLoadingSportCartesurtable() {
        return loadingSportCartesurtable;
    }

    public LiveData<Boolean> getLoadingVieCaricature() {
        return loadingVieCaricature;
    }

    public LiveData<Boolean> getLoadingVieAgendaCulturel() {
        return loadingVieAgendaCulturel;
    }

    public LiveData<Boolean> getLoadingChroniques() {
        return loadingChroniques;
    }

    public LiveData<Boolean> getLoadingGalleriePhoto() {
        return loadingGalleriePhoto;
    }

    public LiveData<Boolean> getLoadingGallerieVideo() {
        return loadingGallerieVideo;
    }

    /**
     * Pairs with the "programme_url" key.
     */
    public LiveData<Boolean> getLoadingProgramme() {
        return loadingProgramme;
    }

    /**
     * The content getters follow the same pattern. Each returns the same LiveData object for the
     * whole life of the ViewModel, so an observer registered once keeps receiving later lists.
     */
    public LiveData<ArrayList<Article>> getChannelActualiteTunisie() {
        return channelActualiteTunisie;
    }

    public LiveData<ArrayList<Article>> getChannelActualiteEco() {
        return channelActualiteEco;
    }

    public LiveData<ArrayList<Article>> getChannelActualiteJawhara() {
        return channelActualiteJawhara;
    }

    public LiveData<ArrayList<Article>> getChannelActualitePolitique() {
        return channelActualitePolitique;
    }

    public LiveData<ArrayList<Article>> getChannelDiversInternationale() {
        return channelDiversInternationale;
    }

    public LiveData<ArrayList<Article>> getChannelDiversHightech() {
        return channelDiversHightech;
    }

    public LiveData<ArrayList<Article>> getChannelDiversPeople() {
        return channelDiversPeople;
    }

    public LiveData<ArrayList<Article>> getChannelDiversCulture() {
        return channelDiversCulture;
    }

    public LiveData<ArrayList<Article>> getChannelDiversFaitDivers() {
        return channelDiversFaitDivers;
    }

    public LiveData<ArrayList<Article>> getChannelSportNews() {
        return channelSportNews;
    }

    public LiveData<ArrayList<Article>> getChannelSportGoal() {
        return channelSportGoal;
    }

    public LiveData<ArrayList<Article>> getChannelSportCartesurtable() {
        return channelSportCartesurtable;
    }

    public LiveData<ArrayList<Article>> getChannelVieCaricature() {
        return channelVieCaricature;
    }

    public LiveData<ArrayList<Article>> getChannelVieAgendaCulturel() {
        return channelVieAgendaCulturel;
    }

    public LiveData<ArrayList<Article>> getChannelChroniques() {
        return channelChroniques;
    }

    public LiveData<ArrayList<Article>> getChannelGalleriePhoto() {
        return channelGalleriePhoto;
    }

    public LiveData<ArrayList<Article>> getChannelGallerieVideo() {
        return channelGallerieVideo;
    }

    /**
     * Returns the list posted under "programme_url", which stays empty until then.
     */
    public LiveData<ArrayList<Article>> getChannelProgramme() {
        return channelProgramme;
    }
}
