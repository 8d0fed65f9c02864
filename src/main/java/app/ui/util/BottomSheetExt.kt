package app.ui.util

fun com.google.android.material.bottomsheet.BottomSheetDialogFragment.dismissSafely() {
    // Any exception thrown by dismiss() is caught and dropped.
    kotlin.runCatching { dismiss() }
}
