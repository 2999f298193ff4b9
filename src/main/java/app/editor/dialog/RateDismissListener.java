/*
 * Runs when the rating dialog is dismissed. It removes every pending StarHandler message, so no
 * delayed star animation or reset runs after the dialog is gone, and it cancels any star animation
 * that is still playing.
 */
package app.editor.dialog;

import android.content.DialogInterface;

public class RateDismissListener implements DialogInterface.OnDismissListener {
    public final RateDialogHelper rateDialog;
    public RateDismissListener(RateDialogHelper rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        rateDialog.handler.removeCallbacksAndMessages(null);
        RateDialogHelper.stopAnimation(rateDialog.starOne);
        RateDialogHelper.stopAnimation(rateDialog.starTwo);
        RateDialogHelper.stopAnimation(rateDialog.starThree);
        RateDialogHelper.stopAnimation(rateDialog.starFour);
        RateDialogHelper.stopAnimation(rateDialog.starFive);
    }
}
