/*
 * Holds one video inside a mylist, built by FrameParser.parseMylist from each entry of its
 * "videos" array. Equality, hashing and the string form all cover the same eleven fields. This
 * lets Mylist compare and hash its video lists by value.
 */
package io

class MylistVideo(
    val id: String,
    val title: String,
    val commentCounter: Int,
    val viewCounter: Int,
    val mylistCounter: Int,
    val lastResBody: String,
    val lengthSeconds: Int,
    val largeThumbnailUrl: String,
    val middleThumbnailUrl: String,
    val thumbnailUrl: String,
    val url: String,
) {
    /**
     * Counters and lengthSeconds take part in equality, so two entries with the same id but a
     * different viewCounter are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) {
            return true
        }
        if(other !is MylistVideo) {
            return false
        }
        if(id != other.id) {
            return false
        }
        if(title != other.title) {
            return false
        }
        if(commentCounter != other.commentCounter) {
            return false
        }
        if(viewCounter != other.viewCounter) {
            return false
        }
        if(mylistCounter != other.mylistCounter) {
            return false
        }
        if(lastResBody != other.lastResBody) {
            return false
        }
        if(lengthSeconds != other.lengthSeconds) {
            return false
        }
        if(largeThumbnailUrl != other.largeThumbnailUrl) {
            return false
        }
        if(middleThumbnailUrl != other.middleThumbnailUrl) {
            return false
        }
        if(thumbnailUrl != other.thumbnailUrl) {
            return false
        }
        if(url != other.url) {
            return false
        }
        return true
    }

    /**
     * Starts from the id hash and folds in each field in declaration order as 31 * result + field.
     * Reordering these steps changes the hash values but keeps them consistent with equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + commentCounter
        result = 31 * result + viewCounter
        result = 31 * result + mylistCounter
        result = 31 * result + lastResBody.hashCode()
        result = 31 * result + lengthSeconds
        result = 31 * result + largeThumbnailUrl.hashCode()
        result = 31 * result + middleThumbnailUrl.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    /**
     * Lists all fields, so Mylist.toString shows every video in full.
     */
    override fun toString(): String {
        return "BravanoMylistVideo(id=$id, title=$title, commentCounter=$commentCounter, viewCounter=$viewCounter, mylistCounter=$mylistCounter, lastResBody=$lastResBody, lengthSeconds=$lengthSeconds, largeThumbnailUrl=$largeThumbnailUrl, middleThumbnailUrl=$middleThumbnailUrl, thumbnailUrl=$thumbnailUrl, url=$url)"
    }
}
