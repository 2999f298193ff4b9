/*
 * Fetches the full template list from the server and shows it in a two-column grid, with optional
 * full-row ad placeholders, then opens the story editor for the template the user picks. onCreate
 * sends the request, and TemplateListListener.onSuccess builds the mixed list, the adapter and the
 * span lookup from the response. A tap stores the template in selectedTemplate and, when online,
 * shows an interstitial. Its dismissal loads the next interstitial and calls openCreateVideo,
 * which reads selectedTemplate to fill the intent extras.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.gson.Gson;
import app.network.AppConfig;
import app.story.adapter.TemplateAdapter;
import app.template.callback.TemplateSelectListener;

import app.ads.AdManager;
import app.util.AppUtils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.model.ItemTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllTemplatesActivity extends AppCompatActivity {
    public RecyclerView templateRecycler;
    public ItemTemplate selectedTemplate;
    public List<ItemTemplate> templates;
    public SpinKitView progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_templates);
        templateRecycler = findViewById(R.id.rcTemplate);
        progressBar = findViewById(R.id.progress_template);
        // The listener matches on this exact endpoint string, so the path here and the one checked
        // in onSuccess must stay identical.
        AppConfig.sendRequest(this, progressBar, 1, AppConfig.serverDomain, "api/v1/alltemplate", null, new TemplateListListener());
    }

    public class TemplateListListener extends AppConfig.ResultCallback {
        @Override
        public void onSuccess(String result, String methodName) {
            if (methodName.equals("api/v1/alltemplate")) {
                templates = Arrays.asList(new Gson().fromJson(result, ItemTemplate[].class));

                ArrayList<Object> mixedList = new ArrayList<>();
                for (int i = 0; i < templates.size(); i++) {
                    // A placeholder goes before every fourth template except the first, and only
                    // when the native setting is "Google". For example, 9 templates get
                    // placeholders before indexes 4 and 8, giving 11 items; any other setting
                    // leaves only templates.
                    if (i % 4 == 0 && i != 0) {
                        switch (SetAdData.SHOW_NATIVE_ALL_TEMPLATE) {
                            case "Google":
                                // placeholder item for a native ad
                                mixedList.add(new Object());
                                break;
                            default:
                                break;
                        }
                    }
                    mixedList.add(templates.get(i));
                }

                ViewCompat.setNestedScrollingEnabled(templateRecycler, false);
                TemplateAdapter templateAdapter = new TemplateAdapter(AllTemplatesActivity.this, mixedList, templateClickListener);
                GridLayoutManager manager = new GridLayoutManager(AllTemplatesActivity.this, 2);
                // The grid has 2 spans, so returning 2 stretches an item across the row and 1
                // fills half of it. Positions index into mixedList, not templates, because the
                // adapter holds the mixed list.
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // view types 1 and 2 take the full row
                        switch (templateAdapter.getItemViewType(position)) {
                            case 1:
                            case 2:
                                return 2;
                            default:
                                return 1;
                        }
                    }
                });
                templateRecycler.setLayoutManager(manager);
                templateRecycler.setAdapter(templateAdapter);
            }
        }

        /**
         * A failed request leaves the recycler without an adapter or layout manager.
         */
        @Override
        public void onFailure(String result, String methodName) {
        }
    }

    /**
     * selectedTemplate is stored before the ad shows because openCreateVideo reads the field
     * rather than the argument, once the ad is dismissed.
     */
    public TemplateSelectListener templateClickListener = new TemplateSelectListener() {
        @Override
        public void onTemplateSelected(ItemTemplate template) {
            selectedTemplate = template;
            if (AppUtils.getInstance().isNetworkAvailable(AllTemplatesActivity.this)) {
                AdManager.showInterstitial(AllTemplatesActivity.this, SetAdData.SHOW_INTER_CREATE_STORY_ACTIVITY, new AdManager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // A fresh interstitial is loaded before navigating so a later tap has one
                        // ready; the three unit ids come from SetAdData.
                        AdManager.loadInterstitialAd(AllTemplatesActivity.this, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, "");
                        openCreateVideo();
                    }
                });
            } else AppUtils.showNoInternetDialog(AllTemplatesActivity.this);
        }
    };

    /**
     * The extras go out under the keys "id", "count_image_template" and "Ratio", including the
     * capital R. Whatever reads them must use the same spelling.
     */
    public void openCreateVideo() {
        Intent intent = new Intent(AllTemplatesActivity.this, CreateVideoStoryActivity.class);
        intent.putExtra("id", selectedTemplate.getId());
        intent.putExtra("count_image_template", selectedTemplate.getCountImage());
        intent.putExtra("Ratio", selectedTemplate.getRatio());
        startActivity(intent);
    }

}
