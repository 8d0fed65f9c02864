package video.ads

enum class LinearType(val code: String) {
    /**
     * Pre-roll ad
     */
    PRE_ROLL("pre"),

    /**
     * Mid-roll ad
     */
    MID_ROLL("mid"),

    /**
     * Post-roll ad
     */
    POST_ROLL("post"),

    /**
     * 種類が不明
     */
    UNKNOWN("unknown");

    /**
     * Empty, but it lets extension functions attach to LinearType.Companion.
     */
    companion object
}
