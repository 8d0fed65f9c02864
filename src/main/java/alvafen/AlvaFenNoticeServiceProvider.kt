/*
 * Hands out a new, independent AlvaFenNoticeService on every call.
 */
package alvafen

class AlvaFenNoticeServiceProvider {
    fun create(): AlvaFenNoticeService {
        return AlvaFenNoticeService()
    }
}
