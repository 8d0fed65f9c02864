package player.session2

import app.watch2.DownloadSessionData

/**
 * Domand data needs no session upkeep, so invalidate and load do nothing.
 */
class DomandSessionAdapter(private val domand: DownloadSessionData.Domand) : DataSource {

    override fun getSourceInfo(): DataSource.SourceInfo =
        DataSource.SourceInfo.DomandSourceInfo(
            url = domand.contentUrl,
            setCookieList = domand.setCookieList
        )

    override fun invalidate() {
    }

    override suspend fun load() {
    }
}
