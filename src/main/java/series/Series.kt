package series

/**
 * The series a watched video belongs to.
 */
class Series(
    val id: Long,
    val title: String,
    val description: String,
    val thumbnailUrl: String?
)
