/*
 * Wraps one Moshi instance so it can be passed as a value.
 */
package app.api3

import com.squareup.moshi.Moshi

class MoshiHolder(
    val moshi: Moshi
)
