/*
 * Tracked mylist value; only the mylist id is kept for sending.
 */
package bravano.track

import io.FrameColumn
import io.Mylist

class MylistTrackingItem(bravanoColumn: FrameColumn, mylist: Mylist) : TrackingItem(bravanoColumn.key, type = "mylist") {
    val mylistId = mylist.id
}
