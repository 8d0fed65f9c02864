package jp.solveren.melrotia.ui.player

import jp.solveren.melrotia.ui.MelrotiaApplication

internal suspend fun PlayerViewModel.updateOwnerPlaylist(viewModel: PlayerViewModel) {
    viewModel.mutableIsBuffering.value = MelrotiaApplication.getInstance().playlistInLibraryRepository.countPlaylists() > 0
}
