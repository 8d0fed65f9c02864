/*
 * Lets BravanoItemResolver.findTextByColumn be pointed at a column.
 */
package bravano.track

import io.FrameColumn

interface DisplayType {
    val column: FrameColumn
}
