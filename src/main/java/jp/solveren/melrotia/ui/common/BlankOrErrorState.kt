/*
 * Describes the single placeholder row: a State that decides the error icon and retry, plus the
 * message and color resources, which default to the list placeholder colors.
 */
package jp.solveren.melrotia.ui.common

import androidx.annotation.ColorRes
import jp.solveren.melrotia.R

/**
 * [BlankOrErrorViewHolder] の状態を表す.
 */
data class BlankOrErrorState(
    val state: State,
    val message: String,
    @ColorRes
    val iconColor: Int = R.color.list_blank_or_error_icon,
    @ColorRes
    val textColor: Int = R.color.list_blank_or_error_text
) {
    /**
     * Each State object fixes its pair of flags, and only Retryable has canRetry true.
     */
    sealed class State(
        /** エラーアイコン表示. */
        val showErrorIcon: Boolean,
        /** 再読み込み可能. */
        val canRetry: Boolean
    ) {
        /** 空状態のみ. */
        object Blank : State(showErrorIcon = false, canRetry = false)

        /** エラー状態のみ. */
        object Error : State(showErrorIcon = true, canRetry = false)

        /** エラー状態 & 再読み込み状態. */
        object Retryable : State(showErrorIcon = true, canRetry = true)

        /**
         * Carries the same flags as Error.
         */
        object Failure : State(showErrorIcon = true, canRetry = false)
    }
}
