/*
 * Lists the trackable user actions. Each one carries two analytics keys: historyKey is sent on
 * every occurrence, and uniqueKey is sent only on the event's first occurrence.
 */
package app.tracking

enum class ActionEvent(val historyKey: String, val uniqueKey: String) {

    MYLIST_FOLLOW("809c7e", "nrjwrv"),

    OPTION_MENU_PLAYLISTS_ADD("eweaej", "c1y3w4"),

    PLAYLIST_COPY_PLAYLISTS_ADD("a0ippv", "m6qq47"),

    PLAYLIST_EDIT_PLAYLISTS_ADD("7yqblm", "1lxb57"),

    WATCH_LATER_ADD("fi072k", "tc00xm"),

    WATCH_PLAYLISTS_ADD("aurik3", "ma260z"),

    LOGIN("x7zx6g", "7ucofx"),

    GUEST_LOGIN("7p7kh7", "hy1n0v"),

    LIKE("ehmw2y", "5rkt2i"),

    VIEW_SEARCH_RESULT("ppx4g7", "jk91ma"),

    TAP_PREMIUM_LEAD("d1lk5n", "1uqen5"),
    ;
}
