/*
 * Wraps a shared BooleanRef as a function returning its current value.
 */
package jp.solveren.melrotia.ui.player

import kotlin.jvm.internal.Ref

class BooleanRefValue(private val ref: Ref.BooleanRef) : () -> Boolean {
    override fun invoke(): Boolean = ref.element
}
