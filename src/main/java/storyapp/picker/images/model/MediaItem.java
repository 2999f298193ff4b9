package storyapp.picker.images.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image on the device, by its file path; the picker and the camera screen return these.
 */
public class MediaItem implements Parcelable {

    /**
     * The picker compares images by this path, so two items with the same path count as the same
     * image.
     */
    public String path;

    public MediaItem(String path) {
        this.path = path;
    }

    /**
     * The path is the only field, read back as the single string that writeToParcel writes.
     */
    protected MediaItem(Parcel in) {
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
