/*
 * Holds one app record parsed from JSON: each public field is bound to a JSON key by
 * @SerializedName and marked @Expose, and the getters and setters just read and write those same
 * fields. Nothing is validated or derived, so a key missing from the input leaves its field null.
 */
package com.zallevik.photo.video.storymaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllApp {
    @Expose
    @SerializedName("app_id")
    public String appId;
    @Expose
    @SerializedName("app_name")
    public String appName;
    @Expose
    @SerializedName("banner_image1")
    public String bannerImage1;
    @Expose
    @SerializedName("banner_image2")
    public String bannerImage2;
    /**
     * The key is "Description" with a capital D, and keys match case-sensitively, so a lowercase
     * key in the input leaves this field null.
     */
    @Expose
    @SerializedName("Description")
    public String description;
    @Expose
    @SerializedName("icon")
    public String icon;
    /**
     * Boxed Integer, so an absent "id" stays null rather than 0, and unboxing it without a check
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("native_image")
    public String nativeImage;
    /**
     * Typed as Object, as are updateMessage and version, so Gson picks the Java type from the JSON
     * value. A string stays a String, a number such as 3 becomes the Double 3.0, and an object
     * becomes a map, so callers must check the type before casting.
     */
    @Expose
    @SerializedName("redirect_link")
    public Object redirectLink;
    @Expose
    @SerializedName("update_message")
    public Object updateMessage;
    @Expose
    @SerializedName("version")
    public Object version;

    public String getAppId() {
        return this.appId;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getBannerImage1() {
        return this.bannerImage1;
    }

    public String getBannerImage2() {
        return this.bannerImage2;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIcon() {
        return this.icon;
    }

    public Integer getId() {
        return this.id;
    }

    public String getNativeImage() {
        return this.nativeImage;
    }

    public Object getRedirectLink() {
        return this.redirectLink;
    }

    public Object getUpdateMessage() {
        return this.updateMessage;
    }

    public Object getVersion() {
        return this.version;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBannerImage1(String bannerImage1) {
        this.bannerImage1 = bannerImage1;
    }

    public void setBannerImage2(String bannerImage2) {
        this.bannerImage2 = bannerImage2;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNativeImage(String nativeImage) {
        this.nativeImage = nativeImage;
    }

    public void setRedirectLink(Object redirectLink) {
        this.redirectLink = redirectLink;
    }

    public void setUpdateMessage(Object updateMessage) {
        this.updateMessage = updateMessage;
    }

    public void setVersion(Object version) {
        this.version = version;
    }
}
