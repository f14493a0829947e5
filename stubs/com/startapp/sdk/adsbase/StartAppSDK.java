package com.startapp.sdk.adsbase;

import android.content.Context;

/**
 * Stand-in for the Start.io ad SDK (an ad service): records the consent in SharedPreferences.
 */
public class StartAppSDK {
    public static void setUserConsent(Context context, String key, long time, boolean value) {
        context.getSharedPreferences("startapp", Context.MODE_PRIVATE).edit()
                .putBoolean(key, value).putLong(key + "_time", time).apply();
    }
}
