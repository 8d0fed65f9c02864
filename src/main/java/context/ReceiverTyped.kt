/*
 * Marks a resolution context that has a receiver type.
 */
package context

import types.KotlinType

interface ReceiverTyped : ResolutionContext {
    val receiverType: KotlinType
}
