/*
 * Converts PlayerViewModel's view type into the mode stored in PlayerViewTypeStore: null gives
 * NONE, DEFAULT gives FULL_PLAYER, MINI_PLAYER gives MINI_PLAYER.
 */
package jp.solveren.melrotia.ui.player

enum class PlayerMode {
    NONE,
    FULL_PLAYER,
    MINI_PLAYER,
    ;

    companion object {
        fun fromViewType(viewType: PlayerViewModel.ViewType?): PlayerMode {
            return when (viewType) {
                null -> NONE
                PlayerViewModel.ViewType.DEFAULT -> FULL_PLAYER
                PlayerViewModel.ViewType.MINI_PLAYER -> MINI_PLAYER
            }
        }
    }
}
