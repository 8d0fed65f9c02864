/*
 * Reacts to a caching task finishing for one media payload, ending the owning download task with
 * either success or a cache-service failure.
 */
package download.cache;

import nk.SortOrder;
import rk.CacheUrls;
import rk.CachingTask;
import uk.DataPayload;

public class CacheTaskCallback implements CachingTask.Listener {

    public final CachingDownloadTask task;
    public final DataPayload media;

    public CacheTaskCallback(CachingDownloadTask task, DataPayload media) {
        this.task = task;
        this.media = media;
    }

    @Override
    public void onComplete(boolean success) {
        // A null request means the task was reset, so a late callback returns before touching it;
        // this check runs before the success check.
        if (CachingDownloadTask.getRequest(task) == null) {
            SortOrder.log("Already reset.");
            return;
        }

        if (!success) {
            SortOrder.log("CachingDownloadTask error.");
            task.fail(AdTypeResolver.CACHE_SERVICE_ERROR);
            return;
        }

        if (!updateBestMediaFileDiskUrl()) {
            SortOrder.log("updateBestMediaFileDiskUrl error.");
            task.fail(AdTypeResolver.CACHE_SERVICE_ERROR);
            return;
        }

        task.succeed();
    }

    /**
     * Only a cache URL can be converted; any other URL leaves the disk URL unset and reports
     * false.
     */
    private boolean updateBestMediaFileDiskUrl() {
        final String url = media.getUrl();
        if (CacheUrls.isCacheUrl(url)) {
            media.setDiskUrl(CacheUrls.toDiskUrl(url));
            return true;
        }
        return false;
    }
}
