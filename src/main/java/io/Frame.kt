package io

/**
 * A frame to request: its name and the columns its items carry.
 */
data class Frame(val name: String, val columnList: List<FrameColumn>)
