package obvilix

/**
 * Built by ObviLixResponseParser from the requestId and obvilixVideos JSON fields.
 */
class ObviLixResponse(
    val requestId: Int,
    val obviLixVideos: List<NvObviLixVideo>)
