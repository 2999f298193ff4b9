/*
 * Animator listener that sets its view to GONE once the animation ends, so a slide or fade also
 * removes the view from layout.
 */
package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideViewListener extends AnimatorListenerAdapter {

    public final View view;

    public HideViewListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
    }
}
