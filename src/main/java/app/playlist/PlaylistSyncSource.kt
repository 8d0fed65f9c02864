/*
 * Defines owner storage for playlist sync. resolveOwner looks an owner up by type and specificId,
 * then inserts it under the id it found.
 */
package app.playlist

abstract class PlaylistSyncSource {

    open suspend fun resolveOwner(owner: PlaylistOwner): Long {
        // When no stored owner matches, the owner keeps its own id.
        val ownerId = fetchOwnerId(owner.type, owner.specificId) ?: owner.id
        return insertOwner(owner.copy(id = ownerId))
    }


    abstract suspend fun fetchOwnerId(type: PlaylistOwnerType, specificId: String): Long?

    abstract suspend fun insertOwner(owner: PlaylistOwner): Long

    abstract suspend fun deleteOwner(ownerId: Long)
}
