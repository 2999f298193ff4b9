/*
 * Drives the story editor's text panels under Robolectric with native graphics. Setup starts the
 * local backend and makes sure the home font list is loaded. It then opens the editor, pauses the
 * choreographer and taps the first text so that it becomes the active one. Each test works one
 * panel through the editor's own buttons, recycler rows, seek bars, dialogs and synthetic touches,
 * and asserts on the selected TextStickerView and its inner TextView. The editor and text fields
 * are set again before every test, but static state such as MainActivity.fontNames, the font
 * folder and DensityUtil.textBgBitmap is not reset by this class.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.dialog.EditTextDialog;
import app.editor.state.DensityUtil;
import app.sticker.text.TextStickerView;
import app.story.adapter.FontAdapter;
import app.story.adapter.TextBgAdapter;
import app.util.StoragePaths;

import com.flask.colorpicker.ColorPickerView;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import storyapp.picker.images.model.MediaItem;
import testutil.Backend;
import testutil.Editor;
import uz.shift.colorpicker.LineColorPicker;

/**
 * The editor's text panels on the birthday stand-in template: each one changes the selected text
 * ("Happy Birthday", bold, DejaVuSerif) as it says and leaves its other settings alone. PNGs of
 * the screen before and after go to target/text-tools/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTextToolsTest {

    /**
     * The editor activity opened in setup; every click and findViewById helper goes through it.
     */
    private CreateVideoStoryActivity editor;
    /**
     * The template's first text, made the active text in setup; "the text" in the tests means this
     * view.
     */
    private TextStickerView text;

    @Before
    public void openEditorAndSelectFirstText() throws Exception {
        // Home fills the editor's font list from api/v1/font before a template is opened.
        Backend.start();
        // fontNames is static, so home is built only while it is still empty; Backend.await then
        // waits until the font that the font test downloads is listed.
        if (MainActivity.fontNames.isEmpty()) {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(Backend.await(() -> MainActivity.fontNames.contains("DejaVuSans.ttf")));
        }
        editor = Editor.open(1, 2);
        // Frames run only as the clock moves on: a resized text is laid out again on every frame,
        // and unpaused frames would keep idleFor from returning.
        ShadowChoreographer.setPaused(true);
        text = editor.templateView.textViews.get(0);
        // A synthetic tap at its centre selects the text; the asserts check that it became
        // activeTextView and that the static text edit panel is visible.
        tap(text);
        assertSame(text, editor.activeTextView);
        assertEquals(View.VISIBLE, CreateVideoStoryActivity.editTextLayout.getVisibility());
        // A condition that never becomes true makes Editor.pass use its whole limit of 300, so it
        // serves as a settle pause here and in the rest of the class.
        Editor.pass(() -> false, 300);
    }

    @Test
    public void editsTheWordsRefusesEmptyTextAndAddsAText() throws Exception {
        shot("words-0-before");
        // Saved so that the word change can be shown to keep the colour.
        int color = text.getTextColor();
        click(R.id.relative_select_edit_text);
        EditTextDialog dialog = editor.editTextDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Happy Birthday", dialog.editText.getText().toString());

        // Blank words are refused: the dialog stays and the text keeps its words.
        dialog.editText.setText("   ");
        dialog.doneButton.performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Enter text", ShadowToast.getTextOfLatestToast());
        assertEquals("Happy Birthday", text.getText());

        dialog.editText.setText("Many Happy Returns");
        dialog.doneButton.performClick();
        assertFalse(dialog.isShowing());
        // Reads the inner TextView rather than the sticker's stored words; the next three asserts
        // check that the bold span, colour and font survive the edit.
        assertEquals("Many Happy Returns", text.textView.getText().toString());
        assertTrue(hasStyle(Typeface.BOLD));
        assertEquals(color, text.getTextColor());
        assertEquals("DejaVuSerif.ttf", text.getFont());
        Editor.pass(() -> false, 300);
        shot("words-1-edited");

        // A double tap on the text opens the dialog too, with its new words.
        doubleTap(text);
        assertTrue(dialog.isShowing());
        assertEquals("Many Happy Returns", dialog.editText.getText().toString());
        // Closed here so that the latest dialog after Add text is the new one.
        dialog.cancelButton.performClick();

        // Add text: empty words are refused, then the words become a new text on the story.
        click(R.id.addText);
        // The Add text dialog is not a field of the editor, so it is taken as the latest shown
        // dialog, and its views are found by id.
        Dialog add = ShadowDialog.getLatestDialog();
        EditText words = add.findViewById(R.id.edtEdit);
        Button done = add.findViewById(R.id.actionDone);
        done.performClick();
        assertTrue(add.isShowing());
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        words.setText("See you soon");
        done.performClick();
        assertFalse(add.isShowing());
        // Counts only children with exactly these words, so a duplicate sticker would fail the
        // check below, and the original text must keep its own words.
        int added = 0;
        for (int i = 0; i < editor.templateView.getChildCount(); i++) {
            View child = editor.templateView.getChildAt(i);
            if (child instanceof TextStickerView && "See you soon".equals(((TextStickerView) child).getText())) {
                added++;
            }
        }
        assertEquals(1, added);
        assertEquals("Many Happy Returns", text.getText());
        // The preview plays again; pausing it shows every text.
        click(R.id.actionPlayPause);
        Editor.pass(() -> false, 300);
        shot("words-2-added");
    }

    @Test
    public void downloadsAFontOnFirstUseThenAppliesIt() throws Exception {
        // DejaVuSans.ttf is not on the device yet: the template's download of it is undone.
        File sans = new File(StoragePaths.appDir + ".font", "DejaVuSans.ttf");
        // delete() returns false when the file is absent, so this also proves the template had
        // fetched the font.
        assertTrue(sans.delete());
        // Kept to prove later, by identity, that a different Typeface object is set.
        Typeface serif = text.textView.getTypeface();
        open(R.id.relative_select_font);
        shot("font-0-before");
        FontAdapter fonts = (FontAdapter) editor.chooseRecycler.getAdapter();
        assertSame(editor.fontAdapter, fonts);
        assertEquals("DejaVuSerif.ttf", fonts.title);
        // The row is looked up by its index in MainActivity.fontNames, so the adapter is expected
        // to list fonts in that order.
        int row = MainActivity.fontNames.indexOf("DejaVuSans.ttf");
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must be on screen after the settle pause in open().
        FontAdapter.FontViewHolder holder = (FontAdapter.FontViewHolder) editor.chooseRecycler.findViewHolderForAdapterPosition(row);
        assertEquals(View.VISIBLE, holder.downloadIcon.getVisibility());

        // A font not downloaded yet can't be chosen; its download icon fetches it.
        holder.itemView.performClick();
        assertEquals("DejaVuSerif.ttf", text.getFont());
        holder.downloadIcon.performClick();
        // Waits up to 20000 for a non-empty file and the adapter's ready flag; the assert fails if
        // the download does not finish.
        assertTrue(Editor.pass(() -> sans.length() > 0 && fonts.ready, 20000));
        Editor.pass(() -> false, 300);
        // Looked up again because rebinding after the download may give the row a different
        // holder.
        holder = (FontAdapter.FontViewHolder) editor.chooseRecycler.findViewHolderForAdapterPosition(row);
        assertEquals(View.GONE, holder.downloadIcon.getVisibility());

        holder.itemView.performClick();
        assertEquals("DejaVuSans.ttf", text.getFont());
        assertEquals("DejaVuSans.ttf", fonts.title);
        assertNotSame(serif, text.textView.getTypeface());
        assertEquals("Happy Birthday", text.textView.getText().toString());
        assertTrue(hasStyle(Typeface.BOLD));
        Editor.pass(() -> false, 300);
        shot("font-1-sans");
    }

    @Test
    public void changesSizeAndColour() throws Exception {
        int color = text.getTextColor();
        open(R.id.relative_select_text_size);
        shot("size-0-before");
        assertEquals(View.VISIBLE, editor.fontSizeSeekBar.getVisibility());
        // Progress 4 maps to size 14, which fontSizeText shows as "14 pt".
        editor.fontSizeSeekBar.setProgress(4);
        assertEquals(14f, text.getTextSize(), 0f);
        assertEquals("14 pt", editor.fontSizeText.getText().toString());
        Editor.pass(() -> false, 300);
        // 14 sp on this xhdpi screen.
        assertEquals(28f, text.textView.getTextSize(), 0.5f);
        assertEquals(color, text.getTextColor());
        shot("size-1-small");

        open(R.id.relative_select_color);
        RecyclerView palette = editor.chooseRecycler;
        assertSame(editor.colorAdapter, palette.getAdapter());
        // Palette position 0 is the wheel row, so colour entries are shifted by one: row 4 gives
        // color_text[3].
        int red = editor.getResources().getIntArray(R.array.color_text)[3];
        palette.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(red, text.getTextColor());
        assertEquals(red, text.textView.getCurrentTextColor());
        // A colour change keeps the size.
        assertEquals(14f, text.getTextSize(), 0f);
        Editor.pass(() -> false, 300);
        shot("colour-1-palette");

        // The first row opens the colour wheel; OK gives the text the colour tapped on it.
        palette.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Taps near the top middle of the wheel; the next assert makes sure the wheel gave a
        // colour other than the red already set.
        int picked = pickOnWheel(0.5f, 0.02f);
        assertNotEquals(red, picked);
        assertEquals(picked, text.getTextColor());
        assertEquals(picked, text.textView.getCurrentTextColor());
        shot("colour-2-wheel");
    }

    @Test
    public void stylesAlignsAndNudges() throws Exception {
        // Smaller, so that the alignment shows.
        open(R.id.relative_select_text_size);
        // Progress 4 gives size 14, as in the size test.
        editor.fontSizeSeekBar.setProgress(4);
        open(R.id.relative_select_fontStyle);
        shot("style-0-before");
        // The template made this text bold: Bold turns it off; the styles exclude each other.
        assertTrue(hasStyle(Typeface.BOLD));
        click(R.id.btnBoldFont);
        assertFalse(hasStyle(Typeface.BOLD));
        click(R.id.btnItalicFont);
        assertTrue(hasStyle(Typeface.ITALIC));
        click(R.id.btnUnderlineFont);
        // Underline drops italic as well, keeping the styles exclusive.
        assertFalse(hasStyle(Typeface.ITALIC));
        CharSequence shown = text.textView.getText();
        // Exactly one underline span, on unchanged words.
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), UnderlineSpan.class).length);
        assertEquals("Happy Birthday", shown.toString());

        click(R.id.btnLeftFont);
        // RELATIVE_HORIZONTAL_GRAVITY_MASK keeps the relative bit, so START and END match only
        // when the gravity was set as relative; CENTER_HORIZONTAL below has no relative form and
        // uses the plain mask.
        assertEquals(Gravity.START, text.textView.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        click(R.id.btnRightFont);
        assertEquals(Gravity.END, text.textView.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        Editor.pass(() -> false, 300);
        shot("style-1-underlined-right");
        click(R.id.btnCenterFont);
        assertEquals(Gravity.CENTER_HORIZONTAL, text.textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        open(R.id.relative_control);
        assertEquals(View.VISIBLE, editor.fontControlLayout.getVisibility());
        float x = text.getX();
        float y = text.getY();
        // Twenty steps right and up, then one back each way, give a net 19 steps; the expected 38
        // px means 2 px per step, with up lowering y.
        for (int i = 0; i < 20; i++) {
            click(R.id.btnRight);
            click(R.id.btnUp);
        }
        click(R.id.btnLeft);
        click(R.id.btnDown);
        assertEquals(x + 38, text.getX(), 0f);
        assertEquals(y - 38, text.getY(), 0f);
        // Same CharSequence object: nudging does not rebuild the styled text.
        assertSame(shown, text.textView.getText());
        Editor.pass(() -> false, 300);
        shot("style-2-nudged");
    }

    @Test
    public void setsTheBackground() throws Exception {
        open(R.id.relative_text_bg);
        shot("bg-0-before");
        assertEquals(View.VISIBLE, editor.textBackgroundLayout.getVisibility());
        int color = text.getTextColor();

        // A pattern from the list.
        editor.textBgRecycler.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.lay).performClick();
        assertEquals("text_bg_3", text.bgDrawable);
        assertNotNull(((BitmapDrawable) text.bgImage.getDrawable()).getBitmap());
        Editor.pass(() -> false, 300);
        // The adapter's selection is checked only after the settle pause.
        assertEquals(3, ((TextBgAdapter) editor.textBgRecycler.getAdapter()).selectedPosition);
        shot("bg-1-pattern");

        // Half opacity.
        editor.bgOpacitySeekBar.setProgress(128);
        assertEquals(128, text.bgAlpha);
        assertEquals(128 / 255f, text.bgImage.getAlpha(), 0.001f);

        // A colour from the line picker replaces the pattern, at the same opacity.
        LineColorPicker line = editor.textBgColorPicker;
        // Assuming equal segments, x = width × 7.5 / n lands in the middle of segment 7 of n, so
        // hex 7 is expected.
        tapAt(line, line.getWidth() * 7.5f / editor.textColorHexes.length, line.getHeight() / 2f);
        assertEquals(Color.parseColor(editor.textColorHexes[7]), text.bgColor);
        assertEquals(text.bgColor, ((ColorDrawable) text.bgImage.getBackground()).getColor());
        // The drawable stays a BitmapDrawable, but its bitmap is cleared, while the opacity stays
        // at 128.
        assertNull(((BitmapDrawable) text.bgImage.getDrawable()).getBitmap());
        assertEquals(128, text.bgAlpha);
        Editor.pass(() -> false, 300);
        shot("bg-2-line-colour");

        // More colours: the colour wheel.
        click(R.id.imgTextBgMoreColor);
        // Taps near the right edge, halfway down the wheel.
        int picked = pickOnWheel(0.98f, 0.5f);
        assertEquals(picked, text.bgColor);
        shot("bg-3-wheel");

        // An own picture, picked in the gallery and cropped to the text's shape.
        File photo = new File(editor.getCacheDir(), "stripes.png");
        // 300 × 200 image: yellow everywhere, then blue clipped to the lower half, giving two
        // stripes.
        Bitmap stripes = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stripes);
        canvas.drawColor(Color.YELLOW);
        canvas.clipRect(0, 100, 300, 200);
        canvas.drawColor(Color.BLUE);
        // try-with-resources closes the stream, so the PNG is complete before the picker result is
        // sent.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.imgCustomBgForText);
        // getNextStartedActivity takes the intent the editor started, which must target
        // ImagePickerActivity.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<MediaItem> photos = new ArrayList<>();
        photos.add(new MediaItem(photo.getPath()));
        // Sends back RESULT_OK with the photo list under "ImagePickerImages"; the editor reacts by
        // starting the crop screen.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", photos));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals("TextBG", crop.getStringExtra("IMAGE_FOR"));
        // The crop activity is built from that intent and saved; the result reaches the text
        // through the static DensityUtil.textBgBitmap, which is compared by identity below.
        Robolectric.buildActivity(CropActivity.class, crop).setup().get().findViewById(R.id.actionSave).performClick();
        assertSame(DensityUtil.textBgBitmap, ((BitmapDrawable) text.bgImage.getDrawable()).getBitmap());
        // The picture clears the colour to 0 but keeps the opacity and the text colour.
        assertEquals(0, text.bgColor);
        assertEquals(128, text.bgAlpha);
        assertEquals(color, text.getTextColor());
        Editor.pass(() -> false, 300);
        shot("bg-4-own-picture");
    }

    /**
     * A missing id fails with a NullPointerException.
     */
    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    /** Opens a panel and lets it lay out. */
    private void open(int id) throws InterruptedException {
        click(id);
        Editor.pass(() -> false, 300);
    }

    /**
     * True only for a StyleSpan with exactly this style, so a BOLD_ITALIC span does not count as
     * BOLD; text without spans has no style.
     */
    private boolean hasStyle(int style) {
        CharSequence shown = text.textView.getText();
        if (shown instanceof Spanned) {
            for (StyleSpan span : ((Spanned) shown).getSpans(0, shown.length(), StyleSpan.class)) {
                if (span.getStyle() == style) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the open colour wheel at a point given as fractions of its size and presses OK. */
    private int pickOnWheel(float x, float y) throws InterruptedException {
        // The wheel must be the latest shown dialog; the settle pause lets it lay out so that the
        // picker has a size.
        AlertDialog wheel = (AlertDialog) ShadowDialog.getLatestDialog();
        Editor.pass(() -> false, 300);
        // Searches the dialog's decor view for the first ColorPickerView.
        ColorPickerView picker = find(wheel.getWindow().getDecorView(), ColorPickerView.class);
        tapAt(picker, picker.getWidth() * x, picker.getHeight() * y);
        // Read before OK, while the picker still shows the tapped colour.
        int picked = picker.getSelectedColor();
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 2000 for the dialog to close.
        Editor.pass(() -> !wheel.isShowing(), 2000);
        Editor.pass(() -> false, 300);
        return picked;
    }

    /**
     * Depth-first pre-order search that returns the first match, the root included, or null when
     * none is found; the loop condition skips children of non-ViewGroup views.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * DOWN and UP share one down time, with the UP event 20 later; coordinates are local to the
     * view, and the events go straight to it without passing through the window.
     */
    private static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void doubleTap(View view) {
        tap(view);
        // Runs the main looper for 100 ms between taps, keeping the gap short enough for the two
        // taps to count as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(view);
    }

    /** Draws the screen and the story (which panels may cover) into target/text-tools/NAME*.png. */
    private void shot(String name) throws Exception {
        Editor.draw(editor.getWindow().getDecorView(), "text-tools", name);
        // A second image of templateView alone shows the story where panels cover it.
        Editor.draw(editor.templateView, "text-tools", name + "-story");
    }
}
