package com.elredor.lovewords.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elredor.lovewords.AppContext;

/**
 * The app's key/value store (SharedPreferences file "lovewords").
 * A missing string is null ("userID" null = logged out); a missing int is 1 (one free search).
 */
public class SharedUtil {

    private static SharedPreferences sp() {
        // The preferences are looked up on each call, which needs AppContext created first.
        return AppContext.getContext().getSharedPreferences("lovewords", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, null);
    }

    //value为null时删除该key
    public static void putString(String key, String value) {
        if (value == null) {
            // The key is removed rather than storing null, so getString keeps returning null to
            // mean logged out.
            sp().edit().remove(key).apply();
        } else {
            sp().edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return sp().getInt(key, 1);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
