@file:JvmName("RawTypeUtil")

package reflect.types

import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * [Type]のRaw-Classを取得する
 */
val Type.rawType: Class<*>
    get() = Types.getRawType(this)
