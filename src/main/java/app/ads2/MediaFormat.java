/*
 * Maps lowercase file-extension strings to media format constants.
 */
package app.ads2;

public enum MediaFormat {
    GIF("gif"), JPEG("jpeg"), PNG("png"), SWF("swf"),
    FLV("flv"), F4V("f4v"), MP4("mp4"),
    TEXT("txt"), HTML("html"),
    NIL("nil"),
    UNKNOWN("unknown")
    ;

    /**
     * Builds a new array each call, listing the constants in declaration order.
     */
    public static MediaFormat[] allFormats() {
        return new MediaFormat[] {
                GIF, JPEG, PNG, SWF, FLV, F4V, MP4, TEXT, HTML, NIL, UNKNOWN
        };
    }

    /**
     * The comparison is exact and case-sensitive, so "jpg", "JPEG" or null return UNKNOWN, while
     * the literal string "nil" returns NIL.
     */
    public static MediaFormat fromExtension(String extension) {
        for (MediaFormat format : values()) {
            if (format.getExtension().equals(extension)) {
                return format;
            }
        }
        return UNKNOWN;
    }


    public final String extension;

    private MediaFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
