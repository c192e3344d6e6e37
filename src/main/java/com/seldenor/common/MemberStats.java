package com.seldenor.common;

import com.seldenor.AppState;

import java.util.HashMap;

/** Reads the signed-in member's stats. */
public class MemberStats {
    /** The stat's value, or "" when it or the stats are missing. */
    public static String getStat(String key) {
        HashMap<String, String> stats = AppState.getInstance().getMemberStats();
        String value = stats != null ? stats.get(key) : null;
        return value != null ? value : "";
    }

    /** Whether the member's gender is the one given. */
    public static boolean isGender(String gender) {
        return gender.equalsIgnoreCase(getStat("GENDER"));
    }
}
