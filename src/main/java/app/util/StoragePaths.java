/*
 * Static paths and MIME values: folders under the public DCIM directory, the server address taken
 * from AppConfig, and wildcard image and video types. Each value is computed once, when the class
 * is first loaded.
 */
package app.util;

import android.os.Environment;

import app.network.AppConfig;

public class StoragePaths {

    /**
     * The folder name here contains a space, unlike the one in storyDir.
     */
    public static String appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Story Maker/";

    public static String storyDir;

    static {
        storyDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/StoryMaker/";
    }

    /**
     * This is the same folder as storyDir but without the trailing slash.
     */
    public static String storyBackDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/StoryMaker";
    public static String serverUrl = AppConfig.serverDomain;
    public static String imageMimeType = "image/*";
    public static String videoMimeType = "video/*";
}
