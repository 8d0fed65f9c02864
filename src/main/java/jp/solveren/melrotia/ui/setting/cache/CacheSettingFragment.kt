/*
 * Shows the cache settings screen in Compose, feeding it LiveData from the view model and a shared
 * cache event bus, and sends user actions back to them. Data is loaded when the view is created
 * and loaded again each time the bus emits STOP. Deleting all cache first checks the queue on the
 * IO dispatcher, then asks for confirmation on the main thread. The capacity is chosen with a
 * NumberPicker whose index maps to CacheCapacity constants by position, and confirming it saves
 * the choice and passes it to the view model.
 */
package jp.solveren.melrotia.ui.setting.cache

import analytics.ScreenLogger
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.download.CacheCapacity
import cache.CacheFileManager
import coroutine.ScopeFactory
import app.dialog.DialogManager
import dialog.ThemedAlertDialogBuilder
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.setting.cache.CacheEventBus.CacheAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import queue.QueueManager
import screen.CacheSettingScreen
import setting.CacheSettingRepository
import theme.AppTheme
import app.setting.cache.CacheSettingViewModel

class CacheSettingFragment : Fragment() {

    private val viewModel: CacheSettingViewModel by viewModels()

    @Composable
    private fun Screen() {
        // observeAsState turns each LiveData into Compose state, so the screen recomposes on
        // changes and gets null until the first value arrives.
        val state = viewModel.state.observeAsState()
        val isChecked = viewModel.isApplyViewSetting.observeAsState()
        val capacity = viewModel.capacity.observeAsState()
        val status = CacheEventBus.instance().observeAsState()

        AppTheme {
            CacheSettingScreen(
                state = state.value,
                isApplyViewSetting = isChecked.value,
                capacity = capacity.value,
                isLaunch = status.value == CacheAction.LAUNCH,
                onBackPress = { activity?.onBackPressedDispatcher?.k() },
                onCheckedChanged = { isChecked -> activity?.let { updateCacheSetting(it, isChecked) } },
                onCapacityClicked = { activity?.let { showCapacityDialog(it) } },
                onAllDeleteClicked = { onClickAllDeleteButton() }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view's lifecycle is destroyed, so it does not
            // outlive the fragment's view while the fragment sits on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { Screen() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.trackScreen(this, "CacheSettingFragment")
        // Bound to viewLifecycleOwner, so the observer is removed with the view; a STOP event
        // reloads data only while an activity is attached.
        CacheEventBus.instance().observe(viewLifecycleOwner) {
            if (it == CacheAction.STOP) {
                activity?.let { context -> viewModel.refresh(context) }
            }
        }

        viewModel.refresh(requireContext())
        viewModel.loadSetting(requireContext())
    }

    private fun updateCacheSetting(context: Context, isChecked: Boolean) {
        viewModel.updateApplyViewSetting(context, isChecked)
    }

    private fun onClickAllDeleteButton() {
        // The queue read and the cache check run off the main thread; only the dialog work
        // switches back to Main.
        ScopeFactory.create(Dispatchers.IO).launch {
            val makeList = arrayListOf<String>()
            QueueManager.instance().items().forEach {
                makeList.add(it.a)
            }
            // The cache check is computed once, before the dialog is shown, and is not checked
            // again when the user accepts.
            val result = CacheFileManager().hasCache(makeList)
            withContext(Dispatchers.Main) {
                // If the fragment has been detached by the time the IO work finishes, context is
                // null and no dialog is shown.
                context?.let {
                    val dialog = ThemedAlertDialogBuilder(it).f(
                        it.getString(R.string.material_all_delete)
                    ).m(it.getString(R.string.material_accept)) { _, _ ->
                        context?.let { current ->
                            if (result) FragmentNavigator.reset(activity)
                            // LAUNCH is posted before deleteAll starts, so the screen's isLaunch
                            // flag is already true while files are being deleted.
                            CacheEventBus.instance().n(CacheAction.LAUNCH)
                            CacheFileManager().deleteAll(current)
                        }
                    }.h(it.getString(R.string.cancel),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                p0?.dismiss()
                            }
                        }).create()

                    DialogManager.instance().show(dialog)
                }
            }
        }
    }

    private fun showCapacityDialog(context: Context) {
        // 設定値を取得しておく
        val settingRepository = CacheSettingRepository(context = context)
        // The saved capacity sets the picker's starting position and is kept if the user confirms
        // without scrolling.
        val setting = settingRepository.loadCapacity()

        // アラートで使う用の配列文字列
        val capacities: Array<String> = CacheCapacity.labels(context).toTypedArray()
        val allCapacityTypes = CacheCapacity.values()

        val picker = NumberPicker(activity).apply {
            minValue = 0
            // Index i shows labels[i] and selects values()[i], and the start value is the ordinal,
            // so labels must have one entry per constant, in declaration order.
            maxValue = capacities.size - 1
            displayedValues = capacities
            value = setting.ordinal
        }
        // 保持する用のキャパシティ変数
        var pickedCapacity: CacheCapacity = setting

        // The listener's third argument is the new index, which is used directly as the enum
        // position.
        picker.setOnValueChangedListener { _, _, index ->
            pickedCapacity = allCapacityTypes[index]
        }

        val dialog = ThemedAlertDialogBuilder(context).p(R.string.cache_setting_message)
            .setView(picker)
            .setPositiveButton(R.string.m_cancel) { dialog, _ ->
                activity?.let {
                    // The capacity is saved only while an activity is attached, then the view
                    // model's state is updated, and only after that is it applied.
                    settingRepository.saveCapacity(pickedCapacity)
                    viewModel.updateCapacity(value = pickedCapacity)
                    viewModel.applyCapacity(it, cacheCapacity = pickedCapacity)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

        DialogManager.instance().show(dialog)
    }
}
