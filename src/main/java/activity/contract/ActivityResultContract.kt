package activity.contract

import android.content.Context
import android.content.Intent

/**
 * 入力 [I] からアクティビティを起動し、その結果を [O] として受け取るための契約の骨格クラス。
 *
 * @param I アクティビティへの入力のタイプ。この入力は [createIntent] へ渡されます。
 *
 * @param O 契約によって仲介される結果のタイプ。
 */
abstract class ActivityResultContract<I, O> {


    /**
     * 契約の入力型 [I] を受け取り、アクティビティを起動するための [Intent] を作成します。
     */
    abstract fun createIntent(context: Context, input: I): Intent


    /**
     * アクティビティによって返された結果コードと [Intent] を、出力型 [O] に変換します。
     * [intent] は null の場合があります。
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O


    /**
     * アクティビティを起動せずに同期的に得られる結果を返します。
     *
     * null を返す場合、アクティビティが開始される必要があることを意味しています。
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        // Default null means every call launches the activity; override only when the result can
        // be known before launching.
        return null
    }


    /**
     * [getSynchronousResult] の結果をラップするために使用されるクラス。
     */
    class SynchronousResult<T>(private val value: T) {
        /**
         * T may be nullable, so a wrapped null is still a synchronous result, unlike
         * getSynchronousResult returning null.
         */
        fun getValue(): T {
            return value
        }
    }
}
