/*
 * Marks a resolution context that exposes a class descriptor.
 */
package context

import declarations.ClassDescriptor

interface ClassDescriptorOwner : ResolutionContext {
    val classDescriptor: ClassDescriptor
}
