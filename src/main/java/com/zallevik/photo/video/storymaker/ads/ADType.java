/*
 * Gson data model for one ad type entry in a JSON response. It carries the type's name, an owning
 * app id, a show_network code and the ad unit entries found under "units", along with audit
 * timestamps and user fields. Every field is public and also has a plain getter and setter, so
 * callers may use either form. Nothing is validated or derived.
 */
package com.zallevik.photo.video.storymaker.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ADType {
    /**
     * Boxed Integer rather than int, so a missing or null "app_id" stays null instead of turning
     * into 0. The same holds for id and showNetwork.
     */
    @Expose
    @SerializedName("app_id")
    public Integer appId;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    /**
     * Typed as Object, so Gson fills it with whatever JSON value arrives, such as null, a String,
     * a Double or a map. The same applies to deletedAt, deletedBy and updatedBy.
     */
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
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("show_network")
    public Integer showNetwork;
    @Expose
    @SerializedName("type_name")
    public String typeName;
    /**
     * Starts null and stays null when the JSON has no "units" key, so callers of getUnits must
     * check for null before iterating. setUnits stores the caller's list reference itself.
     */
    @Expose
    @SerializedName("units")
    public List<ADUnitId> units = null;
    @Expose
    @SerializedName("updated_at")
    public String updatedAt;
    @Expose
    @SerializedName("updated_by")
    public Object updatedBy;

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getShowNetwork() {
        return showNetwork;
    }

    public void setShowNetwork(Integer showNetwork) {
        this.showNetwork = showNetwork;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<ADUnitId> getUnits() {
        return units;
    }

    public void setUnits(List<ADUnitId> units) {
        this.units = units;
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
