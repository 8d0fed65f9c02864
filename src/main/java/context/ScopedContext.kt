/*
 * Marks a resolution context that may carry a scope name.
 */
package context

import names.Name

interface ScopedContext : ResolutionContext {
    val scope: Name?
}
