/*
 * Listens for phone call-state changes on behalf of the app. On any broadcast it looks up the
 * telephony service and the application object. Only the first broadcast registers a call-state
 * listener, which is kept in a static field so later broadcasts reuse it. On each state change the
 * listener logs the state and number, fetches the player from the application object, and then
 * branches on ringing, off-hook and idle.
 */
package com.telsavio.jawharafm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlayer;
import com.telsavio.jawharafm.JawharaFM;

/**
 * Receiver that, on the first broadcast it gets, registers a call-state listener with the
 * telephony service.
 */
public class IncomingCall extends BroadcastReceiver {

    /**
     * The listener reads this field from the receiver instance that created it, and that instance
     * sets it before creating the listener.
     */
    JawharaFM application;
    /**
     * Static, so it outlives each short-lived receiver instance; it stays null until the first
     * broadcast arrives.
     */
    private static PhoneStateListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {


        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        application = (JawharaFM) context.getApplicationContext();
        // The first broadcast registers the one listener of the process.
        if (listener == null) {
            // The listener holds the receiver's context to open its private preferences file at
            // construction.
            listener = new MyPhoneStateListener(context);
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    private class MyPhoneStateListener extends PhoneStateListener {
        public static final String MyPREFERENCES = "JAwharaPrefs";
        Context context;
        SharedPreferences sharedpreferences;
        public static final String AUDIO = "audio";
        ExoPlayer mp;

        public MyPhoneStateListener(Context c) {
            this.context = c;
            sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The player is fetched on every state change rather than stored once, so the current
            // one is seen; the null checks below cover having no player.
            mp = application.getMp();
            Log.d("MyPhoneListener", state + "   incoming no:" + incomingNumber);

            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING:
                    if (mp != null){

                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //A call is dialing, active or on hold
                    if (mp != null){
                        if (mp.isPlaying()){

                        }

                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                default:
                    break;
            }
        }
    }
}
