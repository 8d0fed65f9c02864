/*
 * Codes written as play_type; a null PlayType leaves that key out.
 */
package app.dorveto

/**
 * キャッシュ再生か否か
 */
enum class PlayType(val code: String) {

  STREAMING("streaming"),

  CACHED("cached"),

  CACHED_LEGACY("cached_legacy")
}
