/*
 * Adapter for the inner horizontal list of a home section. It holds its own copy of the items and
 * one ContentType that applies to every row, and it hands each row the click callbacks that are
 * current at bind time.
 */
package home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * ホーム画面のコンテンツをリスト表示するアダプタ
 */
class HomeContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * コンテンツのタイプ
     */
    enum class ContentType {
        /**
         * おすすめ動画を表すコンテンツ
         */
        RECOMMENDED_VIDEO,

        /**
         * 急上昇作品を表すコンテンツ
         */
        TREND_WORK
    }

    private val contents: MutableList<HomeVideoItem> = mutableListOf()
    var onClickListener: (HomeVideoItem) -> Unit = {}
    var onLongClickListener: (HomeVideoItem) -> Boolean = { false }
    private var contentType: ContentType = ContentType.RECOMMENDED_VIDEO

    fun replaceContents(newContents: List<HomeVideoItem>, contentType: ContentType) {
        contents.clear()
        contents.addAll(newContents)
        this.contentType = contentType
        // The whole list is invalidated because both the items and the shared content type may
        // have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = contents.size

    /**
     * The as? cast skips any holder that is not a ContainerItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ContainerItemViewHolder)?.bind(
            contents[position],
            contentType,
            onClickListener,
            onLongClickListener
        )
    }

    /**
     * Every position uses ContainerItemViewHolder, and viewType is ignored.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ContainerItemViewHolder.create(parent)
    }

}
