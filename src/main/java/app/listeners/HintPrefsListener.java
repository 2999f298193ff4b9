/*
 * Tap-target sequence listener that writes a true HINT flag to the shared Prefs preferences once
 * the whole sequence finishes. Stepping through the sequence or cancelling it writes nothing.
 */
package app.listeners;

import android.content.SharedPreferences;

import app.util.Prefs;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

public class HintPrefsListener implements TapTargetSequence.Listener {

    public HintPrefsListener(CreateVideoStoryActivity createVideoStoryActivity) {
    }

    @Override
    public void onSequenceFinish() {
        SharedPreferences.Editor edit = Prefs.sharedPreferences.edit();
        edit.putBoolean("HINT", true);
        // apply commits to memory at once and writes to disk in the background, so this thread is
        // not blocked.
        edit.apply();
    }

    @Override
    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
    }

    @Override
    public void onSequenceCanceled(TapTarget lastTarget) {
    }
}
