/*
 * Handles the rating dialog's action button using the rating stored in RateDialogHelper. A rating
 * of 5 dismisses the dialog, opens the store page, stores isRated = 1 in Prefs and logs a "Rate"
 * analytics event. Any lower rating dismisses the dialog and opens the feedback dialog instead.
 */
package app.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.Prefs;

public class RateButtonListener implements View.OnClickListener {

    public final RateDialogHelper rateDialog;
    public final Dialog dialog;
    public final Activity activity;

    public RateButtonListener(RateDialogHelper owner, Dialog dialog, Activity activity) {
        this.rateDialog = owner;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.e("CustomRateDialog", "onClick: m value++" + rateDialog.rating);
        // Only a rating of exactly 5 passes this test. Ratings 0 to 4 all go to the feedback path.
        if (rateDialog.rating > 4) {
            dialog.dismiss();
            rateDialog.openStorePage();
            Prefs.putInt("isRated",1);
            Bundle bundle = new Bundle();
            bundle.putString("Rate", "rate");
            FirebaseAnalytics.getInstance(activity).logEvent("Rate", bundle);

        } else {
            dialog.dismiss();
            rateDialog.showFeedbackDialog();
        }
    }
}
