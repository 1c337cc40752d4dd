// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (no registry serves
// it). The stand-in player always initializes, so no result is ever made.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class YouTubeInitializationResult {

    private YouTubeInitializationResult() {
    }

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(toString()).create();
    }
}
