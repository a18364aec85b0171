/*
 * Static facade over one private SharedPreferences file. init must run before any getter or
 * setter, because prefs stays null until then. Writes go through apply, so they reach memory at
 * once and disk in the background.
 */
package common.util.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store. The getters that return objects give null for a key never stored.
 */
public class SharedPrefs {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Stores by runtime type: Boolean, Integer, Long and Float keep their type, any other object
     * is stored as its toString text, and null is stored as a null string.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Boolean getBoolean(String key) {
        // The contains check lets a caller tell a stored false apart from a key that was never
        // written, which returns null.
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
