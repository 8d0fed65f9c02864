/*
 * Builds its uri per instance from a media id, so media id "m1" gives "watch/auto_play/m1".
 */
package recommend

class WatchAutoPlayDestination(mediaId: String) : Destination("watch/auto_play/$mediaId")
