/*
 * Sets up both lists empty at first, then fills them when the server answers. The category
 * response's JSON becomes the horizontal category list. Each category choice refills the shared
 * stickers list in place and refreshes the four-column grid that already holds that list. The
 * spinner view is handed to AppConfig together with the request.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.model.StickerDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.listeners.StickerCancelListener;
import app.network.AppConfig;
import app.story.adapter.StickerAdapter;
import app.story.adapter.StickerCategoryAdapter;

/**
 * Sticker picker opened by the editor for result. Sticker categories come from the server; the
 * chosen category's stickers are <folder>/1.png .. <folder>/<total_image>.png under the server's
 * base URL. A tapped sticker goes back as "newImage" with RESULT_OK; the close button returns
 * RESULT_CANCELED.
 */
public class AddStickerActivity extends AppCompatActivity implements StickerCategoryAdapter.StickerCategoryListener, StickerAdapter.StickerListener {

    public RecyclerView categoryRecycler;
    public RecyclerView stickerRecycler;
    public SpinKitView spinKitView;
    public StickerAdapter stickerAdapter;
    /**
     * This is the list the grid adapter holds. It is cleared and refilled, never replaced, so
     * notifyDataSetChanged shows the new entries.
     */
    public ArrayList<String> stickers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sticker);
        categoryRecycler = findViewById(R.id.rcvStickerCategory);
        stickerRecycler = findViewById(R.id.rcvSticker);
        spinKitView = findViewById(R.id.spinKitSticker);
        findViewById(R.id.actionClose).setOnClickListener(new StickerCancelListener(this));

        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        stickerAdapter = new StickerAdapter(this, stickers, this);
        stickerRecycler.setAdapter(stickerAdapter);

        // Until onSuccess picks a category, the grid shows nothing.
        AppConfig.sendRequest(this, spinKitView, 1, AppConfig.serverDomain, "api/v1/stickercategory", null, new StickerCategoryCallback());
    }

    public class StickerCategoryCallback extends AppConfig.ResultCallback {

        @Override
        public void onSuccess(String data, String from) {
            // The body must be a JSON array of categories; Gson throws on another shape, and
            // Arrays.asList gives a fixed-size list.
            List<StickerDataModel> categories = Arrays.asList(new Gson().fromJson(data, StickerDataModel[].class));
            categoryRecycler.setAdapter(new StickerCategoryAdapter(AddStickerActivity.this, 0, categories, AddStickerActivity.this));
            // The first category starts highlighted, so its stickers are shown at once.
            if (!categories.isEmpty()) {
                // Passes a null container, since no row view is involved in this first pick.
                onCategorySelected(categories.get(0).getFolder(), categories.get(0).getTotalImage(), 0, null);
            }
        }

        @Override
        public void onFailure(String message, String from) {
            // AppConfig has already shown the error dialog.
        }
    }

    @Override
    public void onCategorySelected(String folder, String totalImage, int position, ConstraintLayout container) {
        stickers.clear();
        // total_image arrives as text: a non-number throws NumberFormatException, and 0 or less
        // leaves the grid empty. Example: folder "a" with "3" gives a/1.png, a/2.png and a/3.png.
        int total = Integer.parseInt(totalImage);
        for (int i = 1; i <= total; i++) {
            stickers.add(folder + "/" + i + ".png");
        }
        stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStickerSelected(String path) {
        // The path goes back relative; the base URL is not added here.
        setResult(RESULT_OK, new Intent().putExtra("newImage", path));
        finish();
    }
}
