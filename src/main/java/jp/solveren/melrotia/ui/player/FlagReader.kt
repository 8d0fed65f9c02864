/*
 * Returns the holder's current value on every call, so it sees any later write to the same Ref.
 */
package jp.solveren.melrotia.ui.player

import kotlin.jvm.internal.Ref

/**
 * フラグを読み取るだけの関数
 */
class FlagReader(
    private val holder: Ref.BooleanRef
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return holder.element
    }
}
