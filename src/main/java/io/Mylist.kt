/*
 * Holds one mylist built by FrameParser.parseMylist, with value equality over all eight fields.
 */
package io

class Mylist(
    val id: Long,
    val name: String,
    val count: Int,
    val public: Int,
    val userId: Long,
    val nickname: String,
    val url: String,
    val videos: List<MylistVideo>,
) {
    /**
     * Two mylists are equal only when every field matches. Videos are compared as lists, so order
     * matters and each MylistVideo is compared by its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) {
            return true
        }
        if(other !is Mylist) {
            return false
        }
        if(id != other.id) {
            return false
        }
        if(name != other.name) {
            return false
        }
        if(count != other.count) {
            return false
        }
        if(public != other.public) {
            return false
        }
        if(userId != other.userId) {
            return false
        }
        if(nickname != other.nickname) {
            return false
        }
        if(url != other.url) {
            return false
        }
        if(videos != other.videos) {
            return false
        }
        return true
    }

    /**
     * Uses the same fields as equals, so equal mylists hash alike. Each step multiplies by 31 and
     * adds the next field, with Int fields added directly; for example, count 3 adds 3.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + count
        result = 31 * result + public
        result = 31 * result + userId.hashCode()
        result = 31 * result + nickname.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + videos.hashCode()
        return result
    }

    override fun toString(): String {
        return "BravanoMylist(id=$id, name=$name, count=$count, public=$public, userId=$userId, nickname=$nickname, url=$url, videos=$videos)"
    }
}
