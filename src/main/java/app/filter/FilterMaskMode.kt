/*
 * Two modes, each paired with a fixed lowercase string code.
 */
package app.filter

enum class FilterMaskMode(val code: String) {
    FILTER(code = "filter"),
    MASK(code = "mask");

    companion object
}
