/*
 * Read-only model of an end screen: an optional tag banner, an optional app banner and a required
 * holder of video-end banners, whose two banners are each optional.
 */
package app.endscreen

/**
 * エンドスクリーンの情報
 */
interface EndScreen {
    val tagRelatedBanner: TagBanner?

    val nicosdkApplicationBanner: AppBanner?

    val videoEnd: VideoEndBanners

    interface TagBanner {
        val url: String?
        val title: String?
        val thumbnailUrl: String?
    }

    interface AppBanner {
        val title: String?
        val googlePlayUrl: String?
        val thumbnailUrl: String?
    }

    interface VideoEndBanners {
        val bannerIn: BannerIn?
        val overlay: Overlay?

        interface BannerIn {
            // Unlike the outer banner types, these fields are non-null, so an in-banner or overlay
            // that exists always carries both a link and a thumbnail.
            val url: String
            val thumbnailUrl: String
        }

        interface Overlay {
            val url: String
            val thumbnailUrl: String
        }
    }
}
