package app.mediadetail

import it.sephiroth.android.library.rangeseekbar.RangeProgressBar

// Keeps the current start and moves only the end of the range
internal fun RangeProgressBar.setRangeEnd(end: Int) {
    // The start is the bar's progressStart, read just before the call.
    this.setProgressStartEndValue(this.progressStart, end)
}
