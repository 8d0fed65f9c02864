/*
 * Shows the cache settings screen and wires its controls to cache storage and download commands. A
 * delete-all button checks on a background thread whether the current playback queue has cached
 * items, then asks for confirmation on the main thread. Confirming sends LAUNCH through
 * DownloadCommandBus and restores the queue. The Wi-Fi toggle and capacity picker write to
 * CacheSettings and notify the service or view model. The view model's LiveData and the bus's
 * commands update the indicator, label and progress bar, and a STOP command triggers a reload of
 * capacity info.
 */
package app.setting.cache

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.adapter.ActivityActionBarHelper
import app.binding.CommonSettingToolbarBinding
import app.binding.MediaCacheSettingBinding
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.download.CacheCapacity
import app.download.MediaCacheItemService
import app.highlight2.PlaybackQueue
import app.preferences.CacheSettings
import app.styles.attachCrashlyticsObserver
import app.ui.util.setSafeClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.autoCleared
import request.id.CoroutineScopeFactory

internal class CacheSettingFragment : Fragment() {
    private var binding by autoCleared<MediaCacheSettingBinding>()
    private var toolbarBinding by autoCleared<CommonSettingToolbarBinding>()

    private val viewModel: CacheSettingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MediaCacheSettingBinding.inflate(layoutInflater)
        // The toolbar is bound onto the same root view, so it must be included in the cache
        // settings layout.
        toolbarBinding = CommonSettingToolbarBinding.bind(binding.root)
        // The toolbar is installed here so that the action bar lookup in onViewCreated finds it.
        ActivityActionBarHelper.setActionBar(requireActivity(), toolbarBinding.toolbar)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("CacheSettingFragment")

        val actionBar = ActivityActionBarHelper.getActionBar(requireActivity())
        actionBar?.let { ab ->
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
        }

        val context = binding.root.context
        val cacheSettings = CacheSettings(context)

        toolbarBinding.toolbarText.text = requireContext().getText(R.string.cache)

        binding.deleteAllButton.setSafeClickListener {
            // Reading the queue and checking the cache run on the IO dispatcher, and only the
            // dialog is built on Main.
            CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
                val mediaMetadataList = PlaybackQueue.getInstance().getMediaMetadataList()
                val idList: List<String> =
                    mediaMetadataList.mapNotNull { metadata -> metadata.description.mediaId }
                val containsCache = MediaCacheItemService().isItemsContainCache(idList)
                withContext(Dispatchers.Main) {
                    // If the fragment has detached by the time the check finishes, context is null
                    // and no dialog is shown.
                    this@CacheSettingFragment.context?.let { ctx ->
                        val dialog = MelrotiaAlertDialogBuilder(ctx)
                            .setMessage(ctx.getString(R.string.cache_all_delete_dialog_message))
                            .setPositiveButton(ctx.getString(R.string.cache_all_delete_dialog_yes)) { _, _ ->
                                this@CacheSettingFragment.context?.let { currentContext ->
                                    if (containsCache) {
                                        // Leaves the current tab screen only when at least one
                                        // queued item had cached data.
                                        TabNavigator.popBackStack(activity)
                                    }
                                    // Posting LAUNCH reaches the observer below, which shows the
                                    // progress bar until a STOP arrives.
                                    DownloadCommandBus.commands.value =
                                        DownloadCommandBus.DownloadCommand.LAUNCH
                                    MediaCacheItemService().restoreQueueOnStart(currentContext)
                                }
                            }
                            .setNegativeButton(ctx.getString(R.string.cancel)) { dialogInterface, _ ->
                                dialogInterface?.dismiss()
                            }
                            .create()
                        DialogManager.getInstance().show2(dialog)
                    }
                }
            }
        }

        // The toggle starts from the stored value, and each change is both saved and passed to the
        // service.
        binding.wifiOnly.setOnToggleListener(cacheSettings.isCacheWifiOnly) { _, isChecked ->
            cacheSettings.isCacheWifiOnly = isChecked
            MediaCacheItemService().updateWifiOnly(requireContext(), isChecked)
        }

        binding.capacityItem.setLabels(
            requireContext().getString(R.string.cache_capacity),
            requireContext().getString(R.string.cache_capacity_annotation)
        )

        // Labels and allTypes both come from CacheCapacity.values() in the same order, so a picker
        // index maps straight to its enum constant.
        val items = getCapacityLabels()
        val allTypes = CacheCapacity.values()

        binding.capacityContainer.setSafeClickListener {
            val currentValue = cacheSettings.mediaCacheCapacity
            // Holds the current choice until the positive button is pressed, so cancelling leaves
            // the stored setting unchanged.
            var selectedType: CacheCapacity = currentValue

            val picker = NumberPicker(activity).apply {
                minValue = 0
                maxValue = items.size - 1
                displayedValues = items.toTypedArray()
                // The picker opens on the saved type because its index equals the enum ordinal.
                value = currentValue.ordinal
                setOnValueChangedListener { _, _, newVal ->
                    selectedType = allTypes[newVal]
                }
            }

            val dialog = MelrotiaAlertDialogBuilder(requireContext())
                .setTitle(R.string.cache_capacity)
                .setView(picker)
                .setPositiveButton(R.string.ok) { _, _ ->
                    cacheSettings.mediaCacheCapacity = selectedType
                    // The setting is saved even if the fragment has detached, but the view model
                    // is told only while a context is available.
                    this@CacheSettingFragment.context?.let { currentContext ->
                        viewModel.updateCurrentMediaCacheCapacityType(selectedType)
                        viewModel.startDownloadIfNeeded(currentContext, selectedType)
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
            DialogManager.getInstance()
                .show2(dialog)
        }

        val viewLifecycleOwner = viewLifecycleOwner

        // Both observers use the view lifecycle, so they stop updating once the view is destroyed.
        viewModel.info.observe(viewLifecycleOwner) { info ->
            binding.capacityIndicator.updateCapacity(info)
        }

        viewModel.capacityType.observe(viewLifecycleOwner) { type ->
            binding.capacityText.text = formatCapacity(requireContext(), type)
        }

        DownloadCommandBus.commands.observe(viewLifecycleOwner) { command ->
            when (command) {
                DownloadCommandBus.DownloadCommand.LAUNCH -> {
                    binding.progress.visibility = View.VISIBLE
                }
                // STOP hides the progress bar and reloads capacity info, so the indicator reflects
                // the cache after the work finishes.
                DownloadCommandBus.DownloadCommand.STOP -> {
                    binding.progress.visibility = View.GONE
                    viewModel.loadMediaCacheCapacityInfo(requireContext())
                }
                else -> Unit
            }
        }

        // Registered with the view lifecycle and RESUMED, so the menu handler is active only while
        // the view is resumed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                android.R.id.home -> {
                    // The toolbar's up arrow is handled like the system back button.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                    true
                }

                else -> false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // Performs the first load of capacity info, and later loads happen on each STOP command.
        viewModel.loadMediaCacheCapacityInfo(requireContext())
    }

    private fun getCapacityLabels(): List<String> {
        // Returns no labels when the fragment has no context.
        val ctx = context ?: return emptyList()
        return CacheCapacity.values().map { type ->
            formatCapacity(ctx, type)
        }
    }

    /**
     * Picks one of three strings: infinite, a low format using the raw capacity, or a high format
     * using the capacity cut to an integer. For example, a type not under ten GiB with capacity
     * 20.0 passes 20 to the high format.
     */
    private fun formatCapacity(context: Context, mediaCacheCapacityType: CacheCapacity): String {
        return if (mediaCacheCapacityType == CacheCapacity.INFINITE) {
            context.getString(R.string.cache_capacity_infinite)
        } else if (mediaCacheCapacityType.isUnderTenGibiBytes()) {
            context.getString(R.string.cache_capacity_low, mediaCacheCapacityType.capacity)
        } else {
            context.getString(R.string.cache_capacity_high, mediaCacheCapacityType.capacity.toInt())
        }
    }

}
