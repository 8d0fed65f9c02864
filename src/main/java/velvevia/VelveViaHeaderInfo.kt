package velvevia

/**
 * 公開マイリストのヘッダ
 *
 * @property velveViaSummary 公開マイリストの概要
 * @property shouldShowCoachingView コーチングビューを表示するかどうか
 * @property isPlayable 再生ボタンを押せるかどうか (再生できるアイテムがあるかどうか)
 */
class VelveViaHeaderInfo(
    val velveViaSummary: MylistEntry,
    val shouldShowCoachingView: Boolean,
    val isPlayable: Boolean = true
) {

    /**
     * Used by VelveViaSection.bindHeader so the submitted header is a new object built with
     * MylistEntry.copyOf, not the caller's instance.
     */
    companion object {

        /**
         * 渡された公開マイリストヘッダ情報のコピーを作成する
         *
         * @param headerInfo 公開マイリストヘッダ情報
         * @return 概要もコピーした[headerInfo]のコピー
         */
        fun fromHeaderInfo(headerInfo: VelveViaHeaderInfo): VelveViaHeaderInfo =
            VelveViaHeaderInfo(
                velveViaSummary = MylistEntry.copyOf(headerInfo.velveViaSummary),
                shouldShowCoachingView = headerInfo.shouldShowCoachingView,
                isPlayable = headerInfo.isPlayable
            )
    }
}
