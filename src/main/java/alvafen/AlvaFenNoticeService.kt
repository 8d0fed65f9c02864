/*
 * Loads one premium landing notice from a remote frame service and turns it into an AlvaFenNotice,
 * or null when it cannot be shown. getAlvaFenNotice runs on the IO dispatcher and builds a fresh
 * repository from the application's client context on each call. It requests one named frame and
 * keeps the first result. convert then takes that frame's first item, and buildNotice reads the
 * title, description, label, link and OS switch columns through a resolver.
 */
package alvafen

import app.notice.NoticeColumn
import app.notice.NoticeFrame
import io.ColumnValue
import io.ContentFrame
import io.FrameApiClient
import jp.solveren.melrotia.ui.MelrotiaApplication
import premium.registration.AlvaFenNotice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import bravano.track.BravanoFrameRepository
import bravano.track.BravanoItemResolver

class AlvaFenNoticeService {
    suspend fun getAlvaFenNotice(): AlvaFenNotice? {
        return withContext(Dispatchers.IO) {
            val frame = requireFrameRepository()
                .fetchFrames(requestFrameNames = listOf(NoticeFrame.VOCACOLLE_APP_PREMIUMLANDING_NOTICE.toFrame()))
                .firstOrNull()

            convert(frame)
        }
    }

    /**
     * This class keeps no repository between calls, so every fetch creates a new API client and
     * repository.
     */
    private fun requireFrameRepository(): BravanoFrameRepository {
        val appContext = MelrotiaApplication.instance
        val apiClient = FrameApiClient(appContext.clientContext)
        return BravanoFrameRepository(apiClient)
    }

    private fun convert(frame: ContentFrame?): AlvaFenNotice? {
        // A null frame, null items or an empty item list all yield null, so the caller sees no
        // notice rather than an error.
        val items = frame?.items ?: return null
        val item = items.firstOrNull() ?: return null
        val columns = item.itemValues
        return buildNotice(columns = columns)
    }

    private fun buildNotice(columns: List<ColumnValue>): AlvaFenNotice? {
        val resolver = BravanoItemResolver(itemValues = columns)

        val title = resolver.findText(bravanoColumn = NoticeColumn.TITLE.toColumn())
        val description = resolver.findText(bravanoColumn = NoticeColumn.DESCRIPTION.toColumn())
        val label = resolver.findText(bravanoColumn = NoticeColumn.LABEL.toColumn())
        val link = resolver.findLink(bravanoColumn = NoticeColumn.LINK.toColumn())
        val osApplySwitch = resolver.findText(bravanoColumn = NoticeColumn.OS_APPLY_SWITCH.toColumn())

        // All four fields are required, and a notice missing any one of them is dropped entirely
        // rather than shown in part.
        if (
            title == null ||
            description == null ||
            label == null ||
            link == null
        ) {
            return null
        }

        // Notices switched to iOS only are not shown here.
        val isNotAndroid = osApplySwitch == Ios
        if (isNotAndroid) {
            return null
        }

        // Only the link's url is carried into the notice.
        return AlvaFenNotice(
            title = title,
            description = description,
            buttonText = label,
            buttonLinkUrl = link.url
        )
    }

    private companion object {
        const val Ios = "ios"
    }
}
