package ad.fullscreen;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filesystem filter that identifies ad config files on disk.
 * Accepts files whose name starts with the {@code "adcfg-"} prefix
 * and does not end with the {@code "_SUCCESS"} marker.
 */
public class AdConfigFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        // Case-sensitive: "adcfg-1" is accepted and "adcfg-1_SUCCESS" is rejected.
        return name.startsWith("adcfg-")
                && !name.endsWith("_SUCCESS");
    }

    /**
     * The cache argument is not kept.
     */
    public AdConfigFilter(AdCacheImpl cache) {
    }
}
