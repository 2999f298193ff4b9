/*
 * Each query rebuilds the index from a fresh folder walk, so nothing persists between queries: the
 * _id of a file is its position in path order and shifts when a file is added or removed, unlike
 * MediaStore, whose ids stay fixed. Artist and album are always unknown and the title is the file
 * name without its extension, where MediaStore reads them from the file's tags.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the audio part of the device's media index (Android's MediaStore provider,
 * authority "media"), which Robolectric lacks. On each query it indexes the audio files under the
 * public Music and Download folders of the external storage and answers MediaStore.Audio.Media
 * queries (content://media/VOLUME/audio/media) with the columns _id, _data, _display_name, title,
 * artist, album, duration (ms), mime_type, _size, is_music, date_added. Selections "column = ?"
 * (joined by AND) are understood, no sort order (rows come by path). Durations: MP3 frames are
 * counted, other files ask MediaMetadataRetriever. Other URIs get null (no answer).
 * MediaIndexProvider, the one registered for MediaStore.AUTHORITY, hands audio queries to it.
 */
public class AudioMediaProvider extends ContentProvider {

    private static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DATE_ADDED
    };
    private static final String[][] MIME_TYPES = {
            {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"wav", "audio/x-wav"},
            {"ogg", "audio/ogg"}, {"flac", "audio/flac"}, {"amr", "audio/amr"}
    };
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An item URI that ends in an id also passes this check and gets every row, where
        // MediaStore returns only the row with that id.
        if (uri.getPath() == null || !uri.getPath().contains("/audio/media")) {
            return null;
        }
        if (sortOrder != null) {
            throw new IllegalArgumentException("The media stand-in takes no sort order: " + sortOrder);
        }
        List<String> wanted = Arrays.asList(projection != null ? projection : COLUMNS);
        List<String> known = Arrays.asList(COLUMNS);
        for (String column : wanted) {
            if (!known.contains(column)) {
                throw new IllegalArgumentException("The media stand-in has no column " + column);
            }
        }
        List<String> filterColumns = new ArrayList<>();
        if (selection != null && !selection.trim().isEmpty()) {
            for (String part : selection.split("(?i)\\s+AND\\s+")) {
                Matcher m = EQUALS.matcher(part);
                if (!m.matches() || !known.contains(m.group(1))) {
                    throw new IllegalArgumentException("The media stand-in understands only \"column = ?\": " + selection);
                }
                filterColumns.add(m.group(1));
            }
        }

        MatrixCursor cursor = new MatrixCursor(wanted.toArray(new String[0]));
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), files);
        files.sort((a, b) -> a.getPath().compareTo(b.getPath()));
        for (int i = 0; i < files.size(); i++) {
            Object[] row = describe(i + 1, files.get(i));
            boolean matches = true;
            for (int f = 0; f < filterColumns.size(); f++) {
                Object value = row[known.indexOf(filterColumns.get(f))];
                matches &= String.valueOf(value).equals(selectionArgs[f]);
            }
            if (matches) {
                Object[] out = new Object[wanted.size()];
                for (int c = 0; c < out.length; c++) {
                    out[c] = row[known.indexOf(wanted.get(c))];
                }
                cursor.addRow(out);
            }
        }
        return cursor;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (mimeType(child) != null) {
                files.add(child);
            }
        }
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        for (String[] type : MIME_TYPES) {
            if (name.endsWith("." + type[0])) {
                return type[1];
            }
        }
        return null;
    }

    private static Object[] describe(long id, File file) {
        String name = file.getName();
        String title = name.substring(0, name.lastIndexOf('.'));
        return new Object[]{
                id, file.getAbsolutePath(), name, title, MediaStore.UNKNOWN_STRING, MediaStore.UNKNOWN_STRING,
                durationMs(file), mimeType(file), file.length(), 1, file.lastModified() / 1000
        };
    }

    private static long durationMs(File file) {
        if (file.getName().toLowerCase(Locale.US).endsWith(".mp3")) {
            try {
                return mp3DurationMs(file);
            } catch (IOException e) {
                return 0;
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /** Sums the samples of the MPEG audio frames: 1152 (576 for MPEG-2/2.5 layer III, 384 layer I) each. */
    private static long mp3DurationMs(File file) throws IOException {
        byte[] d = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(d);
        }
        int[][] rates = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};
        int[] v1 = {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448, // layer I
                0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384,         // layer II
                0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};         // layer III
        int[] v2 = {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256,
                0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160,
                0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int pos = 0;
        if (d.length >= 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            pos = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f));
        }
        long samples = 0;
        int sampleRate = 0;
        while (pos + 4 <= d.length) {
            int version = (d[pos + 1] >> 3) & 3;
            int layer = 4 - ((d[pos + 1] >> 1) & 3);
            int bitrateIndex = (d[pos + 2] >> 4) & 0x0f;
            int rateIndex = (d[pos + 2] >> 2) & 3;
            if ((d[pos] & 0xff) != 0xff || (d[pos + 1] & 0xe0) != 0xe0 || version == 1 || layer == 4
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            int bitrate = (version == 3 ? v1 : v2)[(layer - 1) * 15 + bitrateIndex] * 1000;
            sampleRate = rates[version][rateIndex];
            int padding = (d[pos + 2] >> 1) & 1;
            int perFrame = layer == 1 ? 384 : (layer == 3 && version != 3 ? 576 : 1152);
            samples += perFrame;
            pos += layer == 1 ? (12 * bitrate / sampleRate + padding) * 4 : perFrame / 8 * bitrate / sampleRate + padding;
        }
        return sampleRate == 0 ? 0 : samples * 1000 / sampleRate;
    }

    @Override
    public String getType(Uri uri) {
        // Returned for every URI, item URIs included, where MediaStore answers those with
        // vnd.android.cursor.item/audio.
        return "vnd.android.cursor.dir/audio";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }
}
