/*
 * Describes one element of a template read from JSON: its placement, text styling, image and
 * timing values, plus one runtime-only reference to an Android View. The JSON-bound fields are
 * plain data with getters and setters. viewControl is transient and carries no @Expose, so Gson
 * never fills it, and it is null on every freshly parsed instance until it is assigned.
 */
package com.zallevik.photo.video.storymaker.model;

import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewModel {
    /**
     * Primitive int, as are order, position, rotation, start_delay, text_size, textalignment,
     * textstyle and time. A missing key leaves 0, and Gson rejects a JSON number with a fraction
     * such as 1.5 for these fields, which fails the whole parse, while 1.0 is accepted as 1.
     */
    @Expose
    @SerializedName("editable")
    public int editable;
    @Expose
    @SerializedName("font")
    public String font;
    /**
     * Geometry is held as double, so fractional values such as 120.5 keep their precision. The
     * units are whatever the JSON supplies, with no scaling here.
     */
    @Expose
    @SerializedName("height")
    public double height;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("left")
    public double left;
    /**
     * Both spacing values are float, so a JSON number is narrowed to single precision when read:
     * 0.1 is stored as the nearest float.
     */
    @Expose
    @SerializedName("letterspacing")
    public float letterspacing;
    @Expose
    @SerializedName("linespacing")
    public float linespacing;
    @Expose
    @SerializedName("order")
    public int order;
    @Expose
    @SerializedName("position")
    public int position;
    @Expose
    @SerializedName("rotation")
    public int rotation;
    @Expose
    @SerializedName("slide")
    public String slide;
    @Expose
    @SerializedName("start_delay")
    public int startDelay;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("text_size")
    public int textSize;
    @Expose
    @SerializedName("textalignment")
    public int textalignment;
    @Expose
    @SerializedName("textcolor")
    public String textcolor;
    @Expose
    @SerializedName("textstyle")
    public int textstyle;
    @Expose
    @SerializedName("time")
    public int time;
    @Expose
    @SerializedName("top")
    public double top;
    /**
     * Stored as a free string with no check against a fixed set, so any value the JSON holds is
     * kept.
     */
    @Expose
    @SerializedName("type")
    public String type;
    /**
     * Transient, so Gson neither reads nor writes this field. It holds whatever View is passed to
     * setViewControl and keeps that View reachable for as long as this model is referenced.
     */
    public transient View viewControl;
    @Expose
    @SerializedName("width")
    public double width;

    public int getEditable() {
        return this.editable;
    }

    public String getFont() {
        return this.font;
    }

    public double getHeight() {
        return this.height;
    }

    public String getImage() {
        return this.image;
    }

    public double getLeft() {
        return this.left;
    }

    public float getLetterspacing() {
        return this.letterspacing;
    }

    public float getLinespacing() {
        return this.linespacing;
    }

    public int getOrder() {
        return this.order;
    }

    public int getPosition() {
        return this.position;
    }

    public int getRotation() {
        return this.rotation;
    }

    public String getSlide() {
        return this.slide;
    }

    public int getStartDelay() {
        return this.startDelay;
    }

    public String getText() {
        return this.text;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public int getTextalignment() {
        return this.textalignment;
    }

    public String getTextcolor() {
        return this.textcolor;
    }

    public int getTextstyle() {
        return this.textstyle;
    }

    public int getTime() {
        return this.time;
    }

    public double getTop() {
        return this.top;
    }

    public String getType() {
        return this.type;
    }

    public View getViewControl() {
        return this.viewControl;
    }

    public double getWidth() {
        return this.width;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public void setLetterspacing(float letterspacing) {
        this.letterspacing = letterspacing;
    }

    public void setLinespacing(float linespacing) {
        this.linespacing = linespacing;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSlide(String slide) {
        this.slide = slide;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextalignment(int textalignment) {
        this.textalignment = textalignment;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public void setTextstyle(int textstyle) {
        this.textstyle = textstyle;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Passing null detaches the current View. The field is public, so it can also be assigned
     * directly without this setter.
     */
    public void setViewControl(View viewControl) {
        this.viewControl = viewControl;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}
