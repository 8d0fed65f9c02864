/*
 * Holds home screen state: the load stage, the current section list, the selected index and saved
 * per-section states. loadContentType starts, once per ViewModel, a collection of the shared frame
 * loader's flow and the startup info preload. The collection rebuilds sections from the section
 * priority and emits EVENT or DEFAULT on eventsFlow. startSections loads each current section, and
 * onSectionStateChanged counts finished reports until they reach the section count, then moves the
 * stage to CONTENTS. reset returns to the full section list and restarts that count.
 */
package jp.solveren.melrotia.ui.home

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.download.MediaSource
import app.home.FrameKind
import app.home.HomeLoadStage
import app.home.HomeSectionFrames
import app.home.content.HomeContent
import app.home.settings.HomeColorSettings
import app.premiumuser.LoginUserPreferences
import app.tracking.ActionEventTrackerProvider
import app.premiumuser.CachedPremiumUserInfo
import account.release.AddWatchLaterDelegate
import request.id.CoroutineScopeFactory
import startupinfo.StartupInfoContentLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class HomeViewModel : ViewModel() {
    /**
     * Counts every non-LOADING report since the last reset rather than distinct sections, so one
     * section reporting twice counts twice.
     */
    private var sectionsLoaded: Int = 0
    private val sectionProvider: HomeSectionFrames = HomeSectionFrames()

    private val loadingState = MutableLiveData<HomeLoadStage>(HomeLoadStage.FIRST_LOADING)
    val loadingStateData: LiveData<HomeLoadStage> = loadingState
    var sections: List<HomeContent> = sectionProvider.getAllFrames()
    var colorSettings: HomeColorSettings.ColorSettings? = null
    /**
     * Cleared by reset together with the section list.
     */
    val savedStates: MutableMap<Int, Parcelable?> = mutableMapOf()
    /**
     * Set when CONTENTS is first posted and never cleared, not even by reset.
     */
    private var contentsLoaded: Boolean = false
    private val selectedIndexState = MutableLiveData<Int>(0)
    val selectedIndexData: LiveData<Int> = selectedIndexState
    private val events: MutableSharedFlow<FrameKind> = MutableSharedFlow(replay = 1)
    val eventsFlow: SharedFlow<FrameKind> = events.asSharedFlow()
    /**
     * Guards the flow collection and the preload so that later calls only touch the load stage.
     */
    private var contentTypeLoadStarted = false
    var sectionsStarted = false
        private set
    val contentPreloader: StartupInfoContentLoader = StartupInfoContentLoader()

    val mediaRegistrar: AddWatchLaterDelegate = AddWatchLaterDelegate()
    private val analyticsLogger: ActionEventTrackerProvider = ActionEventTrackerProvider()

    fun loadMedia(mediaWrapper: MediaSource) {
        mediaRegistrar.addWatchLater(mediaWrapper, viewModelScope, analyticsLogger)
    }

    fun loadContentType(context: Context) {
        // Once contents have been shown, a repeated call leaves the current stage alone.
        if (!contentsLoaded) {
            loadingState.postValue(HomeLoadStage.FIRST_LOADING)
        }
        if (!contentTypeLoadStarted) {
            contentTypeLoadStarted = true
            // Collecting a SharedFlow never completes, so this coroutine runs until viewModelScope
            // is cancelled.
            viewModelScope.launch(Dispatchers.Main) {
                BravanoContentLoader.getInstance().framesFlow.collect { result ->
                    val loaded = result.getOrNull()
                    val priority = loaded?.sectionPriority
                    // Without a section priority every frame is shown
                    val frames = if (priority != null) sectionProvider.buildSections(priority) else null
                    // When priority is null, or buildSections returns null, the full frame list is
                    // used.
                    sections = frames ?: sectionProvider.getAllFrames()
                    // The events flow replays the last kind, so a view that starts collecting
                    // after the frames arrived still starts its sections.
                    events.emit(
                        if (loaded?.eventModeSettings != null) FrameKind.EVENT else FrameKind.DEFAULT
                    )
                }
            }
            val scope: CoroutineContext = CoroutineScopeFactory.createScope().coroutineContext
            val premium: CachedPremiumUserInfo? = LoginUserPreferences(context).userInfo
            // With no cached user info the preload is told the user is not premium.
            contentPreloader.loadStartupInfo(context, scope, premium?.isPremium() ?: false)
        }
    }

    fun startSections(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        // Set before any section loads, so a reader sees true even while loading is under way.
        sectionsStarted = true
        for (content in sections) {
            content.load(coroutineContext, lifecycleOwner)
        }
    }

    fun onSectionStateChanged(state: HomeContent.ContentState) {
        // The short-circuit increments only for non-LOADING states. Example: with 3 sections, the
        // reports LOADING, A, B and C leave the counter at 0, 1, 2 and 3, so CONTENTS is posted on
        // C.
        if (state != HomeContent.ContentState.LOADING && ++sectionsLoaded >= sections.size) {
            // getValue returns the last dispatched value, so a CONTENTS post still pending from an
            // earlier call is not seen, and CONTENTS may be posted twice.
            val current = loadingState.getValue()
            if (current != HomeLoadStage.CONTENTS) {
                contentsLoaded = true
                loadingState.postValue(HomeLoadStage.CONTENTS)
            }
        }
    }

    /**
     * Leaves the load stage and contentsLoaded unchanged, so after a reset the stage stays where
     * it was until new reports arrive.
     */
    fun reset() {
        savedStates.clear()
        sections = sectionProvider.getAllFrames()
        for (content in sections) {
            content.showLoading()
        }
        sectionsLoaded = 0
    }

    fun showOffline() {
        // postValue lets this be called from a background thread, and the value is applied later
        // on the main thread.
        loadingState.postValue(HomeLoadStage.OFFLINE)
    }

    fun setSelectedIndex(index: Int) {
        // setValue applies the value immediately and must be called on the main thread.
        selectedIndexState.setValue(index)
    }
}
