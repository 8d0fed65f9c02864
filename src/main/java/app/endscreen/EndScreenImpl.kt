/*
 * Immutable holders that implement the end-screen interfaces. Every class here is internal, so the
 * parser builds them and outside code sees them only through the interfaces.
 */
package app.endscreen

internal class EndScreenImpl(
    override val tagRelatedBanner: EndScreen.TagBanner?,
    override val nicosdkApplicationBanner: EndScreen.AppBanner?,
    override val videoEnd: EndScreen.VideoEndBanners
) : EndScreen {

    /**
     * Narrows the nullable interface properties to non-null String, so a built tag banner never
     * returns null for url, title or thumbnail.
     */
    internal class TagBannerImpl(
        override val url: String,
        override val title: String,
        override val thumbnailUrl: String
    ) : EndScreen.TagBanner

    internal class AppBannerImpl(
        override val title: String,
        override val googlePlayUrl: String,
        override val thumbnailUrl: String
    ) : EndScreen.AppBanner

    /**
     * The container is always present, but either of its two banners may be null.
     */
    internal class VideoEndBannersImpl(
        override val bannerIn: EndScreen.VideoEndBanners.BannerIn?,
        override val overlay: EndScreen.VideoEndBanners.Overlay?
    ) : EndScreen.VideoEndBanners {

        internal class BannerInImpl(
            override val url: String,
            override val thumbnailUrl: String
        ) : EndScreen.VideoEndBanners.BannerIn

        internal class OverlayImpl(
            override val url: String,
            override val thumbnailUrl: String
        ) : EndScreen.VideoEndBanners.Overlay
    }
}
