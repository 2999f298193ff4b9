/*
 * Shows the templates of one category, given by the CAT_ID and CAT_NAME extras, in a horizontal
 * list. onCreate requests api/v1/thumbdata for that category, and ThumbDataCallback parses the
 * reply into ItemTemplate objects, mixes in ad placeholders and installs the adapter. Tapping a
 * template stores it in selectedTemplate and shows an interstitial; when the ad is dismissed,
 * openCreateVideo passes that template's id, image count and ratio to CreateVideoStoryActivity.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import app.story.adapter.CategoryTemplateAdapter;
import app.template.callback.TemplateSelectListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.model.ItemTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;
import app.ads.AdManager;
import app.network.AppConfig;

public class StoryActivity extends AppCompatActivity {

    
    /**
     * A fixed-size list built by Arrays.asList over the parsed array, replaced on each successful
     * reply.
     */
    public List<ItemTemplate> templates;
    public int categoryId;
    public String categoryName;
    public CategoryTemplateAdapter templateAdapter;
    public RecyclerView rcvTemplate;
    /**
     * Set before the interstitial shows and read by openCreateVideo after the ad is dismissed, so
     * it must hold the tapped template by then.
     */
    public ItemTemplate selectedTemplate;
    public ImageView imageBack;
    public TextView templateNameText;
    public TextView txtTemplateNotFound;
    public SpinKitView spinKitView;
    
    /**
     * Without a network no ad shows and the editor does not open; with one, dismissing the ad
     * requests the next interstitial before openCreateVideo runs.
     */
    public TemplateSelectListener onStoryTemplateItemClick = new TemplateSelectListener() {
        @Override
        public void onTemplateSelected(ItemTemplate template) {
            selectedTemplate = template;
            if(AppUtils.getInstance().isNetworkAvailable(StoryActivity.this)) {
                AdManager.showInterstitial(StoryActivity.this, SetAdData.SHOW_INTER_CREATE_STORY_ACTIVITY, new AdManager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        AdManager.loadInterstitialAd(StoryActivity.this, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, "");
                        openCreateVideo();
                    }
                });
            } else {
                AppUtils.showNoInternetDialog(StoryActivity.this);
            }

        }
    };
    
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_story);
        rcvTemplate = findViewById(R.id.rcvTemplate);
        imageBack = findViewById(R.id.image_back);
        spinKitView = findViewById(R.id.progress_template);
        templateNameText = findViewById(R.id.txt_template_name);
        txtTemplateNotFound = findViewById(R.id.txtTemplateNotFound);
        // A missing CAT_ID extra gives 0, which is sent to the server as the string 0.
        categoryId = getIntent().getIntExtra("CAT_ID", 0);
        categoryName = getIntent().getStringExtra("CAT_NAME");
        templateNameText.setText(categoryName);
        // Templates are laid out horizontally, without reversing the order.
        rcvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (AppUtils.getInstance().isNetworkAvailable(this)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("category_id", String.valueOf(categoryId));
            // This endpoint string must match the one onSuccess checks, or the reply is ignored.
            AppConfig.sendRequest(this, spinKitView, 1, AppConfig.serverDomain, "api/v1/thumbdata", hashMap, new ThumbDataCallback());
        } else {
            AppUtils.showNoInternetDialog(this);
        }
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public class ThumbDataCallback extends AppConfig.ResultCallback {
        ThumbDataCallback() {
        }

        @Override
        public void onFailure(String response, String endpoint) {
        }

        @Override
        public void onSuccess(String response, String endpoint) {
            if (endpoint.equals("api/v1/thumbdata")) {
                templates = Arrays.asList(new Gson().fromJson(response, ItemTemplate[].class));
                ArrayList<Object> data = new ArrayList<>();
                if (templates.size() > 0) {
                    txtTemplateNotFound.setVisibility(View.GONE);

                    for (int i = 0; i < templates.size(); i++) {

                        // a placeholder item before every second template marks a native ad slot
                        if (i % 2 == 0 && i != 0) {
                            switch (SetAdData.SHOW_NATIVE_TEMPLATE) {
                                case "Google":
                                    data.add(new Object());
                                    break;
                            }
                        }

                        data.add(templates.get(i));
                    }
                    // The adapter receives this mixed list of ItemTemplate and plain Object
                    // entries, along with the selection listener.
                    templateAdapter = new CategoryTemplateAdapter(StoryActivity.this, data, onStoryTemplateItemClick);
                    rcvTemplate.setAdapter(templateAdapter);
                } else {
                    // An empty reply shows the not-found text and sets no adapter, so any earlier
                    // adapter stays in place.
                    txtTemplateNotFound.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The extras id, count_image_template and Ratio come from selectedTemplate, which must be
     * non-null here.
     */
    public void openCreateVideo() {
        Intent intent = new Intent(this, CreateVideoStoryActivity.class);
        intent.putExtra("id", selectedTemplate.getId());
        intent.putExtra("count_image_template", selectedTemplate.getCountImage());
        intent.putExtra("Ratio", selectedTemplate.getRatio());
        startActivity(intent);
    }

}
