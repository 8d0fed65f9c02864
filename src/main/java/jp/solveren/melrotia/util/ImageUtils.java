/*
 * Bitmap cropping helpers and a file cache of video thumbnails, stored as id.jpeg under the app's
 * files directory. A thumbnail counts as cached only while no sibling .lock file exists;
 * createLockFile and removeLockFile switch that state. Saves are written to a temporary file in
 * the cache directory first and then moved into place. Thumbnail URLs prefer the local copy and
 * fall back to the video's remote thumbnail.
 */
package jp.solveren.melrotia.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

import jp.solveren.melrotia.model.api.gadget.response.Video;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import timber.log.Timber;

public class ImageUtils {

    /**
     * Returns null when there is neither a usable local file nor a video.
     */
    public static String getThumbnailUrl(Context context, String videoId, Video video) {
        String url = getCachedThumbnailUri(context, videoId);
        if (url != null) {
            return url;
        }

        return (video != null) ? video.getBestThumbnailUrl() : null;
    }

    public static Bitmap centerCropSquare(Bitmap image, int destSize, int offset) {
        // The square side is the shorter dimension minus the offset on both sides. For 400x300
        // with offset 10 it is 280, cut from the centre at (60, 10).
        int squareSize = Math.min(image.getWidth(), image.getHeight()) - offset * 2;
        // With -1 the output keeps the cropped square's size instead of being scaled to another
        // one.
        if (destSize == -1) {
            destSize = squareSize;
        }

        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - squareSize) / 2, (image.getHeight() - squareSize) / 2, squareSize, squareSize);
        // The input is recycled whenever a new bitmap was made, so callers must not use it after
        // this call. createBitmap can return the same instance, and that one must stay alive.
        if (cropped != image) {
            image.recycle();
        }

        Bitmap result = Bitmap.createScaledBitmap(cropped, destSize, destSize, true);

        if (cropped != result) {
            cropped.recycle();
        }

        return result;
    }

    public static Bitmap cropBlackArea(Bitmap image) {
        int width = image.getWidth();
        // Height is the 16:9 height for the full width, capped at the real height. A 1280x960
        // image becomes 1280x720 cut from y 120, while an image already wider than 16:9 keeps its
        // full size.
        int height = Math.min((int) (((double) width / 16) * 9), image.getHeight());

        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);

        if (cropped != image) {
            image.recycle();
        }

        return cropped;
    }

    private static File getThumbnailDirectory(Context context) {
        return FileUtils.getFile(context.getFilesDir(), "thumbnails");
    }

    public static File getCachedThumbnailFile(Context context, String videoId) {
        File thumbnail = ImageUtils.getThumbnailFile(context, videoId);
        File lock = ImageUtils.getLockFile(context, videoId);

        // a thumbnail with a lock file next to it is not used
        if (thumbnail.exists() && !lock.exists()) {
            return thumbnail;
        }

        return null;
    }

    private static File getThumbnailFile(Context context, String videoId) {
        String videoIdWithExt = thumbnailFileName(videoId);
        return FileUtils.getFile(getThumbnailDirectory(context), videoIdWithExt);
    }

    private static File getLockFile(Context context, String videoId) {
        File file = getThumbnailFile(context, videoId);
        return new File(file.getAbsolutePath() + ".lock");
    }

    public static String getCachedThumbnailUri(Context context, String videoId) {
        File file = getCachedThumbnailFile(context, videoId);
        if (file != null) {
            return Uri.fromFile(file).toString();
        }

        return null;
    }

    public static boolean hasThumbnail(Context context, String videoId) {
        return getThumbnailFile(context, videoId).exists();
    }

    private static String thumbnailFileName(String videoId) {
        return videoId + ".jpeg";
    }

    /**
     * Creates the thumbnail directory if needed; returns false when the lock file already exists.
     */
    public static boolean createLockFile(Context context, String videoId) throws IOException {
        File file = getLockFile(context, videoId);
        file.getParentFile().mkdirs();
        Timber.d("Create Lock file %s %s", videoId, file);
        return file.createNewFile();
    }

    public static String getDefaultThumbnailUri(Context context) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + 2131231218;
    }

    public static void deleteCachedThumbnail(Context context, String videoId) {
        String uri = getCachedThumbnailUri(context, videoId);

        if (uri != null) {
            // Only an unlocked cached file is deleted; a locked thumbnail stays on disk.
            new File(URI.create(uri)).delete();
        }
    }

    public static void removeLockFile(Context context, String videoId) {
        File lock = getLockFile(context, videoId);
        Timber.d("Remove Lock file %s %s", videoId, lock);
        if (lock.exists()) {
            lock.delete();
        }
    }

    public static String getEmptyImageUri(Context context) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + 2131231119;
    }

    public static File saveThumbnail(Context context, Bitmap bitmap, String videoId) throws IOException {
        File thumbnailFile = getThumbnailFile(context, videoId);
        File tmp = FileUtils.getFile(context.getCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpeg");

        FileOutputStream out = null;

        try {
            thumbnailFile.getParentFile().mkdirs();
            out = new FileOutputStream(tmp);
            // JPEG at quality 80; a failed encode throws before the existing thumbnail is touched.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                throw new IOException(String.format("can't save bitmap image %s", thumbnailFile.getAbsolutePath()));
            }

            // The old thumbnail is removed first because FileUtils.moveFile fails when the
            // destination already exists.
            thumbnailFile.delete();

            FileUtils.moveFile(tmp, thumbnailFile);
        } finally {
            IOUtils.closeQuietly(out);
        }

        return thumbnailFile;
    }

}
