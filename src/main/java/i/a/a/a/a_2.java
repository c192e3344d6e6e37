package i.a.a.a;

import com.seldenor.AppState;

import java.util.HashMap;

/** Reads the signed-in member's stats. */
public class a_2 {
    /** The stat's value, or "" when it or the stats are missing. */
    public static String k(String key) {
        HashMap<String, String> stats = AppState.getInstance().getMemberStats();
        String value = stats != null ? stats.get(key) : null;
        return value != null ? value : "";
    }

    /** Whether the member's gender is the one given. */
    public static boolean S0(String gender) {
        return gender.equalsIgnoreCase(k("GENDER"));
    }
}
