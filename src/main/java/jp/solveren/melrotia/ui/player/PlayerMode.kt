package jp.solveren.melrotia.ui.player

internal enum class PlayerMode {
    NONE,
    FULL_PLAYER,
    MINI_PLAYER,
    ;

    companion object {
        fun fromViewType(viewType: PlayerViewModel.PlayerViewType?): PlayerMode {
            return when (viewType) {
                // A null view type means no player is on screen, so the mode is NONE.
                null -> NONE
                PlayerViewModel.PlayerViewType.DEFAULT -> FULL_PLAYER
                PlayerViewModel.PlayerViewType.MINI_PLAYER -> MINI_PLAYER
            }
        }
    }
}
