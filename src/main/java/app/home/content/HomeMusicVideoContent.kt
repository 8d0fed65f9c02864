/*
 * Backs the home screen's music-video section. load attaches the ContentStateObserver to state on
 * each call and starts, once, a collector on BravanoContentLoader's frames flow. Each successful
 * emission sets the section title and maps the frames to at most one HomeMusicVideoContentItem;
 * state becomes IDEAL if an item exists and EMPTY if not. A failure gives ERROR, and getTitle
 * falls back to a string resource.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.home.content.HomeContent.ContentState
import app.sybetix.MusicVideoMapper
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.home.HomeViewType
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.home.musicvideo.HomeMusicVideoContentItem

class HomeMusicVideoContent : HomeContent {
    private var sectionTitle: String? = null
    /**
     * Other code can set this, but each emission overwrites it. Null means that no frame was
     * mapped or that loading failed.
     */
    var items: HomeMusicVideoContentItem? = null

    private var loadStarted = false

    override val state: MutableLiveData<ContentState> = MutableLiveData(ContentState.LOADING)

    override val contentType: HomeViewType
        get() = HomeViewType.MUSIC_VIDEO

    override fun isDisplayable(): Boolean = stateMapper.isVisibleState(state.value)

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        stateMapper.observe(state, lifecycleOwner)
        // Frames are collected only once; later calls just re-attach the state observer.
        if (loadStarted) {
            return
        }
        CoroutineScope(coroutineContext).launch {
            loadStarted = true
            BravanoContentLoader.getInstance().framesFlow.collect { result ->
                result.onSuccess { content ->
                    sectionTitle = content.eventModeSettings?.musicVideoTitle
                    // mapFirstFrame returns a single item or null, so whether an item exists, not
                    // a count, decides between IDEAL and EMPTY.
                    items = MusicVideoMapper().mapFirstFrame(content.frames)
                    if (items != null) {
                        state.value = ContentState.IDEAL
                    } else {
                        state.value = ContentState.EMPTY
                    }
                }.onFailure {
                    // The section title keeps its last successful value on failure; only the item
                    // is cleared.
                    items = null
                    state.value = ContentState.ERROR
                }
            }
        }
    }

    private val stateMapper = ContentStateObserver()

    fun getTitle(context: Context): String {
        val sectionTitle = sectionTitle
        // A null title and an empty title both fall back to the resource text.
        return if (sectionTitle.isNullOrEmpty()) {
            context.getString(R.string.home_music_video_title)
        } else {
            sectionTitle
        }
    }
}
