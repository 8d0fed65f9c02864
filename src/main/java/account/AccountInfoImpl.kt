/*
 * Holds optional main and belong parts, each a plain id-and-name pair.
 */
package account

class AccountInfoImpl (val main: AccountInfo.MainInfo?, val belong: AccountInfo.BelongInfo?) : AccountInfo {
    class BelongImpl (val id: String, val name: String) : AccountInfo.BelongInfo

    class MainImpl(val id: String, val name: String) : AccountInfo.MainInfo
}
