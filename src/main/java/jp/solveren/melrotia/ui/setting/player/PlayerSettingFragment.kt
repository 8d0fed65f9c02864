/*
 * Shows the player settings screen in a Fragment through Compose, wiring each switch and the
 * comment volume slider to PlayerSettingViewModel. The ViewModel's LiveData feeds Screen through
 * observeAsState, so the UI recomposes when those values change. User actions go back through
 * ViewModel setters, most of which also receive the hosting activity. The ViewModel is set up in
 * onViewCreated, refreshed in onResume and saved in onDestroy.
 */
package jp.solveren.melrotia.ui.setting.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.styles.attachCrashlyticsObserver
import viewmodel.PlayerSettingViewModel
import components.PlayerSettingsContent
import theme.PlayerSettingsSurface
import kotlin.math.roundToInt

class PlayerSettingFragment : Fragment() {
    private val viewModel: PlayerSettingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        // Disposes the composition when the view tree's lifecycle owner is destroyed, tying it to
        // the fragment's view lifecycle rather than to window attachment.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            Screen()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs when the fragment itself is destroyed, not when only its view is torn down, so
        // settings are saved once per fragment instance.
        viewModel.save()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first display right after onViewCreated, so the view
        // state is re-read whenever the screen returns.
        viewModel.initializeView(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("PlayerSettingFragment")
        viewModel.initPlayerSetting(requireContext())
    }

    @Composable
    private fun Screen() {
        // Without an initial value, each state is null until its LiveData emits, so the content
        // must accept nullable values.
        val setting = viewModel.autoTransitionFlag.observeAsState()
        val isDeviceMotion = viewModel.deviceMotionFlag.observeAsState()
        val soundCutCommentValue = viewModel.soundCutCommentValue.observeAsState()
        val nGwordFiltering = viewModel.nGwordFiltering.observeAsState()
        val initialDisplayCommentCount = viewModel.initialDisplayCommentCount.observeAsState()
        PlayerSettingsSurface {
            // The volume lambda maps 0.456 to 45.6, rounds to 46 and stores 0.46, while callbacks
            // wrapped in activity?.let do nothing once the fragment is detached.
            PlayerSettingsContent(
                isChecked = setting.value,
                isSoundToggleChecked = isDeviceMotion.value,
                commentSoundVolume = soundCutCommentValue.value,
                isNGWordsChecked = nGwordFiltering.value,
                isInitialDisplayChecked = initialDisplayCommentCount.value,
                onBack = { activity?.onBackPressedDispatcher?.onBackPressed() },
                onAutoTransitionCheckedChange = { checked -> activity?.let { viewModel.setFirstOption(checked, it) } },
                onSoundToggleCheckedChange = { checked -> activity?.let { viewModel.setSecondOption(checked, it) } },
                // Round the volume to two decimal places
                onVolumeValueChange = { viewModel.setRoundedValue(((it * 100.0).roundToInt() / 100.0).toFloat()) },
                onVolumeValueFinished = { activity?.let { viewModel.runDialogAction(it) } },
                onNGWordsCheckedChange = { checked -> activity?.let { viewModel.setThirdOption(checked, it) } },
                onInitialDisplayCheckedChange = { checked -> activity?.let { viewModel.setFourthOption(checked, it) } },
            )
        }
    }
}
