/*
 * Renders one carousel thumbnail and the overlay controller on top of it, which holds a sabi
 * switch and a sabi edit button. handleTouch sorts a tap into switch, edit, hide or show, based on
 * hit rects shifted into list coordinates. Auto-hide timers run in the CoroutineScope the fragment
 * passes in, and hideController cancels that scope, so the fragment hands over a fresh scope
 * before any new countdown. secondaryControllerVisible is the only record of whether the overlay
 * is showing.
 */
package jp.solveren.melrotia.ui.player

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlayerThumbnailBinding
import jp.solveren.melrotia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.imageloader.ImageLoader
import app.imageloader.ImageLoader.ImageTransform
import app.imageloader.ScreenMetrics

internal class PlayerThumbnailViewHolder(
    private val binding: PlayerThumbnailBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val secondaryController: View = binding.secondaryController
    private val sabiOnView: View = binding.sabiOn
    private val sabiOffView: View = binding.sabiOff
    /**
     * Kept in step with the overlay's visibility by showSecondaryController and hideController;
     * bindVideoInfo resets it to false.
     */
    private var secondaryControllerVisible = false
    /**
     * Holds the sabi flag from the last bind. handleTouch changes the switch display only while it
     * is false.
     */
    private var sabiOn: Boolean = false

    /**
     * Every bind resets the holder: the overlay is hidden without animation and the switch shows
     * "off". The premium icons appear only when the adapter's sabi mode is on.
     */
    internal fun bindVideoInfo(videoInfoList: PlayerViewModel.VideoInfo, sabiMode: Boolean) {
        sabiOn = sabiMode
        val albumArtUrl = videoInfoList.albumArtUrl
        val thumbnailUrl = videoInfoList.thumbnailUrl
        ImageLoader.loadUrlWithThumbnail(
            context = itemView.context,
            url = albumArtUrl.toString(),
            thumbnailUrl = thumbnailUrl.toString(),
            imageView = binding.thumbnailImage,
            options = listOf(
                ImageTransform.CENTER_CROP,
                ImageTransform.CROP_SQUARE_TRANSFORMATION
            ),
            placeholderResourceDrawable = ContextCompat.getDrawable(
                itemView.context,
                R.drawable.thumbnail_watch_placeholder
            )
        )
        // The blurred overlay background is loaded only when the item has a thumbnail URL.
        videoInfoList.thumbnailUrl?.toString()?.let { url ->
            ImageLoader.loadUrlWithPlaceholder(
                binding.secondaryControllerBackground.context,
                url, binding.secondaryControllerBackground,
                listOf(
                    ImageTransform.CENTER_CROP,
                    ImageTransform.BLUR_TRANSFORMATION,
                    ImageTransform.CROP_SQUARE_TRANSFORMATION
                )
            )
        }
        sabiOffView.background = ContextCompat.getDrawable(
            sabiOffView.context, R.drawable.player_highlight_button_off
        )
        sabiOnView.background = ContextCompat.getDrawable(
            sabiOnView.context, R.drawable.player_highlight_button_on
        )
        showSabiOff()
        secondaryControllerVisible = false
        secondaryController.visibility = View.GONE
        binding.sabiSwitchPremiumSpace.visibility = if (sabiMode) View.VISIBLE else View.GONE
        binding.sabiSwitchPremiumIcon.visibility = if (sabiMode) View.VISIBLE else View.GONE
    }

    internal fun hideController(scope: CoroutineScope) {
        // Does nothing when the overlay is hidden. Otherwise it cancels the scope, which also ends
        // a running countdown, fades the overlay out and marks it GONE.
        if (secondaryControllerVisible) {
            scope.cancel()
            val animation = AnimationUtils.loadAnimation(
                secondaryController.context,
                R.anim.player_secondary_controller_fade_out
            )
            secondaryController.startAnimation(animation)
            secondaryControllerVisible = false
            secondaryController.visibility = View.GONE
        }
    }

    internal fun handleTouch(
        motionEvent: MotionEvent,
        sabiToggle: Boolean,
        scope: CoroutineScope,
        onClickListener: SecondaryControllerListener
    ) {
        // The overlay's hit rects are in its parent's coordinates, while the touch comes in list
        // coordinates. The shift assumes the overlay is centred across the screen width. Example:
        // a 1080 px screen and a 600 px overlay give a shift of 240, so a button rect starting at
        // 20 is checked from 260.
        val centeredWidth = secondaryController.run {
            val screenWidth = ScreenMetrics.getScreenSize(context).x
            (screenWidth - width) / 2
        }
        val shifter = HitRectShifter(centeredWidth)

        // The first rect comes from the sabi switch and the second, backgroundRect, from the sabi
        // edit button; each is shifted in place.
        val (sabiRect, backgroundRect) = Rect()
            .also { binding.sabiSwitchButton.getHitRect(it) }
            .let(shifter) to Rect()
            .also { binding.sabiEditButton.getHitRect(it) }
            .let(shifter)

        // Checked in order, so the switch wins over the edit button when both rects contain the
        // tap. Both buttons count only while the overlay is visible.
        when {
            sabiRect.contains(
                motionEvent.x.toInt(), motionEvent.y.toInt()
            ) && secondaryControllerVisible -> {
                // Example: sabiToggle false and sabiOn false show "on" and report (true, false).
                // When sabiOn is true the display does not change, but the listener is still
                // called.
                if (!sabiOn) {
                    startHideCountdown(scope)
                    if (sabiToggle) {
                        showSabiOff()
                    } else {
                        showSabiOn()
                    }
                }
                onClickListener.onSabiToggled(!sabiToggle, sabiOn)
            }

            backgroundRect.contains(
                motionEvent.x.toInt(),
                motionEvent.y.toInt()
            ) && secondaryControllerVisible -> {
                startHideCountdown(scope)
                onClickListener.onBackgroundTap()
            }

            // A tap outside both buttons while the overlay is visible hides it; with the overlay
            // hidden, the tap shows it with the current sabi state.
            secondaryControllerVisible -> hideController(scope)
            else -> {
                showControllerWithAutoHide(
                    scope = scope
                )

                if (sabiToggle) {
                    showSabiOn()
                } else {
                    showSabiOff()
                }
            }
        }
    }

    /**
     * Show SABI off
     *
     */
    internal fun showSabiOff() {
        sabiOffView.visibility = View.VISIBLE
        sabiOnView.visibility = View.GONE
        binding.sabiText.text = sabiOffView.context.getText(R.string.player_sabi_off)
    }

    /**
     * Show SABI on
     *
     */
    internal fun showSabiOn() {
        sabiOffView.visibility = View.GONE
        sabiOnView.visibility = View.VISIBLE
        binding.sabiText.text = sabiOnView.context.getText(R.string.player_sabi_on)
    }

    internal fun showControllerWithAutoHide(
        scope: CoroutineScope,
        show: Boolean = true
    ) {
        // Starts a countdown only when the overlay was hidden, so tapping an open overlay does not
        // start another timer here.
        if (!secondaryControllerVisible) {
            showSecondaryController(
                show = show
            )
            startHideCountdown(scope)
        }
    }

    internal fun showSecondaryController(
        show: Boolean = true
    ) {
        // With show false the overlay appears without the fade-in; the fragment uses that when
        // sabi mode starts.
        if (!secondaryControllerVisible) {
            if (show) {
                val animation = AnimationUtils.loadAnimation(
                    secondaryController.context,
                    R.anim.player_secondary_controller_fade_in
                )
                secondaryController.startAnimation(animation)
            }
            secondaryControllerVisible = true
            secondaryController.visibility = View.VISIBLE
        }
    }

    internal fun startHideCountdown(scope: CoroutineScope) {
        // After four seconds the overlay is hidden. hideController then cancels this same scope,
        // so a new countdown needs a new scope.
        scope.launch {
            delay(4000)
            hideController(scope)
        }
    }

    /**
     * SabiEditDialogListener is the implementation the fragment passes in. onSabiToggled receives
     * the requested sabi state and the holder's bound sabi flag.
     */
    internal interface SecondaryControllerListener {
        fun onSabiToggled(sabiOn: Boolean, sabiMode: Boolean)

        fun onBackgroundTap()
    }

    /**
     * Moves the rect horizontally in place and returns the same instance; top and bottom are
     * unchanged.
     */
    private class HitRectShifter(private val shift: Int): (Rect) -> Rect {
        override fun invoke(rect: Rect): Rect {
            return rect.apply {
                left += shift
                right += shift
            }
        }
    }

    internal companion object {
        internal fun build(parent: ViewGroup): PlayerThumbnailViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Inflated without attaching to the parent, because the RecyclerView adds item views
            // itself.
            val binding = PlayerThumbnailBinding.inflate(inflater, parent, false)
            return PlayerThumbnailViewHolder(binding)
        }
    }
}
