/*
 * Builds and shows the loading ProgressDialog into AppUtils.progressDialog, but only when that
 * field is empty. The loading message is drawn in the typeface from the fonts/f1.ttf asset. The
 * task runs on the AppUtils handler after showLoadingDialog posts it. The dialog stays up until
 * hideLoadingDialog posts the task that dismisses it and clears the field.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.zallevik.photo.video.storymaker.R;

import app.callback.CancelCallback;
import app.callback.UiTask;

/**
 * A {@link UiTask} implementation to manage the loading {@link ProgressDialog} showing.
 */
public class LoadingTask implements UiTask {

    /* Members */
    public CancelCallback cancelCallback;

    /* Containers */
    public final AppUtils appUtils;
    public final Activity activity;

    /* Constructor */
    public LoadingTask(AppUtils appUtils, Activity activity) {
        this.appUtils = appUtils;
        this.activity = activity;
    }

    @Override
    public void execute() {

        // A non-null field means a dialog is already held, so nothing new is shown, even when that
        // dialog was built for a different activity.
        if (appUtils.progressDialog == null) {
            appUtils.progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle) {
                @Override
                public void onBackPressed() {
                    // The back press is passed on first and then reported to cancelCallback if one
                    // is set. Because setCancelable(false) is applied below, the default back
                    // handling does not close the dialog.
                    super.onBackPressed();
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                }
            };

            SpannableString spannableString = new SpannableString(activity.getString(R.string.message_loading));
            // The font file is read from the app's assets each time a dialog is built.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/f1.ttf");
            // A relative size of 1 keeps the text size the same.
            spannableString.setSpan(new RelativeSizeSpan(1f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // CustomTypefaceSpan applies the loaded Typeface object across the whole message.
            spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, spannableString.length(), 0);
            appUtils.progressDialog.setMessage(spannableString);
            appUtils.progressDialog.setCancelable(false);
            appUtils.progressDialog.show();
        }
    }
}
