/*
 * Predicate that returns false for every item, used in ContentAdapter bindings.
 */
package app.mediadetail

import home2.HomeTrendMylistItem

internal val AlwaysFalsePredicate : (HomeTrendMylistItem) -> Boolean = { false }
