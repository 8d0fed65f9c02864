package jp.solveren.melrotia.ui.player

internal fun PlayerViewModel.postSeekbarEvent(event: SeekBarEvent, viewModel: PlayerViewModel) {
    when (event) {
        // Records the loading state at the moment the drag starts.
        SeekBarEvent.ProgressStarted -> {
            this.mutableNextLoading = this.getIsLoadingNow()
            this.mutablePreloading = true
        }
        SeekBarEvent.ProgressEnded -> {
            this.mutablePreloading = false
        }
        else -> {}
    }
    // Published after the flags so observers see them already updated.
    mutableSeekBarEvent.value = event
}
