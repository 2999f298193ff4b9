package app.audio;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

/**
 * An MP3 file read as its list of MPEG audio frames (byte offset and size of each), so that the
 * music cutter can play a range from its byte offset or write it out as a shorter MP3. One cutter
 * position is one frame, so seconds * getSampleRate() / getSamplesPerFrame() gives a frame number.
 */
public class SoundFile {

    /**
     * Told the fraction (0..1) of the file read so far; returning false stops the reading, and the
     * frames read until then are kept.
     */
    public interface ProgressCallback {
        boolean onProgress(double fraction);
    }

    // Bitrates in kbit/s by [MPEG-1 ? 0 : 1][layer - 1][index].
    private static final int[][][] BITRATES = {
            {
                    {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
                    {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
            },
            {
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}
            }
    };
    // Sample rates by [version bits][index]; version bits 0 = MPEG-2.5, 2 = MPEG-2, 3 = MPEG-1.
    private static final int[][] SAMPLE_RATES = {
            {11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}
    };
    /**
     * Progress is reported after each 64 KiB chunk, and reading can stop there.
     */
    private static final int READ_CHUNK = 64 * 1024;

    private final File file;
    private int sampleRate;
    private int samplesPerFrame;
    private int frameCount;
    /**
     * These start with 256 entries and double whenever they are full.
     */
    private int[] frameOffsets = new int[256];
    private int[] frameSizes = new int[256];

    private SoundFile(File file) {
        this.file = file;
    }

    /**
     * Reads the frames of an MP3 file. Returns null for a file that is not .mp3, which the cutter
     * reports as an unsupported extension.
     */
    public static SoundFile loadFile(String path, ProgressCallback progressCallback) throws IOException {
        if (!path.toLowerCase(Locale.US).endsWith(".mp3")) {
            return null;
        }
        File file = new File(path);
        // The whole file is held in memory, and its length is cast to int.
        byte[] data = new byte[(int) file.length()];
        int length = 0;
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            while (length < data.length) {
                int chunk = Math.min(READ_CHUNK, data.length - length);
                in.readFully(data, length, chunk);
                length += chunk;
                // When reading stops early, length stays below data.length and only the bytes read
                // are scanned.
                if (progressCallback != null && !progressCallback.onProgress((double) length / data.length)) {
                    break;
                }
            }
        } finally {
            in.close();
        }
        SoundFile soundFile = new SoundFile(file);
        soundFile.readFrames(data, length);
        return soundFile;
    }

    /** Samples per second. */
    public int getSampleRate() {
        return sampleRate;
    }

    /** Samples in one frame (1152 for MPEG-1 layer III). */
    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** Where the frame starts in the file; a frame past the last gives the end of the last one. */
    public int getByteOffset(int frame) {
        if (frameCount == 0) {
            return 0;
        }
        if (frame >= frameCount) {
            return frameOffsets[frameCount - 1] + frameSizes[frameCount - 1];
        }
        // A negative frame is clamped to the first frame.
        return frameOffsets[Math.max(frame, 0)];
    }

    /**
     * Writes numFrames frames from startFrame on (as far as the file goes) to outputFile. The
     * frames are copied as they are, so the result is a plain MP3 stream of that length.
     */
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int first = Math.max(startFrame, 0);
        // end is counted from the unclamped startFrame: -2 with 10 frames writes frames 0 to 7.
        int end = Math.min(startFrame + numFrames, frameCount);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            // Large enough for any frame the tables allow. The biggest is 2881 bytes: layer II at
            // 160 kbit/s and 8000 Hz.
            byte[] buffer = new byte[4096];
            for (int i = first; i < end; i++) {
                in.seek(frameOffsets[i]);
                in.readFully(buffer, 0, frameSizes[i]);
                out.write(buffer, 0, frameSizes[i]);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void readFrames(byte[] data, int length) {
        int pos = 0;
        // An ID3v2 tag at the start: 10-byte header, a "syncsafe" size (7 bits a byte), and a
        // 10-byte footer when flag 0x10 is set.
        if (length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // Size bytes 00 00 02 01 give 2 << 7 | 1 = 257, so frames are searched from byte 267.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        // A header needs 4 bytes.
        while (pos + 4 <= length) {
            int size = frameSize(data, pos);
            // A frame must fit in the file, and the first one must be followed by another (or the
            // end), so that stray 0xFF bytes are not taken for a frame.
            if (size <= 0 || pos + size > length
                    || (frameCount == 0 && pos + size + 4 <= length && frameSize(data, pos + size) <= 0)
                    || (frameCount > 0 && sampleRate(data, pos) != sampleRate)) {
                // Resynchronise one byte at a time.
                pos++;
                continue;
            }
            // Once an info frame is skipped, sampleRate is already set, so only the first valid
            // header is checked for one.
            if (frameCount == 0 && sampleRate == 0) {
                sampleRate = sampleRate(data, pos);
                samplesPerFrame = samplesPerFrame(data, pos);
                // The encoder's Xing/Info/VBRI frame holds no sound but the length of the whole
                // file, which would be wrong for a part of it: it is left out.
                if (isInfoFrame(data, pos)) {
                    pos += size;
                    continue;
                }
            }
            if (frameCount == frameOffsets.length) {
                frameOffsets = Arrays.copyOf(frameOffsets, frameCount * 2);
                frameSizes = Arrays.copyOf(frameSizes, frameCount * 2);
            }
            frameOffsets[frameCount] = pos;
            frameSizes[frameCount] = size;
            frameCount++;
            pos += size;
        }
    }

    /** The size in bytes of the frame whose 4-byte header starts at pos, or 0 for no valid header. */
    private static int frameSize(byte[] data, int pos) {
        // The 11-bit sync word: 0xFF and then the top three bits of the next byte.
        if ((data[pos] & 0xff) != 0xff || (data[pos + 1] & 0xe0) != 0xe0) {
            return 0;
        }
        int version = (data[pos + 1] >> 3) & 3;
        int layer = 4 - ((data[pos + 1] >> 1) & 3);
        int bitrateIndex = (data[pos + 2] >> 4) & 0x0f;
        int rateIndex = (data[pos + 2] >> 2) & 3;
        // Rejects the reserved version and layer, the free-format bitrate 0, the invalid index 15
        // and the reserved sample-rate index.
        if (version == 1 || layer == 4 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        // Both tables are indexed only after the checks above, so version 1 (which has a null row)
        // is never looked up.
        int bitrate = BITRATES[version == 3 ? 0 : 1][layer - 1][bitrateIndex] * 1000;
        int rate = SAMPLE_RATES[version][rateIndex];
        int padding = (data[pos + 2] >> 1) & 1;
        if (layer == 1) {
            return (12 * bitrate / rate + padding) * 4;
        }
        if (layer == 3 && version != 3) {
            // MPEG-2 and 2.5 layer III frames hold 576 samples, half as many, hence 72 in place of
            // 144.
            return 72 * bitrate / rate + padding;
        }
        // 128 kbit/s at 44100 Hz: 144 * 128000 / 44100 = 417, plus the padding bit.
        return 144 * bitrate / rate + padding;
    }

    private static int sampleRate(byte[] data, int pos) {
        // Does no checks of its own; it is only called where frameSize at pos was positive, so
        // both indices are valid.
        return SAMPLE_RATES[(data[pos + 1] >> 3) & 3][(data[pos + 2] >> 2) & 3];
    }

    private static int samplesPerFrame(byte[] data, int pos) {
        int layer = 4 - ((data[pos + 1] >> 1) & 3);
        int version = (data[pos + 1] >> 3) & 3;
        if (layer == 1) {
            return 384;
        }
        return layer == 3 && version != 3 ? 576 : 1152;
    }

    private static boolean isInfoFrame(byte[] data, int pos) {
        boolean mpeg1 = ((data[pos + 1] >> 3) & 3) == 3;
        boolean mono = ((data[pos + 3] >> 6) & 3) == 3;
        int sideInfo = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        // The tag follows the header, a 2-byte CRC when the protection bit is 0, and the side
        // info. For MPEG-1 stereo without a CRC that is byte 36.
        int at = pos + 4 + ((data[pos + 1] & 1) == 0 ? 2 : 0) + sideInfo;
        return tagAt(data, at, "Xing") || tagAt(data, at, "Info") || tagAt(data, pos + 36, "VBRI");
    }

    private static boolean tagAt(byte[] data, int pos, String tag) {
        if (pos + 4 > data.length) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            // Each byte is compared with the char's code, which works for these ASCII tags.
            if (data[pos + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
