package jp.solveren.melrotia.ui.common

import androidx.fragment.app.Fragment

/**
 * [AutoClearedValue] を構成する.
 */
fun <T> Fragment.autoCleared() = AutoClearedValue<T>(this)
