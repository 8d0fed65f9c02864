package app.ui.util

fun com.google.android.material.bottomsheet.b_2.dismissSafely() {
    // Any exception thrown by h() is caught and dropped.
    kotlin.runCatching { h() }
}
