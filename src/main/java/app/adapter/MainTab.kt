/*
 * Enumerates four tabs; their ordinals follow the declaration order, HOME to RANKING.
 */
package app.adapter

enum class MainTab {
    HOME,
    SEARCH,
    LIBRARY,
    RANKING
}
