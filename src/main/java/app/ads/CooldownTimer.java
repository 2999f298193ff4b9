/*
 * Counts down a fixed duration and, when it finishes, sets AdManager.pendingRefresh to true; ticks
 * do nothing.
 */
package app.ads;

import android.os.CountDownTimer;

public class CooldownTimer extends CountDownTimer {

    public CooldownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        AdManager.pendingRefresh = true;
    }
}
