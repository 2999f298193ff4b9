package com.zallevik.photo.video.storymaker.model;

import c.g.f.d0.a_2;
import c.g.f.d0.c_2;

import java.util.ArrayList;

/**
 * Template layout with a background, timing totals and an ordered list of views.
 */
public class TemplateModel {
    @a_2
    @c_2("background")
    public String background;
    /**
     * Boxed Integer, null when unset; unboxing it unchecked throws.
     */
    @a_2
    @c_2("total_position")
    public Integer totalPosition;
    @a_2
    @c_2("total_time")
    public Integer totalTime;
    /**
     * Starts null, not empty, so callers must null-check before iterating; setView stores the
     * given list itself, not a copy.
     */
    @a_2
    @c_2("view")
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
