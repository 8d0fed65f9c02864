package owner

/**
 * Kind of owner of a video, a mylist or a muted entry. Hidden: the owner is not shown.
 */
enum class MutedItemType(val code: String) {
    User("user"),
    Channel("channel"),
    Hidden("hidden");

    companion object {
        /**
         * An unknown code gives Hidden, so an owner of an unknown kind is not shown.
         */
        fun fromCode(code: String?): MutedItemType = values().firstOrNull { it.code == code } ?: Hidden
    }
}
