package u;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.seldenor.BmAppstate;

/** The app's SharedPreferences store: a named file, or the app's default one. */
public class a_2 {
    private final SharedPreferences prefs;

    public a_2() {
        prefs = PreferenceManager.getDefaultSharedPreferences(BmAppstate.getInstance().getContext());
    }

    public a_2(String name) {
        prefs = BmAppstate.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored value, or def when there is none. */
    public Object h(String key, Object def) {
        Object value = prefs.getAll().get(key);
        return value != null ? value : def;
    }

    public Object f(String key, Object def) {
        return h(key, def);
    }

    /** The stored value, or null. */
    public Object e(String key) {
        return h(key, null);
    }

    public void i(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
