/*
 * Works on video files under a cache folder. getVideoFile walks the folder recursively and fills
 * VideoCacheModel rows. The play and thumbnail helpers act on a single path taken from those rows,
 * and deleteVideoCacheDir removes a path and everything it contains. A file counts as video only
 * by its extension.
 */
package com.cyvidex.o2o.bus.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.cyvidex.o2o.bus.model.VideoCacheModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The video files of the download cache: listing, playing, thumbnails, deleting.
 */
public class VideoUtils {

    /**
     * Matched case-insensitively against the end of the file name, so "CLIP.MP4" counts.
     */
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".avi", ".flv", ".mov", ".wmv", ".rmvb", ".ts"};

    /**
     * Adds one model per video file found under dir (sub-folders included): its path, its size in
     * MB (e.g. "12.35M") and its last change ("yyyy-MM-dd HH:mm").
     */
    public static void getVideoFile(List<VideoCacheModel> list, File dir) {
        // A null dir, or one that cannot be listed, adds nothing; the list is only appended to and
        // is never cleared.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (File file : files) {
            if (file.isDirectory()) {
                getVideoFile(list, file);
            } else if (isVideo(file.getName())) {
                VideoCacheModel model = new VideoCacheModel();
                model.setVideo_local_url(file.getAbsolutePath());
                // For example, 12,949,914 bytes / 1024 / 1024 ≈ 12.35 gives "12.35M"; Locale.US
                // keeps the decimal point a dot on every device.
                model.setVideo_size_m(String.format(Locale.US, "%.2fM", file.length() / 1024f / 1024f));
                model.setLastModifiedDate(format.format(new Date(file.lastModified())));
                list.add(model);
            }
        }
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String ext : VIDEO_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the local video in a player app.
     */
    public static void launchVideoPlay(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * A frame of the video scaled to width x height, or null when none can be read. kind is a
     * MediaStore.Images.Thumbnails kind.
     */
    public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        if (bitmap == null) {
            return null;
        }
        // extractThumbnail crops to the target size, and the recycle option frees the full frame
        // so that only the scaled bitmap remains.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Deletes the cached video at path, a file or a folder with everything in it.
     */
    public static boolean deleteVideoCacheDir(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children are deleted first because a folder must be empty before it can be deleted.
        // Their results are ignored, so the return value reflects only the top path and is false
        // when that path is missing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
