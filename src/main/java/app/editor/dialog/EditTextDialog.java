/*
 * Collects text in a dialog and passes it, with the caller-set tag, to the callback when Done is
 * pressed. The caller sets callback and tag through the public fields. onCreate binds the views
 * and attaches one shared listener, which tells Done from Cancel by comparing view references.
 * Done with blank or whitespace-only text shows a toast and leaves the dialog open. Done with no
 * callback set does nothing. A successful Done and Cancel both dismiss the dialog and toggle the
 * soft keyboard.
 */
package app.editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.template.callback.TextEditListener;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

public class EditTextDialog extends Dialog {
    public Context context;
    /**
     * The tag is sent back unchanged with the edited text, so the receiver can tell which element
     * the text belongs to.
     */
    public String tag = "";
    public EditText editText;
    public Button cancelButton;
    public Button doneButton;
    /**
     * At run time this must be a CreateVideoStoryActivity.TextEditCallback, because the Done path
     * casts it. Any other TextEditListener throws ClassCastException there.
     */
    public TextEditListener callback;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The check uses reference equality against the bound buttons, so the listener only
            // works after onCreate has assigned them.
            if (view == EditTextDialog.this.doneButton) {
                if (EditTextDialog.this.callback != null) {
                    // Trimming is used only for the emptiness test. The untrimmed text is what
                    // gets passed on, so input of two spaces, then hi, then one space arrives with
                    // those spaces intact.
                    if (!EditTextDialog.this.editText.getText().toString().trim().equals("")) {
                        ((CreateVideoStoryActivity.TextEditCallback) EditTextDialog.this.callback).onTextEdited(EditTextDialog.this.editText.getText().toString(), EditTextDialog.this.tag);
                        EditTextDialog.this.dismiss();
                        ((InputMethodManager) EditTextDialog.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        // The return skips the toast below, which is meant only for blank input.
                        return;
                    }
                    // This is reached only when a callback exists and the text is blank. The
                    // dialog stays open so the user can type.
                    Toast.makeText(EditTextDialog.this.context, "Enter text", Toast.LENGTH_SHORT).show();
                }
            } else if (view == EditTextDialog.this.cancelButton) {
                EditTextDialog.this.dismiss();
                ((InputMethodManager) EditTextDialog.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_edit_text);

        this.cancelButton = findViewById(R.id.actionCancel);
        this.doneButton = findViewById(R.id.actionDone);
        this.editText = findViewById(R.id.edtEdit);

        this.doneButton.setOnClickListener(this.clickListener);
        this.cancelButton.setOnClickListener(this.clickListener);
    }

    public EditTextDialog(Context context, int i) {
        super(context, i);
        this.context = context;
    }

}
