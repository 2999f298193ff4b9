package app.util;

import android.os.StrictMode;

import java.util.Locale;

/**
 * Share helper for the saved-story screen: readies the VM policy for file:// share intents and
 * tells whether the share text should be in Vietnamese.
 */
public class StoryHelper {

    /**
     * Sets a VM policy with no checks, so a file:// URI in a share intent does not throw
     * FileUriExposedException.
     */
    public void prepareShare() {
        // The builder is empty, so every VM check is off. The policy applies to the whole process,
        // not just this share.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * True when the device language is Vietnamese.
     */
    public boolean isVietnamese() {
        // Only the language code is compared, so Vietnamese in any region matches.
        return Locale.getDefault().getLanguage().equals("vi");
    }
}
