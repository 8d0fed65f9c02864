/*
 * An annotated item that reports through isVar whether it is mutable.
 */
package descriptors

import annotations.HasAnnotations

interface PropertyAccessible : HasAnnotations {
    val isVar: Boolean
}
