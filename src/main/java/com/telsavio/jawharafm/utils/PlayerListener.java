/*
 * Callbacks PlayerManager fires when playback starts, pauses, stops or fails.
 */
package com.telsavio.jawharafm.utils;

public interface PlayerListener {
     void onStartPlaying();

     void onPlayerPause();

     void onPlayerStop();

     void onPlayerError();
}
