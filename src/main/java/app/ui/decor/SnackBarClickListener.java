/*
 * Wraps a click listener so that a click first hides the snack bar view. The click then reaches
 * the wrapped listener only from the runnable handed to hide, still carrying the original clicked
 * view.
 */
package app.ui.decor;

import android.view.View;

import com.zallevik.photo.video.storymaker.nguyenhoanglam.imagepicker.widget.SnackBarView;

public class SnackBarClickListener implements View.OnClickListener {

    public final SnackBarView snackBarView;
    public final View.OnClickListener clickListener;

    public SnackBarClickListener(SnackBarView snackBarView, View.OnClickListener clickListener) {
        this.snackBarView = snackBarView;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(final View view) {
        snackBarView.hide(new Runnable() {
            @Override
            public void run() {
                clickListener.onClick(view);
            }
        });
    }
}
