/*
 * Shows a top page that loads content through the view model and renders it as a header image, a
 * description, a two-column grid of items, a logo and a lead banner, switching between the
 * progress, content and error views. Control starts in onStart, where loadContent asks the view
 * model to load unless it is already loading or loaded; the content observer then fills the views
 * or shows the error view. The scroll position and whether the lead VIEW event was sent both
 * survive recreation through the saved state. The restoringScroll flag stops scroll events from
 * overwriting that position until restoreScroll runs on each emission from viewModel.errors.
 */
package jp.solveren.melrotia.ui.melririo

import Dg.bindOnceClick
import Fg.ActionBarHelper
import Fg.LinkMovement
import Fg.UrlClickHandler
import Fg.viewBinding
import Fi.PlayerModeHolder
import melririo.MelririoTopContent
import melririo.MelririoTopViewModel
import Kf.AnalyticsScreen
import Kg.ModuleInjector
import L1.MenuProvider
import Mf.MelririoTracker
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import ae.ApiErrorCode
import ae.ApiException
import app.imageloader.ImageLoader
import com.bumptech.glide.load.DataSource
import le.Logger
import com.bumptech.glide.load.engine.GlideException
import ne.ScreenLogger
import ne.observe
import jp.solveren.melrotia.R
import jp.solveren.melrotia.databinding.FragmentMelririoTopBinding
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.player.PlayerMode
import jp.solveren.melrotia.ui.smartlist.SmartlistArgs
import jp.solveren.melrotia.ui.smartlist.SmartlistFragment
import app.smartlist.SmartlistSource
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager

/** プロセカ のトップページ. */
class MelririoTopFragment : Fragment() {
    /**
     * Scoped to this fragment, so the loaded content and its loading state outlive view
     * recreation, for example when the fragment returns from the back stack.
     */
    private val viewModel: MelririoTopViewModel by viewModels()

    private var binding: FragmentMelririoTopBinding by viewBinding()

    /**
     * Makes the lead VIEW event go out at most once per fragment, saved state included; it is set
     * only in sendLeadTrackIfVisible.
     */
    private var leadTrackSent = false
    private val tracker =
        MelririoTracker(MelririoTracker.Source.MELRIRIO)

    /**
     * Last scrollY of contentScroll, kept as a field so it survives onDestroyView and is applied
     * again by restoreScroll.
     */
    private var scrollPosition = 0
    /**
     * While true, scroll callbacks leave scrollPosition alone, so a freshly laid-out view that
     * starts at 0 cannot overwrite the position still waiting to be restored.
     */
    private var restoringScroll = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.MelririoTop)
            .inject(this)

        // Only a real restore turns on restoringScroll; a fresh start records scroll changes from
        // the first event.
        if (savedInstanceState != null) {
            scrollPosition =
                savedInstanceState.getInt("container_scroll_position")
            restoringScroll = true
        } else {
            scrollPosition = 0
        }

        leadTrackSent =
            savedInstanceState?.getBoolean("is_melririo_lead_track_sent") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentMelririoTopBinding.inflate(inflater, container, false)
        this.binding = binding

        // Each scroll updates the remembered position unless a restore is pending, and then checks
        // whether the lead banner has come into view.
        binding.contentScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (!restoringScroll) {
                scrollPosition = scrollY
            }
            sendLeadTrackIfVisible()
        })

        binding.recyclerView.apply {
            // A click opens a smartlist whose header is built from the lead fields of the current
            // content; it does nothing if the fragment is detached or no successful content is
            // loaded.
            adapter = MelririoAdapter().apply {
                setListener(object : MelririoAdapter.Listener {
                    override fun onItemClick(smartlistSource: SmartlistSource) {
                        val ctx = this@MelririoTopFragment.activity ?: return
                        val item = currentItem() ?: return
                        FragmentNavigator.show(
                            ctx,
                            SmartlistFragment.newInstance(
                                SmartlistArgs(
                                    smartlistSource,
                                    SmartlistArgs.Header.Lead(
                                        item.leadIconUrl,
                                        item.linkUrl,
                                        item.leadLabel
                                    )
                                )
                            )
                        )
                    }
                })
            }

            // Two columns, vertical, not reversed.
            layoutManager =
                GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        }

        with(binding.melririoTopAppLeadBackground) {
            // The banner opens linkUrl in an external viewer; with no activity, no content or a
            // null linkUrl nothing happens, not even the TAP event.
            bindOnceClick {
                val ctx = this@MelririoTopFragment.activity ?: return@bindOnceClick
                val item = currentItem() ?: return@bindOnceClick
                val url = item.linkUrl ?: return@bindOnceClick

                tracker.track(MelririoTracker.ActionType.TAP)

                // startActivity throws when no app can handle the URI; the failure is only logged,
                // so a bad link does not crash the screen.
                runCatching {
                    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }.onFailure {
                    Logger.error(TAG, it.message)
                }
            }
        }

        // Progress starts visible on each new view and is hidden only by restoreScroll or the
        // error branch, not by the content branch itself.
        with(binding.progress) { visibility = View.VISIBLE }

        val actionBar = binding.melririoTopToolbar
        ActionBarHelper.setup(requireActivity(), actionBar)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment instance and its scrollPosition outlive the view, so the next view must not
        // record scroll events until restoreScroll has put the old position back.
        restoringScroll = true
    }

    /**
     * Both values are read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_melririo_lead_track_sent", leadTrackSent)
        outState.putInt("container_scroll_position", scrollPosition)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, but loadContent returns early once the view model is loading or
        // loaded, so returning to the screen does not reload.
        loadContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.log(this, "MelririoTopFragment")

        val actionBar = ActionBarHelper.actionBar(requireActivity())
        actionBar
            ?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.vector_ic_back)
            }

        // Each layout pass that leaves the header image with a nonzero height asks the view model
        // to refresh.
        binding.melririoTopHeaderImage.addOnLayoutChangeListener { v: View, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
            if (v.height > 0)
                viewModel.refresh()
        }

        val lifecycleOwner = viewLifecycleOwner

        // Each emission is a Result: success fills the views and shows the content, while failure
        // shows the error view with a message chosen from the API error code.
        viewModel.content.observe(lifecycleOwner) { it ->
            it.getOrNull()?.let {
                it.headerImageUrl?.let { url ->
                    ImageLoader.load(
                        view.context,
                        url,
                        binding.melririoTopHeaderImage,
                        listener = object : RequestListener<Bitmap> {
                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide place the bitmap into the target as
                                // usual.
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // A failed header load triggers a refresh, and returning false
                                // still lets Glide apply its own failure handling to the target.
                                viewModel.refresh()

                                return false
                            }
                        }
                    )
                }

                binding.description.apply {
                    setText(it.description ?: "")

                    // The listener removes itself first, so the credit label and link handling are
                    // applied once per content emission, after the new text has been laid out.
                    viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)

                            setLabelText(context.getString(R.string.credit))
                            val linkMovement = LinkMovement(object : UrlClickHandler {})
                            movementMethod = linkMovement
                        }
                    })
                }

                binding.recyclerView.run {
                    // The safe cast skips the submit if the adapter is not a MelririoAdapter.
                    val adapter = adapter as? MelririoAdapter ?: return@run
                    adapter.submitList(it.items)
                }

                it.logoImageUrl?.let {
                    ImageLoader.load(view.context, it, binding.melririoTopLogoImage)
                }

                it.leadIconUrl?.let {
                    ImageLoader.load(
                        view.context,
                        it,
                        binding.melririoTopAppLeadIcon
                    )
                }
                binding.leadTitle.setText(it.leadTitle ?: "")
                binding.leadSubtitle.setText(it.leadSubtitle ?: "")

                // The progress view is not hidden here; restoreScroll does that.
                with(binding.contentScroll) { visibility = View.VISIBLE }
                with(binding.errorView) { visibility = View.GONE }
            }

            it.exceptionOrNull()?.let {
                binding.errorLayout.message.setText(
                    resources.getString(
                        when ((it as? ApiException)?.code()) {
                            ApiErrorCode.BLOCKED_USER -> R.string.melririo_error_with_blocked_user

                            ApiErrorCode.MAINTENANCE -> R.string.melririo_service_status_during_maintenance

                            else -> R.string.melririo_error
                        }
                    )
                )
                // Retry goes through loadContent, so it is skipped while the view model still
                // reports loading or loaded.
                binding.errorLayout.blankOrErrorRetryButton.bindOnceClick {
                    loadContent()
                }

                with(binding.contentScroll) { visibility = View.GONE }
                with(binding.errorView) { visibility = View.VISIBLE }
                with(binding.progress) { visibility = View.GONE }
            }
        }

        // The emitted value is ignored; every emission hides the progress view and reapplies the
        // saved scroll position.
        viewModel.errors.observe(lifecycleOwner) {
            restoreScroll()
        }

        // Modes other than NONE and MINI_PLAYER leave the overlay as it is.
        PlayerModeHolder.getPlayerMode().observe(lifecycleOwner) {
            when (it) {
                PlayerMode.NONE ->
                    with(binding.playerOverlay) {
                        visibility = View.GONE
                    }

                PlayerMode.MINI_PLAYER ->
                    with(binding.playerOverlay) {
                        visibility = View.VISIBLE
                    }

                else -> Unit
            }
        }

        // Tied to the view lifecycle and active only while RESUMED, so each recreated view adds a
        // fresh provider and the old one is removed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        // Home (up) acts like back; other items return false so other menu
                        // providers can handle them.
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        return true
                    }
                }
                return false
            }
        }, lifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Null before the first emission or when the latest result is a failure.
     */
    private fun currentItem(): MelririoTopContent? =
        viewModel.content.value?.getOrNull()

    private fun loadContent() {
        // Returning early also leaves the visibilities untouched, so views that already show
        // content or an error stay as they are.
        if (viewModel.isLoadingOrLoaded())
            return

        with(binding.contentScroll) { visibility = View.GONE }
        with(binding.errorView) { visibility = View.GONE }
        with(binding.progress) { visibility = View.VISIBLE }

        viewModel.load()
    }

    private fun restoreScroll() {
        with(binding.progress) { visibility = View.GONE }

        // Applies the remembered offset and then lets scroll events update it again.
        binding.contentScroll.scrollTo(0, scrollPosition)
        restoringScroll = false

        // Checks the lead banner right away, because restoring the scroll may already have brought
        // it into view without the user scrolling.
        sendLeadTrackIfVisible()
    }

    private fun sendLeadTrackIfVisible() {
        val headerViewVisibleBottom =
            Rect()
                .run {
                    when {
                        // If the header is off screen, MIN_VALUE makes the comparison below false
                        // for any center.
                        binding.headerView.getGlobalVisibleRect(this) -> bottom
                        else -> Int.MIN_VALUE
                    }
                }
        val leadViewVisibleCenter =
            Rect()
                .run {
                    when {
                        // If the banner is off screen, MAX_VALUE makes the comparison below false.
                        binding.melririoTopAppLeadBackground.getGlobalVisibleRect(this) ->
                            (top + bottom) / 2
                        else -> Int.MAX_VALUE
                    }
                }

        // The event fires once the banner's visible center is above the header's visible bottom;
        // for example, header bottom 300 and banner top 200, bottom 360 give center 280 < 300, so
        // VIEW is sent and the flag stops any repeat.
        if ((leadViewVisibleCenter < headerViewVisibleBottom) && !leadTrackSent) {
            Logger.debug(TAG, "send MelririoLeadTrack: ActionType.VIEW")

            tracker.track(MelririoTracker.ActionType.VIEW)
            leadTrackSent = true
        }
    }

    companion object {
        private val TAG = MelririoTopFragment::class.java.simpleName
    }
}
