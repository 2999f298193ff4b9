/*
 * Key listener for a splash-screen dialog that logs every key code and sends the back key to the
 * activity's onBackPressed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.zallevik.photo.video.storymaker.activity.SplashActivity;

public class SplashBackKeyListener implements DialogInterface.OnKeyListener {

    public final SplashActivity activity;

    public SplashBackKeyListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.e("SplashActivity", "onKey: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.onBackPressed();
        }
        // Returning true marks every key as handled, so the dialog's own default handling, such as
        // cancelling on back, never runs.
        return true;
    }
}
