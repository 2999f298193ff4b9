/*
 * Gson data model for a single ad unit entry nested in an ad type's "units" array. It carries the
 * unit's string identifier from "u_id", numeric network and type ids, and audit timestamps and
 * user fields. Fields are public, and their matching getters and setters read or assign them
 * directly.
 */
package com.zallevik.photo.video.storymaker.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ADUnitId {

    /**
     * Timestamps are kept as the raw strings received; no date parsing happens here, so any format
     * check belongs to the caller.
     */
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
    @SerializedName("id")
    public Integer id;
    /**
     * Boxed Integer, so an absent "network_id" or "type_id" leaves null, and unboxing such a value
     * into an int throws NullPointerException.
     */
    @Expose
    @SerializedName("network_id")
    public Integer networkId;
    @Expose
    @SerializedName("type_id")
    public Integer typeId;
    /**
     * JSON key "u_id" maps to the field uId, whose accessors are getUId and setUId.
     */
    @Expose
    @SerializedName("u_id")
    public String uId;
    @Expose
    @SerializedName("updated_at")
    public String updatedAt;
    @Expose
    @SerializedName("updated_by")
    public Object updatedBy;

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

    public Integer getNetworkId() {
        return networkId;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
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
