/*
 * Shows a title-less progress dialog built from the downloading layout, with one cancel button.
 * The cancel button and the back key both dismiss the dialog and then finish the activity that
 * opened it. Only the cancel button also clears CreateVideoStoryActivity.isSaving.
 */
package app.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

public class DownloadingDialog extends Dialog implements View.OnClickListener {
        public Activity activity;
        public Button cancelButton;
        public TextView messageView;
       public DownloadingDialog(Activity activity,int id) {
            // The activity is kept because both exit paths need it in order to finish it.
            super(activity,id);
            this.activity = activity;
        }
        @Override
        public void onBackPressed() {
            // The back key does not touch isSaving, so that flag keeps whatever value it had.
            this.dismiss();
            activity.finish();
        }
        @Override
        public void onClick(View v) {
            if(v.getId()== R.id.btnCancel){
                // The static flag is cleared before the activity finishes, so code that checks it
                // afterwards sees that saving stopped.
                CreateVideoStoryActivity.isSaving = false;
                this.dismiss();
                activity.finish();
                Log.i("TAG", "onClick: == >> Cancel");

            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature has to be requested before setContentView, or Android throws when
            // the window is already set up.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_downloading_template);
            // These lookups come after setContentView. Before that the layout is not inflated and
            // findViewById returns null.
            cancelButton = findViewById(R.id.btnCancel);
            messageView = findViewById(R.id.tvMessage);

            cancelButton.setOnClickListener(this);

        }
    }
