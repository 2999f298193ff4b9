package app.audio;

import android.content.SharedPreferences;

/**
 * The music cutter's stored playback setting: whether the player may be given only the bytes of
 * the selected frames (SoundFile.getByteOffset) instead of the whole file with a seek. Off
 * unless stored.
 */
public class MusicPrefs {

    /**
     * Renaming the key would lose every stored value, and load would return false.
     */
    private static final String KEY_SUBSET_PLAYBACK = "subset_playback";

    /**
     * Returns false when nothing has been stored yet.
     */
    public static boolean load(SharedPreferences preferences) {
        return preferences.getBoolean(KEY_SUBSET_PLAYBACK, false);
    }
}
