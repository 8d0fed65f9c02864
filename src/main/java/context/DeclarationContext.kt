/*
 * A resolution context for a declaration, carrying its descriptor, receiver type, optional scope
 * name and parent link.
 */
package context

import declarations.DeclarationDescriptor
import names.Name
import types.KotlinType

class DeclarationContext(
    val declarationDescriptor: DeclarationDescriptor,
    receiverType: KotlinType,
    override val scope: Name?,
    parent: ResolutionContext?
) : ReceiverContext(receiverType, parent), ScopedContext {

    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
