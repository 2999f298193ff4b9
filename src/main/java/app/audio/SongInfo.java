package app.audio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Title and artist of a song file, as the device's media index knows them. A file the index does
 * not know keeps its file name (without extension) as title and an empty artist.
 */
public class SongInfo {

    public String title;
    public String artist = "";

    public SongInfo(Context context, String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Drops the extension only when the dot is not the first character: "song.mp3" gives
        // "song", ".mp3" stays whole.
        title = dot > 0 ? name.substring(0, dot) : name;
        // The file is matched by its full path in DATA. ContentResolver.query can return null,
        // which is handled below.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(0);
                // The index names a missing artist "<unknown>".
                if (cursor.getString(1) != null && !MediaStore.UNKNOWN_STRING.equals(cursor.getString(1))) {
                    artist = cursor.getString(1);
                }
            }
            // Closed only when a cursor was returned.
            cursor.close();
        }
    }
}
