/*
 * Holds one template list entry parsed from JSON: a file, a thumbnail, a ratio string, an image
 * count and an id, with plain getters and setters over the public fields.
 */
package com.zallevik.photo.video.storymaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemTemplate {
    /**
     * countImage and id are primitive int, so a missing key leaves 0, which can't be told apart
     * from an explicit 0 in the JSON.
     */
    @Expose
    @SerializedName("count_image")
    public int countImage;

    @Expose
    @SerializedName("file")
    public String file;

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("ratio")
    public String ratio;

    @Expose
    @SerializedName("thumb")
    public String thumb;

    public int getCountImage() {
        return this.countImage;
    }

    public String getFile() {
        return this.file;
    }

    public int getId() {
        return this.id;
    }

    public String getRatio() {
        return this.ratio;
    }

    public String getThumb() {
        return this.thumb;
    }

    public void setCountImage(int countImage) {
        this.countImage = countImage;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
