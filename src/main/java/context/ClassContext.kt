/*
 * A resolution context for a class body, pairing its descriptor with a receiver type, optional
 * scope name and parent.
 */
package context

import declarations.ClassDescriptor
import names.Name
import types.KotlinType

class ClassContext(
    val classDescriptor: ClassDescriptor,
    receiverType: KotlinType,
    override val scope: Name?,
    parent: ResolutionContext?
) : ReceiverContext(receiverType, parent), ScopedContext {

    override fun toString(): String {
        return "$type: Ctx { $classDescriptor }"
    }
}
