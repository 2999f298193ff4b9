/*
 * Holds one parsed template: a background string, two Integer totals, and the list of ViewModel
 * elements that make up its content, each parsed by ViewModel's own field rules.
 */
package com.zallevik.photo.video.storymaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TemplateModel {
    @Expose
    @SerializedName("background")
    public String background;
    /**
     * Boxed Integer, like totalTime, so either one is null when its key is absent.
     */
    @Expose
    @SerializedName("total_position")
    public Integer totalPosition;
    @Expose
    @SerializedName("total_time")
    public Integer totalTime;
    /**
     * Starts null and stays null if the JSON has no "view" array, so check getView's result before
     * iterating. getView returns this same list, so changes to it alter the model.
     */
    @Expose
    @SerializedName("view")
    public ArrayList<ViewModel> view = null;

    public String getBackground() {
        return this.background;
    }

    public Integer getTotalPosition() {
        return this.totalPosition;
    }

    public Integer getTotalTime() {
        return this.totalTime;
    }

    public ArrayList<ViewModel> getView() {
        return this.view;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setTotalPosition(Integer totalPosition) {
        this.totalPosition = totalPosition;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public void setView(ArrayList<ViewModel> view) {
        this.view = view;
    }
}
