/*
 * Exposes a Domand download session as a data source whose source info carries its content url and
 * cookie list; invalidate and load do nothing.
 */
package player.session2

import app.watch2.DownloadSessionData

class DomandSessionAdapter(private val domand: DownloadSessionData.Domand) : DataSource {

    override val sourceInfo: DataSource.SourceInfo =
        DataSource.SourceInfo.Domand(
            contentUrl = domand.contentUrl,
            setCookieList = domand.setCookieList
        )

    override fun invalidate() {
    }

    override suspend fun load() {
    }
}
