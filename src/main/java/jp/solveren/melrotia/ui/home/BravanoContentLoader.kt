/*
 * Loads the home frame list on the IO dispatcher and publishes it through a replaying shared flow,
 * together with the section priority, event mode and colour settings parsed from it. getFrames
 * builds the list of built-in frames inside a session request and passes it to the repository
 * fetch. It then wraps the fetched frames in LoadedContent. An exception thrown during the fetch
 * becomes a failed Result instead of escaping the coroutine. All callers share one instance from
 * getInstance, so every collector of framesFlow sees the same latest result.
 */
package jp.solveren.melrotia.ui.home

import app.api4.ApiRequestExecutor
import app.home.columns.HomeFrame
import app.home.settings.EventModeSettings
import app.home.settings.HomeColorSettings
import app.home.settings.HomeSectionPriority
import app.lorvitix.EvvoTraLeadFrame
import app.update.UpdateFrame
import app.walkthrough.FrameDefinition
import app.sybetix.ColorSettingsParser
import app.sybetix.EventModeSettingsParser
import app.sybetix.SectionPriorityMapper
import io.ContentFrame
import io.Frame
import io.FrameApiClient
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import bravano.track.BravanoFrameRepository

internal class BravanoContentLoader {
    /**
     * With replay = 1 the flow keeps only the newest result, and a collector that subscribes after
     * the emit still receives it.
     */
    private val framesChannel: MutableSharedFlow<Result<LoadedContent>> = MutableSharedFlow(replay = 1)
    val framesFlow: SharedFlow<Result<LoadedContent>> = framesChannel

    /**
     * Each call launches its own coroutine in a new scope built from the given context, and
     * overlapping calls are not merged, so each one emits its own result when it finishes.
     */
    fun getFrames(coroutineContext: CoroutineContext) {
        CoroutineScope(coroutineContext).launch(Dispatchers.IO) {
            val result = runCatching {
                // Drop the previous result so collectors only see the fresh one
                framesChannel.resetReplayCache()
                val frames = ApiRequestExecutor.requestWithSession({ session: NicoSession ->
                    val repository = BravanoFrameRepository(FrameApiClient(MelrotiaApplication.getInstance().clientContext))
                    // The order is every HomeFrame value in declaration order, then the update,
                    // premium lead and walk-through entries, and this list is what fetchFrames
                    // receives.
                    val builtin: MutableList<Frame> = ArrayList()
                    for (frame in HomeFrame.values()) {
                        builtin.add(frame.toFrameDescriptor())
                    }
                    builtin.add(UpdateFrame.UPDATE_INFORMATION.toFrame())
                    builtin.add(EvvoTraLeadFrame.PREMIUM_MERIT_LEAD_INFORMATION.toFrame())
                    builtin.add(FrameDefinition.FIRST_LAUNCH_WALK_THROUGH_INFORMATION.toFrameInfo())
                    repository.fetchFrames(builtin)
                })
                frames
            }
            // The parsers run only on a successful fetch, and map passes a failure through
            // unchanged; an exception thrown by a parser is outside runCatching and is not turned
            // into a Result.
            framesChannel.emit(result.map { frames ->
                LoadedContent(
                    frames,
                    SectionPriorityMapper().findPriorityFrame(frames),
                    EventModeSettingsParser().findEventModeSettings(frames),
                    ColorSettingsParser().findColorSettings(frames)
                )
            })
        }
    }

    /**
     * HomeViewModel treats a null sectionPriority as showing every frame and a null
     * eventModeSettings as the default frame kind.
     */
    internal class LoadedContent(
        val frames: List<ContentFrame>,
        val sectionPriority: HomeSectionPriority?,
        val eventModeSettings: EventModeSettings?,
        val homeColorSettings: HomeColorSettings?
    )

    companion object {
        private var instance: BravanoContentLoader? = null

        // Checked again inside the lock: Home's start-up preload asks from a worker thread while Home asks from the
        // main thread, and a second instance would leave Home waiting on frames loaded into the other.
        fun getInstance(): BravanoContentLoader = instance ?: synchronized(this) {
            instance ?: BravanoContentLoader().also { instance = it }
        }
    }
}
