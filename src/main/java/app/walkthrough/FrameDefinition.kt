/*
 * Pairs each frame name with a column list and converts it into a Frame. The one entry uses every
 * WalkThroughColumn in declaration order.
 */
package app.walkthrough

import io.Frame

enum class FrameDefinition(val frameName: String, val columnList: List<WalkThroughColumn>) {
    FIRST_LAUNCH_WALK_THROUGH_INFORMATION(
        frameName = "melrotia-first-walkthrough",
        columnList = WalkThroughColumn.values().toList()
    );

    fun toFrameInfo(): Frame {
        return Frame(frameName, columnList.map { it.column })
    }
}
