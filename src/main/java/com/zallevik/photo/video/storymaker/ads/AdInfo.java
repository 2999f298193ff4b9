/*
 * Gson data model for the top-level app record: app name, package name, an "icons" string and a
 * list of ADType entries. Each ADType in turn holds its own ADUnitId list, so parsing this one
 * class yields the whole app-to-type-to-unit tree. Fields are public, with direct getters and
 * setters and no checks.
 */
package com.zallevik.photo.video.storymaker.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdInfo {
    @Expose
    @SerializedName("app_name")
    public String appName;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    @Expose
    @SerializedName("created_by")
    public Object createdBy;
    @Expose
    @SerializedName("deleted_at")
    public Object deletedAt;
    @Expose
    @SerializedName("deleted_by")
    public Object deletedBy;
    @Expose
    @SerializedName("icons")
    public String icons;
    /**
     * Boxed Integer, so a missing "id" gives null rather than 0.
     */
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("package_name")
    public String packageName;
    /**
     * Null when "types" is absent from the JSON. setTypes keeps the given list reference, so later
     * changes to that list show through getTypes.
     */
    @Expose
    @SerializedName("types")
    public List<ADType> types = null;
    @Expose
    @SerializedName("updated_at")
    public String updatedAt;
    @Expose
    @SerializedName("updated_by")
    public Object updatedBy;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Object getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Object createdBy) {
        this.createdBy = createdBy;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(Object deletedBy) {
        this.deletedBy = deletedBy;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<ADType> getTypes() {
        return types;
    }

    public void setTypes(List<ADType> types) {
        this.types = types;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
    }
}
