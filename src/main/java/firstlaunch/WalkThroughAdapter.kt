/*
 * Supplies the four fixed walkthrough pages to the pager and relays every page's next and skip
 * taps to a single PageListener. Pages 0 to 2 use string and drawable resources with the skip
 * button hidden. Page 3 takes its title, HTML description, button text and image URL from the
 * FirstLaunchWalkThroughInfo and shows skip. The hosting sheet sets listener and uses isLastPage
 * to decide whether next finishes or advances.
 */
package firstlaunch

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.firstlaunch.FirstLaunchWalkThroughInfo
import app.imageloader.FollowingUserParser
import jp.solveren.melrotia.R

class WalkThroughAdapter(private val firstLaunchWalkThroughInfo: FirstLaunchWalkThroughInfo) : RecyclerView.Adapter<WalkThroughViewHolder>() {
    companion object {
        private const val PAGE_SIZE = 4
    }

    interface PageListener {
        fun onNext()

        fun onSkip()
    }

    /**
     * True for the final index and anything past it: with PAGE_SIZE 4, positions 3 and above count
     * as last.
     */
    fun isLastPage(position: Int): Boolean = (PAGE_SIZE - 1) <= position

    var listener: PageListener? = null
    override fun getItemCount(): Int = PAGE_SIZE

    override fun onBindViewHolder(holder: WalkThroughViewHolder, position: Int) {
        val context = holder.itemView.context
        // The holder's listener forwards to this adapter's listener, which is read at tap time, so
        // a listener set after binding still takes effect.
        holder.listener =
            object : WalkThroughViewHolder.ButtonListener {
                override fun onNext() {
                    listener?.onNext()
                }

                override fun onSkip() {
                    listener?.onSkip()
                }
            }
        // There is no else branch, so a position outside 0 to 3 would bind nothing; getItemCount
        // keeps positions inside that range.
        when (position) {
            0 -> {
                // Each description string holds HTML tags and is parsed into styled text before
                // binding.
                val title = context.getString(R.string.first_launch_walk_through_page_1_title)
                val description =
                    FollowingUserParser.instance.parseHtml(
                        context.getString(R.string.first_launch_walk_through_page_1_description_with_html_tag),
                    )
                val nextButton = context.getString(R.string.first_launch_walk_through_page_common_next_button_text)
                holder.bindPageWithImageResource(title, description, nextButton, R.drawable.walkthrough_images1_start)
            }
            1 -> {
                val title = context.getString(R.string.first_launch_walk_through_page_2_title)
                val description =
                    FollowingUserParser.instance.parseHtml(
                        context.getString(R.string.first_launch_walk_through_page_2_description_with_html_tag),
                    )
                val nextButton = context.getString(R.string.first_launch_walk_through_page_common_next_button_text)
                holder.bindPageWithImageResource(
                    title,
                    description,
                    nextButton,
                    R.drawable.walkthrough_images2_background_playback,
                )
            }
            2 -> {
                val title = context.getString(R.string.first_launch_walk_through_page_3_title)
                val description =
                    FollowingUserParser.instance.parseHtml(
                        context.getString(R.string.first_launch_walk_through_page_3_description_with_html_tag),
                    )
                val nextButton = context.getString(R.string.first_launch_walk_through_page_common_next_button_text)
                holder.bindPageWithImageResource(
                    title,
                    description,
                    nextButton,
                    R.drawable.walkthrough_images3_cache_function,
                )
            }
            3 -> {
                // Only this page depends on the info passed in; its description still goes through
                // the same HTML parsing as the resource pages.
                val title = firstLaunchWalkThroughInfo.lastPageTitle
                val description =
                    FollowingUserParser.instance.parseHtml(firstLaunchWalkThroughInfo.lastPageDescriptionWithHtmlTag)
                val nextButton = firstLaunchWalkThroughInfo.lastPageNextButtonText
                holder.bindPageWithImageUrl(
                    title,
                    description,
                    nextButton,
                    firstLaunchWalkThroughInfo.lastPageImageUrl,
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): WalkThroughViewHolder = WalkThroughViewHolder.create(parent)
}
