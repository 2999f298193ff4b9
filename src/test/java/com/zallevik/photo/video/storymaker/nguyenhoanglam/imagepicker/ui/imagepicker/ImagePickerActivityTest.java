/*
 * Tests ImagePickerActivity over PNG files written into the public folders. A MediaIndexProvider
 * is registered under MediaStore's authority so that the picker's queries find those files. Each
 * test writes images with chosen modification times, launches the picker with an editor-like
 * config, waits until loading ends, and taps grid cells. Single mode opens on albums and returns
 * the first tapped image. Multiple mode shows every image in one grid, caps the selection at
 * maxCount and returns only on Done, in the order the images were tapped.
 */
package com.zallevik.photo.video.storymaker.nguyenhoanglam.imagepicker.ui.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevik.photo.video.storymaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import storyapp.picker.images.model.ImageFolder;
import storyapp.picker.images.model.MediaItem;
import storyapp.picker.images.ui.builder.ImagePickerBuilder;
import stubs.media.MediaIndexProvider;

/** The gallery picker over images put in the device's public folders, set up as the editor does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest {

    @Before
    public void registerMediaIndex() {
        // Registered before launch so the picker's MediaStore queries resolve to this provider.
        Robolectric.setupContentProvider(MediaIndexProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void singleModeReturnsTheTappedImageFromItsAlbum() throws IOException {
        // The modification times set the grid order, newest first: newer (2,000,000 ms) lands at
        // position 0 and older (1,000,000 ms) at position 1.
        File older = putImage(Environment.DIRECTORY_PICTURES, "older.png", 1_000_000L);
        File newer = putImage(Environment.DIRECTORY_PICTURES, "newer.png", 2_000_000L);
        ImagePickerActivity picker = launch(false, 0);

        RecyclerView grid = picker.findViewById(R.id.pickerGrid);
        assertEquals("Albums", ((TextView) picker.findViewById(R.id.pickerTitle)).getText().toString());
        // An album cell shows its folder name with the image count in brackets.
        assertEquals("Pictures (2)", ((TextView) cell(grid, 0).findViewById(R.id.pickerFolderName)).getText().toString());
        // Opening the album replaces the album list with that album's two images.
        cell(grid, 0).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 holds older; in single mode one tap returns at once, with no Done step.
        cell(grid, 1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<MediaItem> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ImagePickerImages");
        assertEquals(1, picked.size());
        assertEquals(older.getAbsolutePath(), picked.get(0).path);
        assertTrue(picker.isFinishing());
        // An image that was not picked is left on disk.
        assertTrue(newer.exists());
    }

    @Test
    public void multipleModeReturnsTheSelectionUpToTheMaxCount() throws IOException {
        File first = putImage(Environment.DIRECTORY_DCIM, "a.png", 3_000_000L);
        File second = putImage(Environment.DIRECTORY_PICTURES, "b.png", 2_000_000L);
        // c.png is the oldest, so it sits at position 2, after a.png (0) and b.png (1).
        putImage(Environment.DIRECTORY_DOWNLOADS, "c.png", 1_000_000L);
        ImagePickerActivity picker = launch(true, 2);

        RecyclerView grid = picker.findViewById(R.id.pickerGrid);
        assertEquals("Galleries", ((TextView) picker.findViewById(R.id.pickerTitle)).getText().toString());
        // The flat grid merges DCIM, Pictures and Downloads into one list of three.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Taps b.png first, then a.png; the third tap on c.png would exceed the max of 2.
        cell(grid, 1).performClick();
        cell(grid, 0).performClick();
        cell(grid, 2).performClick();
        // The over-limit tap is refused with the configured limit message.
        assertEquals("You have reached selection limit", ShadowToast.getTextOfLatestToast());
        // a.png was tapped second, so its badge shows 2.
        assertEquals("2", ((TextView) cell(grid, 0).findViewById(R.id.pickerSelection)).getText().toString());
        // Nothing is returned before Done, so the result is still cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        TextView done = picker.findViewById(R.id.pickerDone);
        assertEquals("Done", done.getText().toString());
        done.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<MediaItem> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ImagePickerImages");
        assertEquals(2, picked.size());
        // The result follows tap order (b then a), not grid order (a then b).
        assertEquals(second.getAbsolutePath(), picked.get(0).path);
        assertEquals(first.getAbsolutePath(), picked.get(1).path);
    }

    @Test
    public void noImagesShowsTheEmptyState() {
        // No images are written, so the query finds nothing.
        ImagePickerActivity picker = launch(true, 3);

        TextView empty = picker.findViewById(R.id.pickerEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No images on this device", empty.getText().toString());
        // The grid stays attached but holds no items.
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.pickerGrid)).getAdapter().getItemCount());
    }

    /**
     * Writes a 16x16 blue PNG into the named public folder and sets its last-modified time, which
     * drives the picker's sort.
     */
    private static File putImage(String folder, String name, long modified) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        // mkdirs returns false when the folder already exists, so its result is not checked.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Multiple mode gets the album view off and a flat grid, the rest as the editor's openImagePicker. */
    private static ImagePickerActivity launch(boolean multiple, int maxCount) {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerBuilder builder = new ImagePickerBuilder(editor);
        builder.config.toolbarColor = "#ffffff";
        builder.config.backgroundColor = "#ffffff";
        builder.config.setMultipleMode(multiple);
        builder.config.setFolderMode(!multiple);
        builder.config.setFolderTitle("Albums");
        builder.config.setImageTitle("Galleries");
        builder.config.setDoneTitle("Done");
        builder.config.setLimitMessage("You have reached selection limit");
        builder.config.setMaxCount(maxCount);
        builder.config.setImageFolder(new ImageFolder("ImagePicker", false));
        builder.config.requestCode = 100;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class);
        intent.putExtra("ImagePickerConfig", builder.config);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        // Loading may post its results later, so the main looper is idled again and again until
        // the progress view hides or five seconds of wall time pass.
        long deadline = System.currentTimeMillis() + 5000;
        while (picker.findViewById(R.id.pickerProgress).getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more 100 ms so the RecyclerView lays out the loaded items before any cell is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return picker;
    }

    /** The grid cell at position, laid out again after taps changed the grid. */
    private static View cell(RecyclerView grid, int position) {
        // Without this idle the view holder for a new position may not exist yet, and the lookup
        // returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
