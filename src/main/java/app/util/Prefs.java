/*
 * Static holder for the default SharedPreferences and for a Context used by toasts. init must run
 * before any get or put, because each one reads the static sharedPreferences field. setContext
 * must run before showToast; the two are set separately, so either can be missing. Writes use
 * apply, which updates the in-memory values at once and saves to disk in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

public class Prefs {

    public static SharedPreferences sharedPreferences;
    public static Context context;

    public static void showToast(final String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    public static long getLong(@NonNull final String key, final long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static String getString(@NonNull final String key, final String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void setContext(Context setContext) {

        context = setContext;
    }

    public static void putInt(String key, int value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void init(@NonNull final Context context) {
        // The parameter shadows the static context field, so init leaves that field unset; only
        // setContext assigns it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(@NonNull final String key, final String value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
