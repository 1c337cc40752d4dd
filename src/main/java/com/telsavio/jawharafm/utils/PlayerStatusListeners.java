/*
 * Declares four player status callbacks for start, pause, stop and error.
 */
package com.telsavio.jawharafm.utils;

public interface PlayerStatusListeners {
    public  void onMyPlayerStartPlaying() ;

    public  void onMyPlayerPause();

    public  void onMyPlayerStop() ;

   public void onMyPlayerError();
}
