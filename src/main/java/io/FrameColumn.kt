/*
 * Pairs a column's JSON key with the type that selects its parser.
 */
package io

class FrameColumn constructor(val key: String, val columnType: ColumnType) {
    enum class ColumnType {
        TEXT,
        NUMBER,
        LINK,
        IMAGE,
        VIDEO,
        MYLIST,
        BOOLEAN;
    }
}
