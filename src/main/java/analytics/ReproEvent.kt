/*
 * Defines the set of user action events, each a fixed key string plus an optional map of string
 * parameters. Actions without parameters are singleton objects. Actions about a piece of content,
 * a list, a user, an event or a tag are classes whose constructor arguments are packed into the
 * map at creation. ReproEventTracker reads key and params from any of these.
 */
package analytics

/**
 * params stays null for object events, so consumers must handle a missing map rather than an empty
 * one.
 */
sealed class ReproEvent(val key: String, val params: Map<String, String>? = null) {
    object LoginTap : ReproEvent("login_tap")
    object LoginGuestTap : ReproEvent("login_guest_tap")
    object LoginComp : ReproEvent("login_comp")

    /**
     * The player and ranking events share one shape, content_id for the media ID and title for the
     * media title, and differ only in key, so a new variant needs just a new key string.
     */
    class PlayerPlay(mediaId: String, mediaTitle: String) : ReproEvent(
        "player_play", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    class PlayerPlayHome(mediaId: String, mediaTitle: String) : ReproEvent(
        "player_play_home", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    class PlayerPlayRanking(mediaId: String, mediaTitle: String) : ReproEvent(
        "player_play_ranking", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    class PlayerPlaySearch(mediaId: String, mediaTitle: String) : ReproEvent(
        "player_play_search", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    class PlayerPlayPlaylist(mediaId: String, mediaTitle: String) : ReproEvent(
        "player_play_playlist", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    class PlayerSabiMedleyPlay(mediaId: String, mediaTitle: String) : ReproEvent(
        "player_sabi_medley_play", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    class PlayerShufflePlay(mediaId: String, mediaTitle: String) : ReproEvent(
        "player_shuffle_play", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    class PlayerRepeatPlay(mediaId: String, mediaTitle: String) : ReproEvent(
        "player_repeat_play", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    class PlayerLikesTap(mediaId: String, mediaTitle: String) : ReproEvent(
        "player_likes_tap", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    class PlayerPlaylistAddTap(mediaId: String, mediaTitle: String) : ReproEvent(
        "player_playlist_add_tap", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    /**
     * The only event with a nullable title; a null title is sent as an empty string, so the map
     * keeps String values.
     */
    class PlaylistWatchlaterAddComp(mediaId: String, mediaTitle: String?) : ReproEvent(
        "playlist_watchlater_add_comp", mapOf(
            "content_id" to mediaId,
            "title" to (mediaTitle ?: "")
        )
    )

    object HomePickupTap : ReproEvent("home_pickup_tap")

    /**
     * List taps send mylist_id and title, mirroring the content events but with the list's ID.
     */
    class HomePopularMylistTap(mylistId: String, mylistTitle: String) : ReproEvent(
        "home_popular_mylist_tap", mapOf(
            "mylist_id" to mylistId,
            "title" to mylistTitle
        )
    )

    /**
     * The user name goes under the key nickname, not title.
     */
    class HomePopularUserTap(userId: String, userName: String) : ReproEvent(
        "home_popular_user_tap", mapOf(
            "user_id" to userId,
            "nickname" to userName
        )
    )

    class HomeTweetMylistTap(mylistId: String, mylistTitle: String) : ReproEvent(
        "home_tweet_mylist_tap", mapOf(
            "mylist_id" to mylistId,
            "title" to mylistTitle
        )
    )

    /**
     * Carries only the event title, under the key event, with no ID.
     */
    class HomePastEventTap(eventTitle: String) : ReproEvent(
        "home_past_event_tap", mapOf(
            "event" to eventTitle
        )
    )

    class RankingTrendTap(mediaId: String, mediaTitle: String) : ReproEvent(
        "ranking_trend_tap", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    )

    class RankingVocaloidTap(mediaId: String, mediaTitle: String) : ReproEvent(
        "ranking_vocaloid_tap", mapOf(
            "content_id" to mediaId,
            "title" to mediaTitle
        )
    ) {
        companion object
    }

    /**
     * Sends the tapped tag text as its sole parameter.
     */
    class SearchPopularTagTap(tag: String) : ReproEvent(
        "search_popular_tag_tap", mapOf(
            "tag" to tag
        )
    )

    /**
     * Library completions carry no parameters, like the login and pickup objects.
     */
    object LibraryPlaylistCreateComp : ReproEvent("library_playlist_create_comp")
    object LibraryCacheComp : ReproEvent("library_cache_comp")
}
