/*
 * A RecyclerView adapter with at most one row: a premium-membership promotion header whose row
 * count, 0 or 1, is switched by markSelected and clearSelection. Binding passes the fixed
 * isPremium flag to the holder and forwards the holder's premium tap to listener.onClick. Each
 * time the row's view attaches to the window for a non-premium user, listener.onDetached fires.
 * Both calls go through the nullable listener, so events are dropped while it is unset.
 */
package lorritro

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * いいね履歴のプレミアム案内ブロックを管理するRecyclerView用アダプタ
 * @param isPremium プレミアム会員かどうかのフラグ
 */
class LorriTroAdapter(
    private val isPremium: Boolean
) : RecyclerView.Adapter<LorriTroHeaderHolder>() {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 公開API
    ////////////////////////////////////////////////////////////////////////////////////////////////

    interface ActionListener {
        /** プレミアム案内クリック時のイベント */
        fun onClick()

        /** 非会員時のプレミアム案内ブロックのホルダーイベント */
        fun onDetached()
    }

    /**
     * 案内ブロックを非表示にする (件数 0)
     */
    fun clearSelection() {
        // Makes repeated hide calls a no-op, so a removal is never reported for a row the adapter
        // does not hold.
        if (selectedPosition == 0) return
        selectedPosition = 0
        // Position 0 is the only row that can exist, so a single removal notice covers it.
        notifyItemRemoved(0)
    }

    /**
     * 案内ブロックを表示する (件数 1)
     */
    fun markSelected() {
        // Any positive count means the header is already shown, so a second call neither changes
        // the count nor triggers another full refresh.
        if (selectedPosition > 0) return
        selectedPosition = 1
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LorriTroHeaderHolder {
        return LorriTroHeaderHolder.create(parent)
    }

    override fun onBindViewHolder(holder: LorriTroHeaderHolder, position: Int) {
        holder.bind(
            isPremium,
            object : LorriTroHeaderHolder.HeaderListener {
                override fun onPremiumClick() {
                    listener?.onClick()
                }
            }
        )
    }

    /**
     * The stored count is the row count; only the two methods above change it, so it stays 0 or 1.
     */
    override fun getItemCount() = selectedPosition

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // override
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * ホルダーのコールバック。非会員なら [ActionListener.onDetached] を通知する
     */
    override fun onViewAttachedToWindow(holder: LorriTroHeaderHolder) {
        super.onViewAttachedToWindow(holder)
        // Premium users never produce the callback.
        if (isPremium) return
        listener?.onDetached()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 内部実装
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /** プレミアム案内ブロックのタップ等のイベントを処理するリスナ */
    var listener: ActionListener? = null

    /** 表示中のアイテム数 */
    private var selectedPosition = 0

}
