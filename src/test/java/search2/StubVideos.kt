package search2

import stubserver.Data
import stubserver.StubServer
import java.time.OffsetDateTime

/** Adds n videos of user 101 titled and tagged with the word (view counts 0 to n-1) to the stub server's data. */
fun StubServer.addVideos(n: Int, word: String) = repeat(n) { i ->
    store.data.videos["sm8%03d".format(i)] = Data.Video().apply {
        id = "sm8%03d".format(i); title = "$word $i"; genre = "other"; ownerType = "user"; ownerId = "101"
        description = ""; lastComment = ""; tags = mutableListOf(word); view = i.toLong()
        registeredAt = OffsetDateTime.parse("2024-01-01T00:00:00+09:00").plusHours(i.toLong())
    }
}
