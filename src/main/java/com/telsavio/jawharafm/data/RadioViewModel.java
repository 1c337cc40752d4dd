/*
 * Holds the radio player's screen state as LiveData: one on/off flag for each of five named
 * channels, plus the selected channel id, the playing and buffering flags, and the stream url and
 * title. Callers read through the LiveData getters and write through setters. Every setter uses
 * postValue, so it can be called from any thread, and observers get the change later on the main
 * thread. setChannel keeps the five channel flags consistent by clearing them all and then raising
 * the one whose name matches the id.
 */
package com.telsavio.jawharafm.data;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RadioViewModel extends ViewModel {

    private static String TAG = "RadioViewModel ";

    private MutableLiveData<Boolean> playingJawhara = new MutableLiveData<>();
    private MutableLiveData<Boolean> playingTounsi = new MutableLiveData<>();
    private MutableLiveData<Boolean> playingGold = new MutableLiveData<>();
    private MutableLiveData<Boolean> playingClubbing = new MutableLiveData<>();
    private MutableLiveData<Boolean> playingHit = new MutableLiveData<>();
    /**
     * Unlike the other fields, channel gets no value in the constructor, so getValue() returns
     * null until a setChannel post has been delivered.
     */
    private MutableLiveData<String> channel = new MutableLiveData<>();
    private MutableLiveData<Boolean> isPlaying = new MutableLiveData<>();
    private MutableLiveData<Boolean> isBuffering = new MutableLiveData<>();
    private MutableLiveData<String> url = new MutableLiveData<>();
    private MutableLiveData<String> title = new MutableLiveData<>();

    /**
     * setValue applies at once but must run on the main thread; it gives observers a definite
     * false or null to start from.
     */
    public RadioViewModel() {
        playingJawhara.setValue(false);
        playingTounsi.setValue(false);
        playingGold.setValue(false);
        playingClubbing.setValue(false);
        playingHit.setValue(false);
        isPlaying.setValue(false);
        isBuffering.setValue(false);
        url.setValue(null);
        title.setValue(null);
    }


    /**
     * postValue hands the value to the main thread later; if several posts reach the same LiveData
     * before delivery, observers see only the last one.
     */
    public void setUrl(String newUrl) {
        url.postValue(newUrl);
    }

    public LiveData<String> getUrl() {
        return url;
    }

    public LiveData<String> getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        title.postValue(newTitle);
    }

    public void setIsPlaying(Boolean newIsPlaying) {
        isPlaying.postValue(newIsPlaying);
    }

    public LiveData<Boolean> getIsPlaying() {
        return isPlaying;
    }

    public void setIsBuffering(Boolean newIsBuffering) {
        isBuffering.postValue(newIsBuffering);
    }

    public LiveData<Boolean> getIsBuffering() {
        return isBuffering;
    }

    public LiveData<Boolean> getPlayingJawhara() { return playingJawhara; }
    public void setPlayingJawhara(Boolean newPlayingJawhara) { playingJawhara.postValue(newPlayingJawhara); }

    public LiveData<Boolean> getPlayingTounsi() { return playingTounsi; }
    public void setPlayingTounsi(Boolean newPlayingTounsi) { playingTounsi.postValue(newPlayingTounsi); }

    public LiveData<Boolean> getPlayingGold() { return playingGold; }
    public void setPlayingGold(Boolean newPlayingGold) { playingGold.postValue(newPlayingGold); }

    public LiveData<Boolean> getPlayingClubbing() { return playingClubbing; }
    public void setPlayingClubbing(Boolean newPlayingClubbing) { playingClubbing.postValue(newPlayingClubbing); }

    public LiveData<Boolean> getPlayingHit() { return playingHit; }
    public void setPlayingHit(Boolean newPlayingHit) { playingHit.postValue(newPlayingHit); }

    public LiveData<String> getChannel() { return channel; }

    /**
     * Five false posts go out first, then at most one true. For "gold", playingGold gets false and
     * then true; because posts merge, its observers will likely see only true. An id matching no
     * case, such as "news", leaves all five flags false while channel still holds "news". A null
     * id throws NullPointerException at the switch, after the id and the cleared flags have been
     * posted.
     */
    public void setChannel(String newChannelId){
        Log.d(TAG, "setChannel: " + newChannelId);
        channel.postValue(newChannelId);
        setPlayingJawhara(false);
        setPlayingClubbing(false);
        setPlayingGold(false);
        setPlayingHit(false);
        setPlayingTounsi(false);

        // String switch matching is exact and case-sensitive, so "Gold" takes no branch.
        switch (newChannelId){
            case "clubbing":
                setPlayingClubbing(true);
                break;
            case "gold":
                setPlayingGold(true);
                break;
            case "hit":
                setPlayingHit(true);
                break;
            case "tounsi":
                setPlayingTounsi(true);
                break;
            case "jawhara":
                setPlayingJawhara(true);
                break;
        }

    }

}
