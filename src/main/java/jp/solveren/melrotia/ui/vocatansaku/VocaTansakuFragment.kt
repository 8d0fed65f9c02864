/*
 * Hosts a Compose playlist screen inside a fragment, backed by a PlaylistViewModel scoped to the
 * fragment. In onCreate, ModuleInjector runs for AnalyticsScreen.VocaTansaku, and a lifecycle
 * observer is bound that asks the view model to load on start. onCreateView returns a ComposeView
 * whose content, Screen, observes the view model's results and loading LiveData and passes them to
 * PlaylistContent. onAttach records the screen category with ScreenTracker, and onViewCreated logs
 * the screen by name.
 */
package jp.solveren.melrotia.ui.vocatansaku

import lifecycle.LifecycleCallbacks
import lifecycle.LifecycleObserverBinder

import playlist2.PlaylistContent

import screen.ScreenCategory

import analytics.AnalyticsScreen

import injection.ModuleInjector

import common.AppTheme
import common.ValueHolder

import tracking.ScreenTracker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner

import viewmodel.PlaylistViewModel

import logging.ScreenLogger

class VocaTansakuFragment : Fragment() {
    private val viewModel: PlaylistViewModel by viewModels()
    private val screenTracker = ScreenTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.VocaTansaku).inject(this)
        LifecycleObserverBinder(
            object : LifecycleCallbacks {
                override fun onStart(owner: LifecycleOwner) {
                    // isLoaded stops later returns to the started state from loading again.
                    if (viewModel.isLoaded) return
                    viewModel.load()
                }
            }
        ).bind(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposal follows the view tree's lifecycle, so the composition ends with the
            // fragment's view rather than with the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Screen()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.log(this, "VocaTansakuFragment")
    }

    @Composable
    fun Screen() {
        val results by viewModel.results.observeAsState()
        val loading by viewModel.loading.observeAsState()
        AppTheme {
            // The flag is true only when loading is true and the last results are a success, so a
            // load with null or failed results passes false; null results pass a null holder.
            PlaylistContent(viewModel, results?.let { ValueHolder(it) }, loading == true && results?.isSuccess == true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs on each attach, so each attach is tracked again.
        screenTracker.track(ScreenCategory.VocaTansaku)
    }

    companion object {
        fun create(): VocaTansakuFragment = VocaTansakuFragment()
    }
}
