/*
 * Loads the content for a top screen by fetching a settings frame and a smartlist frame through a
 * repository on the IO dispatcher. It then parses the smartlists and resolves the settings columns
 * into a MelririoTopContent. The outcome is published as a Result through LiveData, and loaded is
 * set only after a success is posted, so load can be retried after a failure. A separate shared
 * flow lets the UI signal completion as a Unit event.
 */
package melririo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import commonutil.Logger
import bravano.track.BravanoFrameRepository
import bravano.track.BravanoItemResolver
import io.FrameApiClient
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.layout.SettingsColumn as ProsekaColumn
import app.layout.SettingsFrame
import app.smartlist2.SmartListFrame
import app.smartlist2.SmartListParser
import app.smartlist2.SmartListType

internal class MelririoTopViewModel : ViewModel() {

    private val mutableResult = MutableLiveData<Result<MelririoTopContent>>()
    val result = mutableResult as LiveData<Result<MelririoTopContent>>

    private val eventFlow = MutableSharedFlow<Unit>()
    val sharedEvents = eventFlow.asSharedFlow()

    /**
     * Stays false until a success is posted in a later main-dispatcher launch, so two load calls
     * made before then both start a fetch.
     */
    var loaded = false

    fun load() {
        if (loaded) {
            return
        }

        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) { loadContent() }
            }.onSuccess {
                // LiveData.value must be set on the main thread, so both outcomes switch to
                // Dispatchers.Main before posting.
                viewModelScope.launch(Dispatchers.Main) {
                    Logger.logDebug(TAG, "loading succeeded")
                    mutableResult.value = Result.success(it)
                    loaded = true
                }
            }.onFailure {
                viewModelScope.launch(Dispatchers.Main) {
                    Logger.logDebug(TAG, "loading failed")
                    mutableResult.value = Result.failure(it)
                    loaded = false
                }
            }
        }
    }

    /**
     * Throws NoSuchElementException when the settings frame is missing or has no items, which load
     * turns into a failure Result.
     */
    private suspend fun loadContent(): MelririoTopContent {
        Logger.logDebug(TAG, "begin loading")

        val client = FrameApiClient(MelrotiaApplication.getInstance().clientContext)
        val repository = BravanoFrameRepository(client)
        val sources = listOf(
            SettingsFrame.MELRIRIO_SETTINGS.toFrame(),
            SmartListFrame.SMARTLISTS.toFrame(),
        )
        val frames = repository.fetchFrames(sources)
        // the smartlist frame may be absent; the parser receives null then
        val smartlistFrame =
            frames.firstOrNull { it.name == SmartListFrame.SMARTLISTS.frameName }
        val smartlistSources =
            SmartListParser.parse(smartlistFrame, SmartListType.MELRIRIO)
        val settingsFrame = frames.firstOrNull { it.name == SettingsFrame.MELRIRIO_SETTINGS.frameName }
        // Only the first item of the settings frame is read; any further items are ignored.
        val item = settingsFrame?.items?.firstOrNull() ?: throw NoSuchElementException()
        val resolver = BravanoItemResolver(item.itemValues)

        // Image and link URLs become null whenever the resolver finds no entry for that column.
        return MelririoTopContent(
            description = resolver.findText(ProsekaColumn.DESCRIPTION.columnName),
            headerImageUrl = resolver.findImage(ProsekaColumn.HEADER_IMAGE.columnName)?.url,
            logoImageUrl = resolver.findImage(ProsekaColumn.LOGO_IMAGE.columnName)?.url,
            melririoAppDescription = resolver.findText(ProsekaColumn.MELRIRIO_APP_DESCRIPTION.columnName),
            melririoAppIconUrl = resolver.findImage(ProsekaColumn.MELRIRIO_APP_ICON.columnName)?.url,
            melririoAppLinkUrl = resolver.findLink(ProsekaColumn.MELRIRIO_APP_LINK.columnName)?.url,
            melririoAppTitle = resolver.findText(ProsekaColumn.MELRIRIO_APP_TITLE.columnName),
            smartlistMelririoAppMessage = resolver.findText(ProsekaColumn.SMARTLIST_MELRIRIO_APP_MESSAGE.columnName),
            smartlistSources = smartlistSources
        )
    }

    /**
     * The flow has no replay or buffer, so an emit made while nothing is collecting returns at
     * once and the event is lost.
     */
    fun notifyLoadCompleted() {
        viewModelScope.launch(Dispatchers.Main) {
            eventFlow.emit(Unit)
        }
    }

    companion object {

        /**
         * Resolves to the simple class name, MelririoTopViewModel.
         */
        private val TAG = MelririoTopViewModel::class.java.simpleName
    }
}
