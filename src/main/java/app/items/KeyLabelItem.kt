/*
 * Holds an immutable key and label string pair that implements Category.
 */
package app.items

class KeyLabelItem(
    val key: String,
    val label: String) : Category
