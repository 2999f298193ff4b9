/*
 * Holds the settings for the image picker and camera screens, starting from the defaults below
 * until callers change them. It is Parcelable so it can travel in an Intent extra. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, since a Parcel has
 * no field names. Setters change this instance in place, and a copy made by parceling is separate.
 */
package storyapp.picker.images.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Settings for the image picker and camera screens, passed to them under the extra
 * "ImagePickerConfig": colours as "#RRGGBB" strings, titles, single or multiple selection with a
 * limit, folder view, camera-only capture and the folder the camera saves into.
 */
public class ImagePickerConfig implements Parcelable {

    /**
     * These colour fields have no setters, so callers assign them directly; each is a plain string
     * and is never checked here.
     */
    public String toolbarColor = "#212121";
    public String statusBarColor = "#000000";
    public String toolbarTextColor = "#FFFFFF";
    public String toolbarIconColor = "#FFFFFF";
    public String progressBarColor = "#4CAF50";
    public String backgroundColor = "#424242";
    /**
     * Defaults to 0. It is public with a getter but no setter, so callers write the field
     * directly.
     */
    public int requestCode;

    private boolean cameraOnly;
    private boolean multipleMode;
    private boolean folderMode;
    private boolean showCamera;
    private String folderTitle = "Albums";
    private String imageTitle = "Images";
    private String doneTitle = "Done";
    private String limitMessage = "Selection limit reached";
    /**
     * With Integer.MAX_VALUE as the default, selection has no practical limit until setMaxCount is
     * called.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * By default photos go to a folder named "Camera" under Pictures, because isFullPath is false.
     */
    private ImageFolder imageFolder = new ImageFolder("Camera", false);
    /**
     * Starts empty, not null. After a round trip through a Parcel, createTypedArrayList builds a
     * new list, and a null list comes back as null.
     */
    private ArrayList<MediaItem> selectedImages = new ArrayList<>();
    private boolean alwaysShowDone;
    private boolean keepScreenOn;

    public ImagePickerConfig() {
    }

    /**
     * Restores a config in the same field order writeToParcel uses. Each boolean takes one byte,
     * and any nonzero byte reads as true.
     */
    protected ImagePickerConfig(Parcel in) {
        toolbarColor = in.readString();
        statusBarColor = in.readString();
        toolbarTextColor = in.readString();
        toolbarIconColor = in.readString();
        progressBarColor = in.readString();
        backgroundColor = in.readString();
        requestCode = in.readInt();
        cameraOnly = in.readByte() != 0;
        multipleMode = in.readByte() != 0;
        folderMode = in.readByte() != 0;
        showCamera = in.readByte() != 0;
        folderTitle = in.readString();
        imageTitle = in.readString();
        doneTitle = in.readString();
        limitMessage = in.readString();
        maxCount = in.readInt();
        // The ImageFolder class loader lets the nested Parcelable be found. A null imageFolder
        // written by writeParcelable is read back as null.
        imageFolder = in.readParcelable(ImageFolder.class.getClassLoader());
        selectedImages = in.createTypedArrayList(MediaItem.CREATOR);
        alwaysShowDone = in.readByte() != 0;
        keepScreenOn = in.readByte() != 0;
    }

    /**
     * A new field must be written and read at the same position here and in the Parcel
     * constructor. Otherwise every later field reads the wrong bytes, for example maxCount reading
     * a string's data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toolbarColor);
        dest.writeString(statusBarColor);
        dest.writeString(toolbarTextColor);
        dest.writeString(toolbarIconColor);
        dest.writeString(progressBarColor);
        dest.writeString(backgroundColor);
        dest.writeInt(requestCode);
        dest.writeByte((byte) (cameraOnly ? 1 : 0));
        dest.writeByte((byte) (multipleMode ? 1 : 0));
        dest.writeByte((byte) (folderMode ? 1 : 0));
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeString(folderTitle);
        dest.writeString(imageTitle);
        dest.writeString(doneTitle);
        dest.writeString(limitMessage);
        dest.writeInt(maxCount);
        // Passes the caller's flags on to the nested ImageFolder.
        dest.writeParcelable(imageFolder, flags);
        // Writes each MediaItem through its own writeToParcel, which is the form
        // createTypedArrayList(MediaItem.CREATOR) expects when reading.
        dest.writeTypedList(selectedImages);
        dest.writeByte((byte) (alwaysShowDone ? 1 : 0));
        dest.writeByte((byte) (keepScreenOn ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android uses this creator to rebuild the config from Intent extras; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<ImagePickerConfig> CREATOR = new Creator<ImagePickerConfig>() {
        @Override
        public ImagePickerConfig createFromParcel(Parcel in) {
            return new ImagePickerConfig(in);
        }

        @Override
        public ImagePickerConfig[] newArray(int size) {
            return new ImagePickerConfig[size];
        }
    };

    public boolean isCameraOnly() {
        return cameraOnly;
    }

    public void setCameraOnly(boolean cameraOnly) {
        this.cameraOnly = cameraOnly;
    }

    public boolean isMultipleMode() {
        return multipleMode;
    }

    public void setMultipleMode(boolean multipleMode) {
        this.multipleMode = multipleMode;
    }

    public boolean isFolderMode() {
        return folderMode;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public String getFolderTitle() {
        return folderTitle;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getDoneTitle() {
        return doneTitle;
    }

    public void setDoneTitle(String doneTitle) {
        this.doneTitle = doneTitle;
    }

    public String getLimitMessage() {
        return limitMessage;
    }

    public void setLimitMessage(String limitMessage) {
        this.limitMessage = limitMessage;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public ImageFolder getImageFolder() {
        return imageFolder;
    }

    public void setImageFolder(ImageFolder imageFolder) {
        this.imageFolder = imageFolder;
    }

    /**
     * Returns the held list itself rather than a copy, so adding to it changes this config.
     */
    public ArrayList<MediaItem> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Replaces the list reference; a null list is parceled and restored as null.
     */
    public void setSelectedImages(ArrayList<MediaItem> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public boolean isAlwaysShowDone() {
        return alwaysShowDone;
    }

    public void setAlwaysShowDone(boolean alwaysShowDone) {
        this.alwaysShowDone = alwaysShowDone;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    /**
     * There is only a getter here; requestCode is set through the public field.
     */
    public int getRequestCode() {
        return requestCode;
    }
}
