package app.items

/**
 * A category item of a watch answer; KeyLabelItem implements it.
 */
interface Category
