package com.zallevik.photo.video.storymaker.model;

import c.g.f.d0.a_2;
import c.g.f.d0.c_2;

/**
 * Template entry whose int fields default to 0 when unset, so 0 cannot be told apart from a
 * missing value.
 */
public class ItemTemplate {
    @a_2
    @c_2("count_image")
    public int countImage;

    @a_2
    @c_2("file")
    public String file;

    @a_2
    @c_2("id")
    public int id;

    /**
     * The ratio stays a string; callers parse it themselves.
     */
    @a_2
    @c_2("ratio")
    public String ratio;

    @a_2
    @c_2("thumb")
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
