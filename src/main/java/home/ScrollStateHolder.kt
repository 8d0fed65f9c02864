/*
 * Lets a list holder save and restore its scroll position as a Parcelable.
 */
package home

import android.os.Parcelable

/**
 * スクロール状態を保持するためのインタフェース
 */
interface ScrollStateHolder {
    fun saveState(): Parcelable?
    fun restoreState(parcelable: Parcelable?)
}
