/*
 * Returns true only for LocalList, MyList and FollowingOpenlist. Null and every other source,
 * including a plain Openlist, give false.
 */
package app.dorveto

object MylistChecker {

    fun isMylist(viewingSource: ViewingSource?) =
        viewingSource != null && (
            viewingSource is ViewingSource.LocalList ||
                viewingSource is ViewingSource.MyList ||
                viewingSource is ViewingSource.FollowingOpenlist
            )
}
