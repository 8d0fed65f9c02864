/*
 * Shows a top screen with a header image, a description, a two-column grid of smartlists and an
 * app lead banner, all filled from MelririoTopViewModel's result LiveData. onStart calls
 * loadIfNeeded, which shows the loading container and calls viewModel.load() unless the view model
 * is already loaded. The result observer then fills the views on success, or shows an error with a
 * retry button on failure. The scroll position is tracked through the container's scroll listener
 * and saved in the bundle, and it is reapplied each time viewModel.sharedEvents emits. The
 * fragment calls notifyLoadCompleted once the header image has a height, or when that image fails
 * to load. A VIEW lead event is sent at most once per saved state, when the banner's centre lies
 * inside the visible area.
 */
package melririo

import app.adapter.ActivityActionBarHelper
import app.adapter.InterceptingLinkMovementMethod
import app.adapter.UrlInterceptor
import app.analytics.Screen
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
import androidx.core.view.MenuProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import commonutil.Logger
import app.imageloader.ImageLoader
import app.api.ApiErrorCode
import app.api.ApiException
import jp.solveren.melrotia.R
import app.binding.MelririoTopBinding
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.DetailDescriptionTextView
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import jp.solveren.melrotia.ui.player.PlayerMode
import app.mediadetail.PlayerViewTypeStore
import app.smartlist.SmartlistFragment
import app.smartlist.SmartlistParams
import app.smartlist.SmartlistSource
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.log.ria.MelririoLeadTrackService
import app.ui.util.setSafeClickListener

class MelririoTopFragment : Fragment() {

    private val viewModel: MelririoTopViewModel by viewModels()

    private var binding by autoCleared<MelririoTopBinding>()
    /**
     * Last vertical scroll offset of topContainer. It is not updated while isRestoringScroll is
     * true, so scroll events raised while the view is rebuilt cannot overwrite the value that
     * restoreScroll will apply.
     */
    private var scrollPosition: Int = 0

    /**
     * Set to true in onCreate when a bundle exists and in onDestroyView. It is cleared only in
     * restoreScroll.
     */
    private var isRestoringScroll: Boolean = false // スクロール位置の復元待ちの間は true
    /**
     * Saved in the bundle, so a recreated fragment does not send the VIEW event again.
     */
    private var leadTrackSent: Boolean = false // プロセカLeadTrack送信フラグ

    private val analytics = MelririoLeadTrackService(MelririoLeadTrackService.LeadLocation.MELRIRIO)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        ScreenViewLogger(Screen.ProjectSekaiTopScreen).apply { bind(this@MelririoTopFragment) }
        // With a saved bundle, the stored offset is kept and locked until restoreScroll runs.
        // Without one, the screen starts at the top and scroll events are recorded at once.
        scrollPosition = if (bundle != null) {
            val position = bundle.getInt(EXTRA_SCROLL_POSITION)
            isRestoringScroll = true
            position
        } else {
            0
        }
        leadTrackSent = if (bundle != null) {
            bundle.getBoolean(KEY_LEAD_TRACK_SENT)
        } else {
            false
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        MelririoTopBinding.inflate(layoutInflater, viewGroup, false).apply {
            // Each scroll event also rechecks whether the lead banner has come into view, even
            // while the offset itself is frozen.
            this.topContainer.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (!isRestoringScroll) {
                    this@MelririoTopFragment.scrollPosition = scrollY
                }
                checkLeadTrackVisible()
            })

            this.topUnits.apply {
                adapter = SmartlistAdapter().apply {
                    listener = object : SmartlistAdapter.SmartlistClickListener {
                        override fun onSmartlistClick(smartlistSource: SmartlistSource) {
                            // Taps are ignored when the fragment is detached or when no successful
                            // result exists yet, because the app fields passed on come from that
                            // result.
                            val activity = activity ?: return
                            val content = getCurrentContent() ?: return
                            TabNavigator.pushFragment(
                                activity,
                                SmartlistFragment.newInstance(
                                    SmartlistParams(
                                        smartlistSource = smartlistSource,
                                        additionalParams = SmartlistParams.AdditionalParams.MelririoAdditionalParams(
                                            melririoAppIconUrl = content.melririoAppIconUrl,
                                            melririoAppLinkUrl = content.melririoAppLinkUrl,
                                            smartlistMelririoAppMessage = content.smartlistMelririoAppMessage
                                        )
                                    )
                                )
                            )
                        }
                    }
                }
                // Two columns. For example, five smartlists fill three rows, and the last row
                // holds one item.
                layoutManager = GridLayoutManager(context, 2)
            }
            // TAP is logged before the launch is attempted. runCatching turns a failed
            // startActivity, such as when no app handles the URL, into a warning log instead of a
            // crash.
            this.appLeadBackground.setSafeClickListener {
                val context = activity ?: return@setSafeClickListener
                val url = getCurrentContent()?.melririoAppLinkUrl ?: return@setSafeClickListener
                analytics.send(MelririoLeadTrackService.ActionType.TAP)
                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                    .onFailure { Logger.logWarn(TAG, it.message) }
            }
            // The loading view stays visible until restoreScroll or the failure branch hides it.
            this.topLoadingContainer.visibility = View.VISIBLE
            binding = this
        }
        ActivityActionBarHelper.setActionBar(requireActivity(), binding.topToolbar)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment instance outlives its view when it sits on the back stack. Setting this
        // flag keeps scrollPosition intact until the recreated view restores it.
        isRestoringScroll = true
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putBoolean(KEY_LEAD_TRACK_SENT, leadTrackSent)
        bundle.putInt(EXTRA_SCROLL_POSITION, scrollPosition)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, but loadIfNeeded only loads again while the view model reports
        // that it is not loaded. Returning to the screen after a failure therefore retries the
        // load.
        loadIfNeeded()
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        super.onViewCreated(view, bundle)
        this@MelririoTopFragment.attachCrashlyticsObserver("MelririoTopFragment")
        ActivityActionBarHelper.getActionBar(requireActivity())?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
        }
        // This can fire on every later layout pass that has a nonzero height, not just once, so
        // notifyLoadCompleted may be called several times.
        binding.topHeaderImage.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            if (view.height > 0) {
                viewModel.notifyLoadCompleted()
            }
        }
        viewModel.result.observe(viewLifecycleOwner) { result ->
            result.onSuccess { content ->
                content.headerImageUrl?.let { url ->
                    ImageLoader.loadUrlWithPlaceholder(
                        view.context,
                        url,
                        binding.topHeaderImage,
                        listener = HeaderImageListener(this@MelririoTopFragment)
                    )
                }
                binding.topDescription.apply {
                    setText(content.description ?: "")
                    // A one-shot listener is added for each successful result. It sets up the
                    // description once the text has been laid out.
                    viewTreeObserver.addOnGlobalLayoutListener(DescriptionLayoutListener(this))
                }
                (binding.topUnits.adapter as? SmartlistAdapter)?.submitList(content.smartlistSources)
                content.logoImageUrl?.let { url ->
                    ImageLoader.loadUrlWithPlaceholder(view.context, url, binding.topLogoImage)
                }
                content.melririoAppIconUrl?.let { url ->
                    ImageLoader.loadUrlWithPlaceholder(view.context, url, binding.appLeadIcon)
                }
                binding.appLeadTitle.setText(content.melririoAppTitle ?: "")
                binding.appLeadDescription.setText(content.melririoAppDescription ?: "")

                binding.topContainer.visibility = View.VISIBLE
                binding.topErrorStateContainer.visibility = View.GONE
            }
            // Only an ApiException carrying BLOCKED_USER or MAINTENANCE gets a specific message.
            // Any other error, including a non-API exception whose code becomes null, shows the
            // general message.
            result.onFailure { throwable ->
                val text = getString(
                    when ((throwable as? ApiException)?.errorCode) {
                        ApiErrorCode.BLOCKED_USER -> R.string.error_projectsekai_fetch_bravano_blocked_user
                        ApiErrorCode.MAINTENANCE -> R.string.error_projectsekai_fetch_bravano_maintenance
                        else -> R.string.error_projectsekai_fetch_bravano_general
                    }
                )
                binding.topErrorState.blankOrErrorText.setText(text)
                // Retry goes through loadIfNeeded, so it does nothing once the view model already
                // counts as loaded.
                binding.topErrorState.blankOrErrorRetryButton.setSafeClickListener { loadIfNeeded() }
                binding.topContainer.visibility = View.GONE
                binding.topErrorStateContainer.visibility = View.VISIBLE
                binding.topLoadingContainer.visibility = View.GONE
            }
        }
        // Each emitted event hides the loading view and reapplies the stored offset.
        viewModel.sharedEvents.collectIn(viewLifecycleOwner) { unit -> restoreScroll() }
        // Any mode other than NONE or MINI_PLAYER leaves the margin's current visibility
        // unchanged.
        PlayerViewTypeStore.viewType.observe(viewLifecycleOwner) { viewType ->
            binding.topMiniPlayerMargin.visibility = when (viewType) {
                PlayerMode.NONE -> View.GONE
                PlayerMode.MINI_PLAYER -> View.VISIBLE
                else -> binding.topMiniPlayerMargin.visibility
            }
        }
        // The provider is active only while the view is RESUMED and is removed together with the
        // view. The toolbar's home arrow is routed to the back dispatcher.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return if (menuItem.itemId == android.R.id.home) {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        true
                    } else {
                        false
                    }
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun getCurrentContent(): MelririoTopContent? {
        // Returns null while a load is pending or after a failure.
        return viewModel.result.value?.getOrNull()
    }

    private fun loadIfNeeded() {
        if (viewModel.loaded) {
            return
        }
        binding.topContainer.visibility = View.GONE
        binding.topErrorStateContainer.visibility = View.GONE
        binding.topLoadingContainer.visibility = View.VISIBLE
        viewModel.load()
    }

    private fun restoreScroll() {
        binding.topLoadingContainer.visibility = View.GONE
        // Jumps to the saved offset, or to 0 on a fresh start. The scroll listener then records
        // positions again once the flag below is cleared.
        binding.topContainer.scrollTo(0, scrollPosition)
        isRestoringScroll = false
        checkLeadTrackVisible()
    }

    /**
     * Compares the banner's vertical centre with the bottom of the visible area, both in screen
     * coordinates. Example: with the area's bottom at 1800 and the banner spanning 1700 to 1900,
     * the centre is 1800, which is not below 1800, so nothing is sent. After scrolling 10px
     * further the centre is 1790 and the event fires. If either view is off screen, the MIN_VALUE
     * and MAX_VALUE sentinels make the comparison false.
     */
    private fun checkLeadTrackVisible() {
        val containerBottom = Rect().let { rect ->
            if (binding.topContainerVisibleArea.getGlobalVisibleRect(rect)) {
                rect.bottom
            } else {
                Int.MIN_VALUE
            }
        }
        val leadTrackCenter = Rect().let { rect ->
            if (binding.appLeadBackground.getGlobalVisibleRect(rect)) {
                (rect.top + rect.bottom) / 2
            } else {
                Int.MAX_VALUE
            }
        }
        if (leadTrackCenter < containerBottom && !leadTrackSent) {
            Logger.logDebug(TAG, "send MelririoLeadTrack: ActionType.VIEW")
            analytics.send(MelririoLeadTrackService.ActionType.VIEW)
            leadTrackSent = true
        }
    }

    companion object {

        /**
         * Public constant, so other code can refer to the same bundle key.
         */
        const val EXTRA_SCROLL_POSITION = "container_scroll_position"

        private val TAG: String = MelririoTopFragment::class.java.simpleName
        private const val KEY_LEAD_TRACK_SENT = "is_melririo_lead_track_sent"
    }

    // ヘッダー画像の読み込みに失敗した場合も読み込み完了として扱う
    private class HeaderImageListener(
        private val fragment: MelririoTopFragment,
    ) : RequestListener<Bitmap> {

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            // Returning false lets Glide set the bitmap into the target as usual. Completion is
            // then signalled by the header's layout listener once it has a height.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean,
        ): Boolean {
            // Without this call a failed header load never lays out with a height, so the scroll
            // restore and the hiding of the loading view would depend on no other trigger.
            // Returning false keeps Glide's normal failure handling.
            fragment.viewModel.notifyLoadCompleted()
            return false
        }
    }

    private class DescriptionLayoutListener(
        private val view: DetailDescriptionTextView,
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // The listener removes itself first so the label and movement method are set only
            // once, even though the layout passes continue.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val context = view.context
            view.labelText = context.getString(R.string.detail_next)
            // Link taps in the description are sent through InterceptingLinkMovementMethod with a
            // handler that adds no members of its own.
            view.setMovementMethod(InterceptingLinkMovementMethod(DefaultLinkHandler()))
        }

        private class DefaultLinkHandler : UrlInterceptor
    }
}
