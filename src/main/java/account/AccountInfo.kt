/*
 * Empty marker interfaces typing an account's main and belong parts.
 */
package account

interface AccountInfo {
    interface MainInfo

    interface BelongInfo
}
