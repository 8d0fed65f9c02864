/*
 * Holds one instance of each home-screen section and produces the order in which they are
 * displayed. buildSections sorts twelve sections by the priorities in HomeSectionPriority, highest
 * first, then places the header, shortcut and ad frames at fixed positions and appends the footer.
 * getAllFrames returns all sixteen sections in a fixed order that ignores priority. Both methods
 * return the same instances, so any state a section holds is shared between the two lists.
 */
package app.home

import app.home.content.AdContent
import app.home.content.EventContent
import app.home.content.HomeContent
import app.home.content.HomeEventNewsContent
import app.home.content.HomeMusicVideoContent
import app.home.content.HomePastEventContent
import app.home.content.HomePickUpContent
import app.home.content.HomePlayHistoryContent
import app.home.content.HomeRankingContent
import app.home.content.LargePickUpContent
import app.home.content.LogoContent
import app.home.content.RecommendVideoContent
import app.home.content.SnsContent
import app.home.content.TrendMylistContent
import app.home.content.TrendUserContent
import app.home.content.TrendWorkContent
import app.home.content.TwitterMylistContent
import app.home.settings.HomeSectionPriority

/**
 * ホーム画面に表示するセクション群
 *
 * @property headerFrame ヘッダーフレーム(ロゴ)
 * @property shortcutFrame ピックアップフレーム
 * @property adFrame 広告枠フレーム
 * @property footerFrame フッターフレーム(SNS)
 */
class HomeSectionFrames {
        /**
         * Each frame is created once along with this holder and reused on every call. Which
         * priority field applies to which frame is fixed in buildSections; for example,
         * bannerFrame takes playHistoryPriority.
         */
        val heroFrame: HomeMusicVideoContent = HomeMusicVideoContent()
        val headerFrame: LogoContent = LogoContent()
        val shortcutFrame: LargePickUpContent = LargePickUpContent()
        val recentFrame: HomePickUpContent = HomePickUpContent()
        val liveFrame: TrendMylistContent = TrendMylistContent()
        val promoFrame: TwitterMylistContent = TwitterMylistContent()
        val rankingFrame: TrendWorkContent = TrendWorkContent()
        val radioFrame: TrendUserContent = TrendUserContent()
        val newsFrame: RecommendVideoContent = RecommendVideoContent()
        val adFrame: AdContent = AdContent()
        val trendFrame: HomeRankingContent = HomeRankingContent()
        val playlistFrame: HomeEventNewsContent = HomeEventNewsContent()
        val artistFrame: EventContent = EventContent()
        val albumFrame: HomePastEventContent = HomePastEventContent()
        val footerFrame: SnsContent = SnsContent()
        val bannerFrame: HomePlayHistoryContent = HomePlayHistoryContent()

    /**
     * A missing priority becomes Long.MIN_VALUE, so unset sections sink to the end of the sorted
     * part. sortedWith is stable, so ties, including several unset sections, keep the order in
     * which they are listed below.
     */
    fun buildSections(sectionPriority: HomeSectionPriority): List<HomeContent> {
        // ホーム画面のコンテンツを優先度で並び替えるために配列へ格納する。
        // セクション群のうち、ヘッダー、ショートカットパネル、広告枠フレーム、フッター部分については
        // いずれの場合においても固定位置に表示を行うため除外する。
        val sectionFrames: MutableList<HomeContent> = listOf(
                FrameWithPriority(heroFrame, sectionPriority.homeMusicVideoPriority ?: Long.MIN_VALUE),
                FrameWithPriority(bannerFrame, sectionPriority.playHistoryPriority ?: Long.MIN_VALUE),
                FrameWithPriority(newsFrame, sectionPriority.recommendVideoPriority ?: Long.MIN_VALUE),
                FrameWithPriority(recentFrame, sectionPriority.homePickUpPriority ?: Long.MIN_VALUE),
                FrameWithPriority(rankingFrame, sectionPriority.trendWorkPriority ?: Long.MIN_VALUE),
                FrameWithPriority(liveFrame, sectionPriority.trendMylistPriority ?: Long.MIN_VALUE),
                FrameWithPriority(radioFrame, sectionPriority.trendUserPriority ?: Long.MIN_VALUE),
                FrameWithPriority(promoFrame, sectionPriority.twitterMylistPriority ?: Long.MIN_VALUE),
                FrameWithPriority(trendFrame, sectionPriority.homeRankingPriority ?: Long.MIN_VALUE),
                FrameWithPriority(playlistFrame, sectionPriority.homeEventNewsPriority ?: Long.MIN_VALUE),
                FrameWithPriority(artistFrame, sectionPriority.homeEventContentsPriority ?: Long.MIN_VALUE),
                FrameWithPriority(albumFrame, sectionPriority.homePastEventPriority ?: Long.MIN_VALUE),
        ).sortedWith(FramePriorityComparator()).map { it.content }.toMutableList()

        // セクションの並び順を整える。
        // ヘッダーを一番上にする
        if (sectionFrames.size > 0) {
            // The header goes to index 0, ahead of all the sorted sections.
            sectionFrames.add(0, headerFrame)
        } else {
            sectionFrames.add(headerFrame)
        }

        // ショートカットパネルをその次に追加
        if (sectionFrames.size > 1) {
            // Index 1 is right after the header, so the shortcut panel comes before every sorted
            // section.
            sectionFrames.add(1, shortcutFrame)
        } else {
            sectionFrames.add(shortcutFrame)
        }

        // 広告枠フレームを4番目(足りなければ末尾)に表示する。
        if (sectionFrames.size > 3) {
            // Index 3 is counted after the header and shortcut are inserted, so the result is
            // header, shortcut, top sorted section, ad, the remaining eleven sections, then the
            // footer, sixteen entries in all.
            sectionFrames.add(3, adFrame)
        } else {
            sectionFrames.add(adFrame)
        }

        // フッター(SNSセクション) フレームは一番後ろ固定
        sectionFrames.add(footerFrame)

        // A new list is built on each call, so the order follows only the priorities passed in.
        return sectionFrames
    }

    /**
     * Pairs a section with its resolved priority only for sorting; the map step drops the priority
     * afterwards.
     */
    private data class FrameWithPriority (val content: HomeContent, val priority: Long)
    private class FramePriorityComparator : Comparator<FrameWithPriority> {
        override fun compare(o1: FrameWithPriority, o2: FrameWithPriority): Int {
            // The arguments are reversed so that larger priorities sort first. For example,
            // priorities 5, 10 and MIN_VALUE come out as 10, 5, MIN_VALUE.
            return compareValues(o2.priority, o1.priority)
        }
    }

    /**
     * Lists every frame in a fixed order that does not depend on HomeSectionPriority. Here the ad
     * frame is sixth, rather than fourth as in buildSections.
     */
    fun getAllFrames(): List<HomeContent> {
        return listOf(
                headerFrame,
                shortcutFrame,
                heroFrame,
                bannerFrame,
                newsFrame,
                adFrame,
                recentFrame,
                rankingFrame,
                liveFrame,
                radioFrame,
                promoFrame,
                trendFrame,
                playlistFrame,
                artistFrame,
                albumFrame,
                footerFrame,
        )
    }
}
