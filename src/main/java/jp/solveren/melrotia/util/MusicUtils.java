/*
 * Manages downloaded music files under the app's files directory and orders play queues. Each
 * track is stored as "<musicId>.mp4" in a "data" subdirectory, and a sibling file with ".lock"
 * appended marks it as in use. While that lock exists the track counts as unavailable and
 * deleteMusicFile leaves it alone, so callers pair createLockFile with a later deleteLockFile.
 */
package jp.solveren.melrotia.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.solveren.melrotia.model.local.PlayerMusic;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class MusicUtils {
    public static File getDataDir(Context context) {
        return FileUtils.getFile(context.getFilesDir(), "data");
    }

    /**
     * Returns null both when the file is missing and when its lock exists, so a non-null result
     * means present and unlocked.
     */
    public static File getUnlockedMusicFile(Context context, String musicId) {
        File file = getMusicFile(context, musicId);
        File lock = getLockFile(context, musicId);
        if (file.exists() && !lock.exists()) {
            return file;
        } else {
            return null;
        }
    }

    private static File getMusicFile(Context context, String musicId) {
        String filename = joinWithDot(musicId, "mp4");

        return FileUtils.getFile(getDataDir(context), filename);
    }

    private static File getLockFile(Context context, String musicId) {
        File file = getMusicFile(context, musicId);

        // Example: music id "abc" maps to ".../data/abc.mp4", and its lock is
        // ".../data/abc.mp4.lock".
        return new File(file.getAbsolutePath() + ".lock");
    }

    public static boolean hasMusicFile(Context context, String musicId) {
        return getMusicFile(context, musicId).exists();
    }

    private static String joinWithDot(String first, String second) {
        return TextUtils.join(".", Arrays.asList(new String[]{first, second}));
    }

    public static boolean createLockFile(Context context, String musicId) throws IOException {
        File lock = getLockFile(context, musicId);

        lock.getParentFile().mkdirs();

        Timber.d("Create Lock file %s %s", musicId, lock);

        // createNewFile returns false without error if the lock already exists, so the result
        // tells whether this call created it.
        return lock.createNewFile();
    }

    public static void deleteLockFile(Context context, String musicId) {
        File lock = getLockFile(context, musicId);

        Timber.d("Remove Lock file %s %s", musicId, lock);

        if (lock.exists()) {
            lock.delete();
        }
    }

    public static void deleteMusicFile(Context context, String musicId) {
        File file = getUnlockedMusicFile(context, musicId);

        if (file != null) {
            file.delete();
        }
    }

    public static List<PlayerMusic> shuffleMusicListStartingWith(PlayerMusic firstMusic, List<PlayerMusic> musics) {
        return shuffleMusicListWithTail(firstMusic, musics, null);
    }

    /**
     * Shuffles a copy of musics, then pins firstMusic to the front and lastMusic to the end;
     * either may be null to skip that step. remove uses equals and drops one occurrence, and a
     * pinned item is added even if musics lacks it. Example: [A,B,C,D] shuffled to [C,D,A,B],
     * first B, last D gives body [C,A,D] and result [B,C,A,D].
     */
    public static List<PlayerMusic> shuffleMusicListWithTail(PlayerMusic firstMusic, List<PlayerMusic> musics, PlayerMusic lastMusic) {
        List<PlayerMusic> list = new ArrayList<>();
        List<PlayerMusic> body = new ArrayList<>(musics);

        Collections.shuffle(body);

        if (firstMusic != null) {
            list.add(firstMusic);
            body.remove(firstMusic);
        }

        if (lastMusic != null) {
            body.remove(lastMusic);
            body.add(lastMusic);
        }

        list.addAll(body);

        return list;
    }

    /**
     * Copies into a temp file in the cache dir first, so destination appears only after the whole
     * stream is read; Commons IO moveFile fails with an IOException if destination already exists.
     * The finally removes a partial temp on failure and finds nothing to delete after a successful
     * move.
     */
    public static File saveMusicStream(Context context, InputStream stream, String musicId) throws IOException {
        File destination = getMusicFile(context, musicId);
        destination.getParentFile().mkdirs();

        File temp = FileUtils.getFile(context.getCacheDir(), String.valueOf(System.currentTimeMillis()) + ".mp4");
        try {
            FileUtils.copyInputStreamToFile(stream, temp);
            FileUtils.moveFile(temp, destination);
        } finally {
            temp.delete();
        }

        return destination;
    }
}
