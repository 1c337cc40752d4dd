package com.telsavio.jawharafm.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.telsavio.jawharafm.BuildConfig;
import com.telsavio.jawharafm.services.PlayerService;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * App-wide checks: whether the player service runs, and whether this launch is the first one
 * after an install or an upgrade.
 */
public class Config {

    private static final String PREFERENCES = "AppVersion";
    private static final String VERSION_CODE = "version_code";

    /**
     * The answer is kept per caller, since one launch asks more than once and the first question
     * already stores the current version.
     */
    private static final Map<Context, Integer> firstTimeRun = new WeakHashMap<>();

    public static boolean isPlayerServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PlayerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0 on the first run after install, 2 on the first run after an upgrade, 1 otherwise.
     */
    public static synchronized int appGetFirstTimeRun(Context context) {
        Integer answer = firstTimeRun.get(context);
        if (answer == null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            int storedVersion = preferences.getInt(VERSION_CODE, -1);
            if (storedVersion == -1) {
                answer = 0;
            } else if (storedVersion < BuildConfig.VERSION_CODE) {
                answer = 2;
            } else {
                answer = 1;
            }
            preferences.edit().putInt(VERSION_CODE, BuildConfig.VERSION_CODE).apply();
            firstTimeRun.put(context, answer);
        }
        return answer;
    }
}
