/*
 * Holds an unbound reference to FlowCollector.emit, typed as a suspend function that takes the
 * collector and the value.
 */
package flow.channel

import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector.emit]のメソッド参照を保持するためのクラス
 */
object EmitFunctionHolder {
    val emitFunction: suspend (collector: FlowCollector<Any>, value: Any) -> Unit =
        FlowCollector<Any>::emit
}
