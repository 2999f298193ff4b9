/*
 * Opens travel template 8 over a prepared device: a media index provider, public folders inside
 * external storage, and one photo of a known colour. Each test then drives one of the editor's
 * pickers. The editor is paused with leave() while another screen runs, that screen's result is
 * handed to it with receiveResult, and it is resumed with back(). The picker, crop, sticker and
 * music screens are built for real from the intents the editor starts, except in two spots where
 * the result intent is written by hand. Each result is checked by the colour at the centre of the
 * drawable that ends up shown, and some tests save a screenshot at the end.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;
import com.zallevik.photo.video.storymaker.view.TemplateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.audio.Mp3TestFiles;
import app.editor.state.DensityUtil;
import app.sticker.text.StickerImageView;
import app.util.StoragePaths;
import storyapp.picker.images.model.MediaItem;
import stubs.media.MediaIndexProvider;
import testutil.Editor;

/**
 * The editor's pickers on a loaded travel template: a double-tapped image replaced through the
 * gallery or the camera and the crop screen, the background replaced, a sticker and a song added,
 * and a cancelled pick. The other screens run as the app starts them (or answer as their own
 * tests show) and their results come back to the editor, which is paused meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorMediaTest {

    /**
     * Solid fills that differ from the template's own pictures, so a centre pixel tells which
     * source reached a view.
     */
    private static final int PICKED = Color.rgb(156, 39, 176);
    private static final int SHOT = Color.rgb(255, 152, 0);

    private File photo;
    private CreateVideoStoryActivity editor;
    private TemplateView template;

    @Before
    public void openTemplateWithAPhotoOnTheDevice() throws Exception {
        // Registers a provider under the MediaStore authority, so the gallery's queries get an
        // answer.
        Robolectric.setupContentProvider(MediaIndexProvider.class, MediaStore.AUTHORITY);
        // As on a device, the public folders lie inside the external storage that the app's
        // FileProvider shares; the provider keeps the roots it first saw in a static cache.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // An empty map makes FileProvider read its roots again under this test's storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        photo = new File(pictures, "beach.png");
        // The gallery photo is 300 by 400 (portrait) while the camera shot is 400 by 300
        // (landscape), so the crop works from either shape.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICKED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As in a fresh process: a failed template download (another test) leaves this flag set
        // for good, and the editor would then keep playing while paused.
        CreateVideoStoryActivity.keepsPlaying = false;
        // Template 8 with 3 images, the same one the load test checks.
        editor = Editor.open(8, 3);
        template = editor.templateView;
        // The template's own images finish loading.
        Editor.pass(() -> false, 500);
    }

    @Test
    public void doubleTappedImageIsReplacedThroughGalleryAndCrop() throws Exception {
        StickerImageView image = template.imageViews.get(0);
        // A double tap on an image sticker opens the chooser with its gallery and camera choices.
        doubleTap(image);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(R.id.layoutGallery).performClick();

        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 100 is the request code the editor uses for the gallery pick of an image sticker.
        assertEquals(100, pick.requestCode);
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker answers as its own test shows: the tapped photo under "ImagePickerImages".
        // (Run for real over an editor paused by a double tap, the looper never idles: every
        // paused text sticker lays itself out again on each pass.)
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(photo.getAbsolutePath()));
        // The editor is paused before the result arrives, as it would be under the picker on a
        // device.
        leave();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", picked));
        back();
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals("image", crop.getStringExtra("IMAGE_FOR"));
        // The crop ratio comes from the editor's static image ratio fields, which hold the ratio
        // of the tapped sticker.
        assertEquals(CreateVideoStoryActivity.imageRatioWidth + ":" + CreateVideoStoryActivity.imageRatioHeight,
                crop.getStringExtra("RATIO"));
        Bitmap cropped = cropAndSave(crop, PICKED);

        // Saving an "image" crop leaves its result in DensityUtil.imageBitmap, which is the bitmap
        // the editor uses.
        assertSame(cropped, DensityUtil.imageBitmap);
        // The cropped bitmap keeps the sticker's width-to-height ratio within 0.02.
        assertEquals((float) image.getWidth() / image.getHeight(), (float) cropped.getWidth() / cropped.getHeight(), 0.02f);
        // The new picture is applied after the resume, so this waits up to 10 s for the centre
        // colour to appear.
        assertTrue(Editor.pass(() -> shows(image.imageView.getDrawable(), PICKED), 10000));
        shot("image");
    }

    @Test
    public void cameraPhotoReplacesTheImageAfterCrop() throws Exception {
        // Registers an activity in the package manager that answers ACTION_IMAGE_CAPTURE in the
        // default category, so a camera exists for the editor's intent.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(camera, capture);
        StickerImageView image = template.imageViews.get(2);
        doubleTap(image);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutCamera).performClick();

        IntentForResult shoot = shadowOf(editor).getNextStartedActivityForResult();
        // 101 is the editor's request code for the camera.
        assertEquals(101, shoot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri belongs to the app's own FileProvider, so the write below lands in a file
        // the editor can read back.
        assertEquals("com.zallevik.photo.video.storymaker.provider", output.getAuthority());
        leave();
        // The camera app writes its photo where the editor asked.
        Bitmap taken = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        taken.eraseColor(SHOT);
        // Acts as the camera app by writing a PNG through the content resolver to the Uri the
        // editor supplied.
        try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            taken.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, because the editor finds the photo at the output Uri.
        shadowOf(editor).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        back();
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals("image", crop.getStringExtra("IMAGE_FOR"));
        cropAndSave(crop, SHOT);

        assertTrue(Editor.pass(() -> shows(image.imageView.getDrawable(), SHOT), 10000));
    }

    @Test
    public void backgroundIsReplacedCroppedAtNineBySixteen() throws Exception {
        // The template's own picture (a plain teal) is in the frames that Save captures.
        assertEquals(Color.rgb(0, 150, 134), frameCorner());
        // 200 is the request code for the background pick, which also goes through the gallery
        // picker.
        editor.findViewById(R.id.imgAddBg).performClick();

        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        Intent crop = returnPick(pick);
        assertEquals("background", crop.getStringExtra("IMAGE_FOR"));
        assertEquals("9:16", crop.getStringExtra("RATIO"));
        Bitmap cropped = cropAndSave(crop, PICKED);

        assertEquals(9f / 16f, (float) cropped.getWidth() / cropped.getHeight(), 0.01f);
        Drawable background = CreateVideoStoryActivity.mainImageView.getDrawable();
        assertSame(cropped, ((BitmapDrawable) background).getBitmap());
        assertTrue(shows(background, PICKED));
        // The frame's corner now shows the picked colour, so a saved video would carry the new
        // background.
        assertEquals(PICKED, frameCorner());
        shot("background");
    }

    @Test
    public void chosenStickerIsAddedAsANewImage() throws Exception {
        // Counting children first lets the test find the sticker appended after the template's own
        // views.
        int before = template.getChildCount();
        editor.findViewById(R.id.addSticker).performClick();

        IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(500, open.requestCode);
        // Builds the real sticker screen from the editor's intent. Its result code and intent are
        // then forwarded to the editor.
        AddStickerActivity screen = Robolectric.buildActivity(AddStickerActivity.class, open.intent).setup().get();
        RecyclerView categories = screen.findViewById(R.id.rcvStickerCategory);
        // Waits until at least two category items are loaded, which shows the sticker data has
        // arrived before a sticker is tapped.
        assertTrue(Editor.pass(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() >= 2, 10000));
        tap(screen.findViewById(R.id.rcvSticker), 0);
        // The chosen sticker's path comes back under "newImage"; it is relative to
        // StoragePaths.serverUrl, as the fetch below shows.
        String sticker = shadowOf(screen).getResultIntent().getStringExtra("newImage");
        leave();
        shadowOf(editor).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        back();

        assertEquals(before + 1, template.getChildCount());
        StickerImageView added = (StickerImageView) template.getChildAt(before);
        assertEquals(sticker, added.imageUrl);
        Bitmap served;
        // Fetches the same file from the server so the expected centre colour comes from the
        // served image, not from a constant.
        try (InputStream in = new URL(StoragePaths.serverUrl + sticker).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        int colour = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
        assertTrue(Editor.pass(() -> shows(added.imageView.getDrawable(), colour), 10000));
        shot("sticker");
    }

    @Test
    public void chosenSongPlaysWithThePreview() throws Exception {
        File song = Mp3TestFiles.make(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Waves.mp3"), 3, 440);
        // ShadowMediaPlayer plays only sources it has media info for; this one is 3000 ms long
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        editor.findViewById(R.id.addMusic).performClick();

        IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(600, open.requestCode);
        leave();
        AddMusicActivity list = Robolectric.buildActivity(AddMusicActivity.class, open.intent).setup().get();
        Editor.pass(() -> false, 200);
        ((RecyclerView) list.findViewById(R.id.rcvMusic)).getChildAt(0).findViewById(R.id.btnSelect).performClick();
        IntentForResult cut = shadowOf(list).getNextStartedActivityForResult();
        MusicCutterActivity cutter = Robolectric.buildActivity(MusicCutterActivity.class, cut.intent).setup().get();
        // Waits until the cutter has its player and has drawn, before its add button is pressed.
        assertTrue(Editor.pass(() -> cutter.needsRedraw && cutter.mediaPlayer != null, 10000));
        cutter.findViewById(R.id.item_add).performClick();
        assertTrue(Editor.pass(cutter::isFinishing, 10000));
        // The cutter's result goes to the music list, and the list's own result then goes to the
        // editor.
        shadowOf(list).receiveResult(cut.intent, shadowOf(cutter).getResultCode(), shadowOf(cutter).getResultIntent());
        Intent chosen = shadowOf(list).getResultIntent();
        String clip = chosen.getStringExtra("musicPath");
        // The cut clip is a new Uri, so it needs its own media info before the editor prepares it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor, Uri.parse(clip)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(editor).receiveResult(open.intent, shadowOf(list).getResultCode(), chosen);
        back();

        assertTrue(Editor.pass(() -> CreateVideoStoryActivity.mediaPlayer.isPlaying(), 6000));
        assertEquals(DataSource.toDataSource(editor, Uri.parse(clip)), shadowOf(CreateVideoStoryActivity.mediaPlayer).getDataSource());
        // The song loops, so it keeps playing for as long as the preview runs.
        assertTrue(CreateVideoStoryActivity.mediaPlayer.isLooping());
        assertTrue(CreateVideoStoryActivity.isPlaying);
        // Leaving pauses song and preview; back in the editor, play restarts both.
        leave();
        // Pausing the editor stops the song as well.
        assertFalse(CreateVideoStoryActivity.mediaPlayer.isPlaying());
        back();
        // Coming back does not restart the song; only the play button does.
        assertFalse(CreateVideoStoryActivity.mediaPlayer.isPlaying());
        editor.findViewById(R.id.actionPlayPause).performClick();
        assertTrue(CreateVideoStoryActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void cancelledPickLeavesTheStoryAsItWas() throws Exception {
        StickerImageView image = template.imageViews.get(0);
        Drawable shown = image.imageView.getDrawable();
        Drawable background = CreateVideoStoryActivity.mainImageView.getDrawable();
        int children = template.getChildCount();
        doubleTap(image);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutGallery).performClick();

        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The picker was started for a result and also appears among the plain started activities,
        // so taking it from both lists leaves them empty for the check below.
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // Back on the picker: it finishes with RESULT_CANCELED and no data.
        leave();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        back();

        // No crop screen is started after a cancelled pick.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertSame(shown, image.imageView.getDrawable());
        assertSame(background, CreateVideoStoryActivity.mainImageView.getDrawable());
        assertEquals(children, template.getChildCount());
    }

    /** Runs the gallery picker on the editor's intent: the album, then the photo; gives the crop intent. */
    private Intent returnPick(IntentForResult pick) throws Exception {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        // The editor is paused before the picker does anything, as it would be while the picker is
        // on top.
        leave();
        RecyclerView grid = picker.findViewById(R.id.pickerGrid);
        assertTrue(Editor.pass(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0, 5000));
        // The first tap on position 0 opens the first album and the second picks its first photo.
        // The grid keeps the same id in both steps.
        tap(grid, 0);
        tap(grid, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        back();
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    /** Runs the crop screen on the editor's intent and saves its starting frame. */
    private Bitmap cropAndSave(Intent intent, int colour) throws Exception {
        leave();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Saves the starting frame without any drag. The crop screen must finish, which hands its
        // bitmap back.
        crop.findViewById(R.id.actionSave).performClick();
        assertTrue(crop.isFinishing());
        back();
        // The "IMAGE_FOR" extra decides where the crop is stored: DensityUtil.imageBitmap for
        // "image", and backgroundBitmap otherwise.
        Bitmap cropped = "image".equals(intent.getStringExtra("IMAGE_FOR")) ? DensityUtil.imageBitmap : DensityUtil.backgroundBitmap;
        assertEquals(colour, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
        return cropped;
    }

    /** The editor goes under another screen, and comes back. */
    private void leave() {
        // Calls the pause and resume callbacks directly on the editor, without building a new
        // activity lifecycle.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
    }

    private void back() {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
    }

    private static boolean shows(Drawable drawable, int colour) {
        // Any drawable that is not a BitmapDrawable counts as not showing the colour, so a wait
        // keeps polling.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == colour;
    }

    /** Two taps in the middle, 100 ms apart on the looper's clock, as the gesture detector counts them. */
    private static void doubleTap(View view) {
        // The centre is computed in the view's own coordinates, because events are sent straight
        // to the view.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
            // Moves the looper's clock 100 ms between taps, so both taps fall inside the
            // double-tap window and no single tap is handled on its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void tap(RecyclerView list, int position) throws Exception {
        // Gives the list 200 ms to fill.
        Editor.pass(() -> false, 200);
        // The list is measured and laid out at 720 by 1280 px, so the holder at the position
        // exists before it is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * A frame's corner, drawn as the export captures it (the story box alone), with the preview
     * paused meanwhile (a paused editor's looper never idles, so it plays on after).
     */
    private int frameCorner() {
        View play = editor.findViewById(R.id.actionPlayPause);
        boolean playing = CreateVideoStoryActivity.isPlaying;
        if (playing) {
            play.performClick();
        }
        // Only the story box is drawn, at its own viewWidth by viewHeight, so the pixel read comes
        // from the story and not from the toolbars.
        Bitmap frame = Bitmap.createBitmap(template.viewWidth, template.viewHeight, Bitmap.Config.ARGB_8888);
        template.draw(new Canvas(frame));
        if (playing) {
            play.performClick();
        }
        // A pixel near the top-left corner, where the template's stickers do not cover the
        // background in either check of the background test.
        return frame.getPixel(4, 4);
    }

    /** The editor's screen as a PNG under target/editor-media/. */
    private void shot(String name) throws Exception {
        // Paused first: with animations ended at once, the preview's white outro covers the story.
        if (CreateVideoStoryActivity.isPlaying) {
            editor.findViewById(R.id.actionPlayPause).performClick();
        }
        // Saves the whole window's drawing as a PNG named after the test step.
        Editor.draw(editor.getWindow().getDecorView(), "editor-media", name);
    }
}
