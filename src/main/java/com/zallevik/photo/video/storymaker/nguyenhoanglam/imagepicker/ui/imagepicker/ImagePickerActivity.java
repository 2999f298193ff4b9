/*
 * Loads image paths and album names on a background thread, then, on the UI thread, fills the flat
 * list of images and the albums map. showFolders and showImages swap the grid's adapter between
 * FolderAdapter and ImageAdapter and record the open album in openFolder, which back uses to
 * return to the album list. selectedImages starts from the config and is shared by the selection
 * badges, the done button and onImageClick, with images matched by path. The camera button starts
 * CameraActivity and passes its result straight back.
 */
package com.zallevik.photo.video.storymaker.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.nguyenhoanglam.imagepicker.ui.camera.CameraActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import storyapp.picker.images.model.ImagePickerConfig;
import storyapp.picker.images.model.MediaItem;

/**
 * Lists the device's images from its media index (MediaStore) in a grid, grouped into albums first
 * when the config asks for folder mode. In single mode a tap returns that image; in multiple mode
 * taps select up to the config's max count and the done button returns the selection. The picked
 * images go back under "ImagePickerImages" with RESULT_OK; with no images an empty-state text shows.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Request code for CameraActivity, checked in onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE = 2000;

    private ImagePickerConfig config;
    /**
     * Every image the query found, newest first.
     */
    private final ArrayList<MediaItem> images = new ArrayList<>();
    /**
     * Insertion order keeps albums in the order first seen, so the album with the newest image
     * comes first, and each list stays newest first.
     */
    private final LinkedHashMap<String, ArrayList<MediaItem>> folders = new LinkedHashMap<>();
    /**
     * Kept in the order of selection, which gives each image its badge number.
     */
    private ArrayList<MediaItem> selectedImages;
    // The album whose images are shown in folder mode; null while the album list shows.
    private String openFolder;

    private RecyclerView grid;
    private TextView titleView, doneButton, emptyView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getIntent().getParcelableExtra("ImagePickerConfig");
        setContentView(R.layout.activity_image_picker);
        grid = findViewById(R.id.pickerGrid);
        titleView = findViewById(R.id.pickerTitle);
        doneButton = findViewById(R.id.pickerDone);
        emptyView = findViewById(R.id.pickerEmpty);
        progressBar = findViewById(R.id.pickerProgress);
        TextView backButton = findViewById(R.id.pickerBack);
        TextView cameraButton = findViewById(R.id.pickerCamera);
        // A copy, so changes to the selection don't touch the config's list.
        selectedImages = new ArrayList<>(config.getSelectedImages());

        if (config.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Color.parseColor throws IllegalArgumentException on a string it can't parse, so each
        // colour in the config must be in a form such as #RRGGBB.
        getWindow().setStatusBarColor(Color.parseColor(config.statusBarColor));
        findViewById(R.id.pickerRoot).setBackgroundColor(Color.parseColor(config.backgroundColor));
        findViewById(R.id.pickerToolbar).setBackgroundColor(Color.parseColor(config.toolbarColor));
        int textColor = Color.parseColor(config.toolbarTextColor);
        titleView.setTextColor(textColor);
        doneButton.setTextColor(textColor);
        cameraButton.setTextColor(textColor);
        backButton.setTextColor(Color.parseColor(config.toolbarIconColor));
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(config.progressBarColor)));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so inside an album it returns to the album list
                // instead of closing.
                onBackPressed();
            }
        });
        doneButton.setText(config.getDoneTitle());
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With alwaysShowDone this can return an empty selection.
                returnImages(selectedImages);
            }
        });
        cameraButton.setVisibility(config.isShowCamera() ? View.VISIBLE : View.GONE);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImagePickerActivity.this, CameraActivity.class);
                intent.putExtra("ImagePickerConfig", config);
                // The result comes back through onActivityResult.
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        });
        titleView.setText(config.isFolderMode() ? config.getFolderTitle() : config.getImageTitle());
        // Run before loading so images picked earlier show the button at once.
        updateDoneButton();
        loadImages();
    }

    /**
     * Reads the media index off the main thread, newest first, then shows the albums or the images.
     */
    private void loadImages() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MediaItem> found = new ArrayList<>();
                final ArrayList<String> buckets = new ArrayList<>();
                // Column 0 is the file path and column 1 the album name, sorted by date added,
                // newest first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor leaves both lists empty, and the empty text shows.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        found.add(new MediaItem(cursor.getString(0)));
                        buckets.add(cursor.getString(1));
                    }
                    cursor.close();
                }
                // The background thread fills only its own lists; the fields and views are changed
                // here on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < found.size(); i++) {
                            images.add(found.get(i));
                            if (!folders.containsKey(buckets.get(i))) {
                                folders.put(buckets.get(i), new ArrayList<MediaItem>());
                            }
                            folders.get(buckets.get(i)).add(found.get(i));
                        }
                        progressBar.setVisibility(View.GONE);
                        // Based on all images, also in folder mode.
                        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                        if (config.isFolderMode()) {
                            showFolders();
                        } else {
                            showImages(null);
                        }
                    }
                });
            }
        }).start();
    }

    private void showFolders() {
        openFolder = null;
        titleView.setText(config.getFolderTitle());
        // Two columns for albums and three for images, matching the spanCount that inflateCell
        // gets for square cells.
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        grid.setAdapter(new FolderAdapter(new ArrayList<>(folders.keySet())));
    }

    private void showImages(String folder) {
        openFolder = folder;
        titleView.setText(folder != null ? folder : config.getImageTitle());
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        // An album name shows only that album's images; null shows them all.
        grid.setAdapter(new ImageAdapter(folder != null ? folders.get(folder) : images));
    }

    private void updateDoneButton() {
        // Done appears only in multiple mode, and there either always, with alwaysShowDone, or
        // once something is selected.
        boolean show = config.isMultipleMode() && (config.isAlwaysShowDone() || !selectedImages.isEmpty());
        doneButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Matches by path rather than by object, so images picked earlier match freshly loaded ones;
     * -1 means not selected.
     */
    private int selectedIndex(MediaItem item) {
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).path.equals(item.path)) {
                return i;
            }
        }
        return -1;
    }

    private void onImageClick(MediaItem item) {
        // In single mode one tap returns that image at once.
        if (!config.isMultipleMode()) {
            ArrayList<MediaItem> picked = new ArrayList<>();
            picked.add(item);
            returnImages(picked);
            return;
        }
        int index = selectedIndex(item);
        // A tap on a selected image deselects it; with the selection at the max count, e.g. 3 of
        // 3, a new tap only shows the limit message.
        if (index >= 0) {
            selectedImages.remove(index);
        } else if (selectedImages.size() >= config.getMaxCount()) {
            Toast.makeText(this, config.getLimitMessage(), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedImages.add(item);
        }
        // Selection numbers of the other images may shift.
        grid.getAdapter().notifyDataSetChanged();
        updateDoneButton();
    }

    private void returnImages(ArrayList<MediaItem> picked) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("ImagePickerImages", picked);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo taken from here is returned as the pick.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            // CameraActivity's intent already carries the photo under the same key, so it is
            // passed on unchanged.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With an album open, back shows the album list; otherwise the activity closes without a
        // result set, so the caller gets RESULT_CANCELED.
        if (config.isFolderMode() && openFolder != null) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }

    /** Square cells, spanCount to a row. */
    private View inflateCell(ViewGroup parent, int layout, int spanCount) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Square cells from the screen width, e.g. 1080 px over 3 columns gives 360 px tall.
        view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / spanCount;
        return view;
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

        private final ArrayList<MediaItem> items;

        ImageAdapter(ArrayList<MediaItem> items) {
            this.items = items;
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView selection;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.pickerImage);
                selection = view.findViewById(R.id.pickerSelection);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Three, matching the image grid's column count.
            return new Holder(inflateCell(parent, R.layout.item_picker_image, 3));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final MediaItem item = items.get(position);
            Glide.with(ImagePickerActivity.this).load(item.path).centerCrop().into(holder.image);
            // The badge shows the 1-based place in the selection, e.g. index 0 shows 1, and is
            // hidden when the image isn't selected.
            int index = selectedIndex(item);
            holder.selection.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            holder.selection.setText(String.valueOf(index + 1));
            // Set on every bind because holders are reused for other images.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {

        private final ArrayList<String> names;

        FolderAdapter(ArrayList<String> names) {
            this.names = names;
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView cover;
            final TextView name;

            Holder(View view) {
                super(view);
                cover = view.findViewById(R.id.pickerFolderImage);
                name = view.findViewById(R.id.pickerFolderName);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(inflateCell(parent, R.layout.item_picker_folder, 2));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final String folder = names.get(position);
            ArrayList<MediaItem> folderImages = folders.get(folder);
            // The cover is the album's first image, its newest; each album list gets an image as
            // soon as it is created, so none is empty.
            Glide.with(ImagePickerActivity.this).load(folderImages.get(0).path).centerCrop().into(holder.cover);
            // E.g. an album of 42 images shows its name followed by (42).
            holder.name.setText(folder + " (" + folderImages.size() + ")");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImages(folder);
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }
}
