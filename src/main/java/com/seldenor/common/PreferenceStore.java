package com.seldenor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.seldenor.BmAppstate;

/** The app's SharedPreferences store: a named file, or the app's default one. */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore() {
        prefs = PreferenceManager.getDefaultSharedPreferences(BmAppstate.getInstance().getContext());
    }

    public PreferenceStore(String name) {
        prefs = BmAppstate.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored value, or def when there is none. */
    public Object getValue(String key, Object def) {
        Object value = prefs.getAll().get(key);
        return value != null ? value : def;
    }

    /** The stored value, or null. */
    public Object getValue(String key) {
        return getValue(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
