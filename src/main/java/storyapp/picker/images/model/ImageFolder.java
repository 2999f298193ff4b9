package storyapp.picker.images.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the camera screen saves its photos: a folder name under the public Pictures folder, or a
 * full directory path when isFullPath is set.
 */
public class ImageFolder implements Parcelable {

    /**
     * This is a folder name under the public Pictures folder, or a whole directory path when
     * isFullPath is set.
     */
    public final String path;
    public final boolean isFullPath;

    public ImageFolder(String path, boolean isFullPath) {
        this.path = path;
        this.isFullPath = isFullPath;
    }

    /**
     * Fields must be read in the order writeToParcel writes them, with isFullPath as one byte
     * where any nonzero value counts as true.
     */
    protected ImageFolder(Parcel in) {
        path = in.readString();
        isFullPath = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (isFullPath ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageFolder> CREATOR = new Creator<ImageFolder>() {
        @Override
        public ImageFolder createFromParcel(Parcel in) {
            return new ImageFolder(in);
        }

        @Override
        public ImageFolder[] newArray(int size) {
            return new ImageFolder[size];
        }
    };
}
