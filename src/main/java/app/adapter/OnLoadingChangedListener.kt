/*
 * Single-method callback; PlaceholderAdapter invokes it with the inverse of its loading flag.
 */
package app.adapter

interface OnLoadingChangedListener {
    fun onLoadingChanged(isLoading: Boolean)
}
