/*
 * A context keyed by a class descriptor alone: equality and hash use only classDescriptor, and its
 * type is the descriptor's default type.
 */
package context

import declarations.ClassDescriptor
import types.SimpleType

open class ClassTypeContext(
    classDescriptor: ClassDescriptor,
    root: ClassTypeContext?
) : ResolutionContext,
    ClassDescriptorOwner {

    final override val classDescriptor: ClassDescriptor = classDescriptor

    // Without an explicit root, this context is its own root.
    val root: ClassTypeContext = root ?: this

    /**
     * Set from the same constructor argument as classDescriptor, so both always refer to the same
     * descriptor.
     */
    val originalDescriptor: ClassDescriptor = classDescriptor

    override val type: SimpleType
        get() = classDescriptor.defaultType

    override fun equals(other: Any?): Boolean {
        val otherType = other as? ClassTypeContext ?: return false
        return classDescriptor == otherType.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{$type}"
    }
}
