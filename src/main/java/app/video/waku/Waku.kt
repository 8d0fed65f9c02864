/*
 * Holds four optional parts, each of which may be null: an information entry, a list of background
 * images, an added-video block and a tag-related banner. The outer class and every nested class
 * define equality field by field, a hash that folds the fields with the factor 31, and a toString
 * that lists the fields, so instances compare by value. The outer equality and hash delegate to
 * the nested classes' own overrides. The list fields compare with List equality, so element order
 * matters.
 */
package app.video.waku

import app.uservideos.Video

class Waku(
    val information: Information?,
    val bgImages: List<BgImage>?,
    val addVideo: AddVideo?,
    val tagRelatedBanner: TagRelatedBanner?
) {
    class Information(
        val title: String,
        val url: String?
    ) {
        /**
         * Equality and hash in each class use the same fields, so equal objects always hash alike
         * and can serve as set members or map keys.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Information) return false

            if (this.title != other.title) return false
            if (this.url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            var result = this.title.hashCode()
            // url is nullable, and hashCode() on a null reference returns 0, so a missing url adds
            // nothing beyond the multiply.
            result = result * 31 + this.url.hashCode()
            return result
        }

        override fun toString(): String {
            return "Information(" +
                    "title=${this.title}, " +
                    "url=${this.url}" +
                    ")"
        }
    }

    class BgImage(
        val position: String,
        val imageUrl: String,
        val linkUrl: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BgImage) return false

            if (this.position != other.position) return false
            if (this.imageUrl != other.imageUrl) return false
            if (this.linkUrl != other.linkUrl) return false

            return true
        }

        override fun hashCode(): Int {
            var result = this.position.hashCode()
            result = result * 31 + this.imageUrl.hashCode()
            result = result * 31 + this.linkUrl.hashCode()
            return result
        }

        override fun toString(): String {
            return "BgImage(" +
                    "position=${this.position}, " +
                    "imageUrl=${this.imageUrl}, " +
                    "linkUrl=${this.linkUrl}" +
                    ")"
        }
    }

    class AddVideo(
        val title: String,
        val videos: List<Video>
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddVideo) return false

            if (this.title != other.title) return false
            // List equality compares elements pairwise in order, using the Video elements' own
            // equals.
            if (this.videos != other.videos) return false

            return true
        }

        override fun hashCode(): Int {
            var result = this.title.hashCode()
            result = result * 31 + this.videos.hashCode()
            return result
        }

        override fun toString(): String {
            return "AddVideo(" +
                    "title=${this.title}, " +
                    "videos=${this.videos}" +
                    ")"
        }
    }

    /**
     * All five fields are non-null here; any default for a missing isEvent is applied by the
     * parser.
     */
    class TagRelatedBanner(
        val title: String,
        val imageUrl: String,
        val linkUrl: String,
        val description: String,
        val isEvent: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TagRelatedBanner) return false

            if (this.title != other.title) return false
            if (this.imageUrl != other.imageUrl) return false
            if (this.linkUrl != other.linkUrl) return false
            if (this.description != other.description) return false
            if (this.isEvent != other.isEvent) return false

            return true
        }

        override fun hashCode(): Int {
            var result = this.title.hashCode()
            result = result * 31 + this.imageUrl.hashCode()
            result = result * 31 + this.linkUrl.hashCode()
            result = result * 31 + this.description.hashCode()
            // isEvent adds 1 or 0, the same scheme Tag uses for its flags.
            result = result * 31 + (if (this.isEvent) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "TagRelatedBanner(" +
                    "title=${this.title}, " +
                    "imageUrl=${this.imageUrl}, " +
                    "linkUrl=${this.linkUrl}, " +
                    "description=${this.description}, " +
                    "isEvent=${this.isEvent}" +
                    ")"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Waku) return false

        // A null part equals only null; non-null parts use the nested classes' field-wise equals.
        if (this.information != other.information) return false
        // A null list and an empty list are not equal here.
        if (this.bgImages != other.bgImages) return false
        if (this.addVideo != other.addVideo) return false
        if (this.tagRelatedBanner != other.tagRelatedBanner) return false

        return true
    }

    override fun hashCode(): Int {
        // Each absent part hashes to 0, so a Waku with all four parts null hashes to
        // ((0*31+0)*31+0)*31+0 = 0.
        var result = this.information.hashCode()
        result = result * 31 + this.bgImages.hashCode()
        result = result * 31 + this.addVideo.hashCode()
        result = result * 31 + this.tagRelatedBanner.hashCode()
        return result
    }

    override fun toString(): String {
        // Absent parts print as null.
        return "Waku(" +
                "information=${this.information}, " +
                "bgImages=${this.bgImages}, " +
                "addVideo=${this.addVideo}, " +
                "tagRelatedBanner=${this.tagRelatedBanner}" +
                ")"
    }


}
