/*
 * Stores and reads a single int under one fixed key in the app's default SharedPreferences.
 */
package info.techno.textgramapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

    public static final String PREF_VALUE_TYPE = "pref_value_type";

    public static void setValue(Context context, Integer valuetype) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The Integer is unboxed, so null throws NullPointerException; commit writes synchronously
        // on the calling thread.
        prefs.edit().putInt(PREF_VALUE_TYPE, valuetype).commit();
    }

    public static Integer getValue(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no value has ever been stored.
        return preferences.getInt(PREF_VALUE_TYPE,0);
    }
}
