package io

/**
 * A link column value. origin is the target's id (a video id, a mylist id) or the link's own
 * text; url is where the link goes.
 */
data class Link(val origin: String, val url: String, val type: Type) {
    enum class Type(val value: String) {
        EMPTY("empty"),
        LINK("link"),
        MYLIST("mylist"),
        VIDEO("video");

        companion object {
            /**
             * An unknown type gives EMPTY, so the link is treated as absent.
             */
            fun fromValue(value: String): Type = values().firstOrNull { it.value == value } ?: EMPTY
        }
    }
}
