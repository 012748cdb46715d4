package com.tortario.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper around one named SharedPreferences file. Screens pass their own class name as the file
 * name to keep their UI state (for example the pantry screen's "Swipe" split state).
 */
public class Sharedprefrences {

    private final SharedPreferences mSharedPreferences;

    private Sharedprefrences(Context context, String prefName) {
        mSharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static Sharedprefrences getInstance(Context context, String prefName) {
        return new Sharedprefrences(context, prefName);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public void putboolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
