/*
 * Lazily created singleton that resolves the video cache folder. It prefers app-specific external
 * storage and falls back to internal files when that storage is not available.
 */
package com.cyvidex.o2o.bus.common;

import android.content.Context;

import com.cyvidex.o2o.bus.app.App;

import java.io.File;

/**
 * The video download cache: the folder downloaded videos are kept in. The title of each video is
 * read from SharedPreferencesUtils, an AppVideoCacheUrlJsModel JSON under the video's local path.
 */
public class H5DownLoadManager {

    private static H5DownLoadManager sInstance;

    public static synchronized H5DownLoadManager getInstance() {
        if (sInstance == null) {
            sInstance = new H5DownLoadManager();
        }
        return sInstance;
    }

    /**
     * The cache folder (created if missing), on external app storage when present.
     */
    public File getCacheDir() {
        Context context = App.getApplication();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "video_cache");
        if (!dir.exists()) {
            // Also creates missing parent folders. The check runs on every call, so a folder
            // removed in the meantime is made again.
            dir.mkdirs();
        }
        return dir;
    }
}
