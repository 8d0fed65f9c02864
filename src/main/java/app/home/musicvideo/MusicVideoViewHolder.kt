/*
 * Binds a home music video section: a title, a description and an image loaded by URL, where taps
 * on the image or the description hand the content's item to a click listener. If the loaded image
 * is an animated GIF, it is restarted from its first frame and kept through a weak reference. An
 * observer on the activity's overlay status can then stop the animation while the player is shown
 * and start it again otherwise. create inflates the layout and looks up the parent's view-tree
 * lifecycle owner, which the observer needs; without an owner the animation is never paused.
 */
package app.home.musicvideo

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.gif.GifDrawable as AnimatedImageDrawable
import app.binding.HomeMusicVideoBinding
import app.home.content.HomeMusicVideoContent
import app.imageloader.ImageLoader
import com.bumptech.glide.request.target.DrawableImageViewTarget as ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import app.support2.CrashReporter
import app.support2.TicketException
import app.ui.util.setSafeClickListener
import commonutil.Logger
import java.lang.ref.WeakReference
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity

class MusicVideoViewHolder(
    view: View,
    viewLifecycleOwner: LifecycleOwner?,
) : RecyclerView.ViewHolder(view) {
    interface ItemClickListener {
        fun onItemClick(item: HomeMusicVideoContentItem)
    }

    private val binding = HomeMusicVideoBinding.bind(view)
    /**
     * Set on each animated image load; it is weak, so the holder itself does not keep the drawable
     * alive.
     */
    private var animationRef: WeakReference<AnimatedImageDrawable>? = null

    init {
        // Observation starts only when a lifecycle owner exists and the view's context is
        // MainContentActivity; otherwise the overlay status has no effect on the animation.
        if (viewLifecycleOwner != null) {
            (view.context as? MainContentActivity)?.overlayStatusLiveData?.observe(viewLifecycleOwner) { overlayStatus ->
                if (overlayStatus == null) return@observe
                if (overlayStatus.isPlayerShown) {
                    animationRef?.get()?.stop()
                } else {
                    animationRef?.get()?.start()
                }
            }
        }
    }

    companion object {
        val TAG: String = MusicVideoViewHolder::class.java.simpleName

        fun create(parent: ViewGroup): MusicVideoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.home_music_video_container, parent, false)
            return MusicVideoViewHolder(view, parent.findViewTreeLifecycleOwner())
        }
    }

    fun bind(
        content: HomeMusicVideoContent,
        eventListener: ItemClickListener,
    ) {
        // Nothing is bound when the content has no item, so the views keep whatever an earlier
        // bind set.
        val item = content.items ?: return

        binding.homeMusicVideoTitle.run {
            text = content.getTitle(context)
        }

        binding.homeMusicVideoImageContainer.setSafeClickListener {
            eventListener.onItemClick(item)
        }

        binding.homeMusicVideoDescription.run {
            text = item.description
            setSafeClickListener {
                eventListener.onItemClick(item)
            }
        }

        ImageLoader.loadUrlIntoTarget(
            context = binding.root.context,
            url = item.imageUrl,
            placeholderResourceId = R.drawable.home_music_video_placeholder,
            target = object : ImageViewTarget(binding.homeMusicVideoImage) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (resource is AnimatedImageDrawable) {
                        animationRef = WeakReference(resource)

                        // The drawable may already be running, so it is stopped and restarted from
                        // the first frame; a failure is reported and logged instead of thrown.
                        runCatching {
                            resource.stop()
                            resource.startFromFirstFrame()
                        }.onFailure {
                            CrashReporter.recordException(
                                TicketException(
                                    ticketId = "NICOBOXDA-1550",
                                    message = "animation reset failed.",
                                    throwable = it,
                                ),
                            )
                            Logger.logDebug(TAG, "animation reset failed.: $it")
                        }
                    }

                    // The superclass call puts the drawable on the image view.
                    super.onResourceReady(resource, transition)
                }
            },
        )
    }
}
