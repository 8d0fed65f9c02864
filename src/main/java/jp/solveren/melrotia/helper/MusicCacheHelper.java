/*
 * Keeps the on-disk music cache within a size limit given in gigabytes, where null means no limit.
 * getSizeOptions and formatSizes build the selectable limits and their labels in matching order,
 * and findLimitIndex locates the stored preference among them. trimCacheInTransaction deletes
 * cached files, oldest modification time first, until the directory plus an incoming download fits
 * under a threshold just below the limit. touchMusic resets a file's modification time to now, so
 * that file is deleted later than the others.
 */
package jp.solveren.melrotia.helper;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.preference.DataPreference;
import jp.solveren.melrotia.util.MusicUtils;

import org.apache.commons.io.FileUtils;

import rx.Observable;

import timber.log.Timber;

public class MusicCacheHelper {

    DataPreference preference;
    DaoSession daoSession;
    MusicDao musicDao;
    Context context;

    public MusicCacheHelper(DataPreference preference, DaoSession daoSession, MusicDao musicDao,
                            Context context) {
        this.preference = preference;
        this.daoSession = daoSession;
        this.musicDao = musicDao;
        this.context = context;
    }

    /**
     * A null size is the no-limit entry and yields a string resource. Below 10, one decimal is
     * kept (0.5 gives "0.5GB"). From 10 up, the int cast of the fractional part is always 0, so
     * the value prints with no decimal (12.0 gives "12GB"). String.format uses the default locale,
     * so the decimal separator can vary.
     */
    public String formatSize(Context context, Float size) {
        if (size == null) {
            return context.getString(2131886177);
        }
        Float f = size;
        if (10 > f) {
            return String.format("%.1f", f) + "GB";
        } else if ((int) (f % 1) == 0) {
            return String.format("%.0f", f) + "GB";
        } else {
            return String.format("%.1f", f) + "GB";
        }
    }

    private String formatSizeLabel(Context context, Float size) {
        return formatSize(context, size);
    }

    /**
     * Labels are produced in input order, so index i of the result labels index i of
     * getSizeOptions.
     */
    public String[] formatSizes(Context context, Float[] sizes) {
        return Observable.from(sizes)
                .map(size -> formatSizeLabel(context, size))
                .toList()
                .toBlocking()
                .first()
                .toArray(new String[0]);
    }

    /**
     * The list is null, then 0.1 to 0.5 in steps of 0.1, then 1.0 to 10.0 in steps of 0.5, then 11
     * to 64 in steps of 1, for 79 entries in all.
     */
    public Float[] getSizeOptions() {
        return Observable.concat(Observable.just(null),
                Observable.range(1, 5).map(i -> 0.1f * i),
                Observable.range(2, 19).map(i -> 0.5f * i),
                Observable.range(11, 54).map(i -> 1.0f * i)
        ).toList().toBlocking().first().toArray(new Float[0]);
    }

    public Float sizeLimit = null;

    public float getMusicDirSize() {
        File dir = MusicUtils.getDataDir(context);
        // A missing directory counts as 0 bytes. Converting to float loses precision at large
        // sizes.
        return Long.valueOf(dir.exists() ? FileUtils.sizeOfDirectory(dir) : 0).floatValue();
    }

    /**
     * A null preference maps to index 0, the null entry. Index 0 is skipped in the scan because
     * comparing against its null would throw. A stored value that matches no option, such as 0.25,
     * returns -1.
     */
    public int findLimitIndex(Float[] options) {
        Float sizeLimit = preference.cacheLimit();
        if (sizeLimit == null) {
            return 0;
        }

        int pos = 0;
        for (Float option : options) {
            if (pos != 0 && sizeLimit.compareTo(option) == 0) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    private void trimCache(float limit, long considerSize) {
        float limitBytes = toBytes(limit);
        // The margin is 5% of the limit, capped at 0.5 GB. For a 1 GB limit the threshold is about
        // 0.95 GB. For 20 GB the cap applies and the threshold is 19.5 GB.
        float threshold = limitBytes - Math.min(limitBytes / 20f, toBytes(0.5f));
        List<Music> musics = musicDao.queryBuilder().build().list();

        // oldest files first
        Map<Long, File> files = new TreeMap<>();
        for (Music m : musics) {
            File f = MusicUtils.getUnlockedMusicFile(context, m.getVideoId());
            if (f != null) {
                files.put(f.lastModified(), f);
            }
        }
        // The sum starts from the measured directory size and is then reduced by each deleted
        // file's length rather than measured again.
        float sum = getMusicDirSize();
        int count = 0;
        for (File file : files.values()) {
            // The check runs before each deletion, so nothing is deleted when the directory is
            // already under the threshold. If every file is deleted first, the loop simply ends.
            if (threshold >= sum + considerSize) {
                Timber.d("Exit the music cache removal process. The number of deleted videos: %d", count);
                break;
            }
            // The sum drops whether or not delete succeeds, because its result is not checked.
            sum -= file.length();
            file.delete();
            count++;
        }

    }

    public void trimCacheInTransaction(float limit, long considerSize) {
        // The Music query runs inside the DaoSession transaction. File deletions are not part of
        // the database and are not undone with it.
        daoSession.runInTx(() -> trimCache(limit, considerSize));
    }

    /**
     * Does nothing when getUnlockedMusicFile returns null.
     */
    public void touchMusic(String videoId) {
        File f = MusicUtils.getUnlockedMusicFile(context, videoId);
        if (f != null) {
            long before = f.lastModified();
            f.setLastModified(System.currentTimeMillis());
            Timber.d("Video %s lastModified %d -> %d", videoId, before, f.lastModified());
        }
    }

    public float toBytes(float sizeGB) {
        // Uses binary units, so 1 GB is 1073741824 bytes.
        return sizeGB * 1024 * 1024 * 1024;
    }

}
