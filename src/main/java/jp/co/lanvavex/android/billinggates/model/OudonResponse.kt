package jp.co.lanvavex.android.billinggates.model

import reflect.types.e_2

/**
 * With out T, a response of a subtype can be used where one of its supertype is expected.
 */
data class OudonResponse<out T>(
        @e_2(name = "meta") val meta: OudonMeta,
        @e_2(name = "data") val data: T
)
