package app.mute

import app.api.ApiErrorCode
import app.api.ApiException
import api.ClientContext
import follow.FollowApiClient
import follow.FollowApiException
import follow.ErrorCode as FollowErrorCode
import follow.FollowResult
import app.mute3.MuteApi
import app.mute3.MutePage
import app.mute3.MuteType
import app.api4.ApiRequestExecutor

/**
 * <ja>
 * ミュートの登録・解除・状態取得・ミュートリスト取得などのユーザ機能を提供するメインサービスクラスです。
 * (ミュートの登録・解除・状態取得はフォローAPIを再利用します)
 *
 * #### サンプルコード
 * ```kotlin
 * // (1) クライアントコンテキストの生成
 * val clientContext = // ...
 *
 * // (2) [MuteService] クラスのインスタンス生成
 * val muteService = MuteService(clientContext)
 *
 * // (3) サービスによる処理
 * muteService.addChannel(channelId)
 * muteService.addUser(userId)
 * val mutedChannels = muteService.getMutedChannels()
 * val mutedUsers = muteService.getMutedUsers()
 * muteService.isMutedUser(userId) //true or false
 * muteService.removeChannel(channelId)
 * muteService.removeUser(userId)
 * ```
 *
 * </ja>
 * <en>
 * It is the main service class that provides user functions such as mute registration / deregistration,
 * status acquisition, and mute list acquisition. (Mute registration / deregistration and status acquisition
 * reuse the follow API)
 *
 * #### Sample code
 * ```kotlin
 * // (1) Generate the client context
 * val clientContext = // ...
 *
 * // (2) Generate an instance of the [MuteService] class
 * val muteService = MuteService(clientContext)
 *
 * // (3) Processing by service
 * muteService.addChannel(channelId)
 * muteService.addUser(userId)
 * val mutedChannels = muteService.getMutedChannels()
 * val mutedUsers = muteService.getMutedUsers()
 * muteService.isMutedUser(userId) //true or false
 * muteService.removeChannel(channelId)
 * muteService.removeUser(userId)
 * ```
 *
 * </en>
 *
 * @param clientContext
 * <ja>クライアントコンテキスト</ja>
 * <en>Client context</en>
 * @see ClientContext
 *
 */
class MuteService(val clientContext: ClientContext) {

    /**
     * <ja>ミュートの登録結果</ja>
     * <en>Result of mute registration</en>
     */
    enum class MuteResult {

        /**
         * <ja>登録成功</ja>
         * <en>Registration success</en>
         */
        SUCCESS,

        /**
         * <ja>既にミュートに含まれている</ja>
         * <en>Already included in mute</en>
         */
        ALREADY_EXISTS;

        /**
         * Lives in the companion so the mapping can be called as MuteResult.fromResponse without a
         * MuteResult instance.
         */
        companion object {
            /**
             * <ja>レスポンスに対応するミュートの登録結果を取得する</ja>
             * <en>Get the registration result of the mute corresponding to the response</en>
             *
             * @param value
             * <ja>レスポンス</ja>
             * <en>Response</en>
             * @return
             * <ja>登録結果</ja>
             * <en>Registration result</en>
             */
            fun fromResponse(value: FollowResult): MuteResult {
                // This `when` has no `else`, so it must list every FollowResult value. A new
                // FollowResult value will fail to compile here until it is given a MuteResult.
                return when (value) {
                    FollowResult.SUCCESS -> SUCCESS
                    FollowResult.ALREADY -> ALREADY_EXISTS
                }
            }
        }

    }

    /**
     * <ja>ユーザーのミュートに登録する。</ja>
     * <en>Register to mute user.</en>
     *
     * @param userId
     * <ja>ユーザーID</ja>
     * <en>user ID</en>
     * @return
     * <ja>登録結果を返却します。</ja>
     * <en>Return the registration result.</en>
     */
    suspend fun addUser(userId: Long): MuteResult {
        return try {
            // A new FollowApiClient is built from clientContext on every call. The service itself
            // holds no client state between calls.
            val value = ApiRequestExecutor.requestWithSession({
                FollowApiClient(clientContext).followUser(it, userId)
            })
            // ALREADY is returned as a normal result, not thrown, so muting a user who is already
            // muted counts as success from the caller's side.
            MuteResult.fromResponse(value)
        } catch (e: Exception) {
            // Every exception from the request, including ones that are not FollowApiException,
            // leaves this method as AddMuteException. Callers only need to catch that one type.
            throw e.toAddException()
        }
    }

    /**
     * <ja>チャンネルのミュートに登録する。</ja>
     * <en>Register for channel mute.</en>
     *
     * @param channelId
     * <ja>チャンネルID</ja>
     * <en>Channel ID</en>
     * @return
     * <ja>登録結果を返却します。</ja>
     * <en>Return the registration result.</en>
     */
    suspend fun addChannel(channelId: Long): MuteResult {
        return try {
            val value = ApiRequestExecutor.requestWithSession({
                FollowApiClient(clientContext).followChannel(it, channelId)
            })
            // As with users, an already-muted channel is reported through ALREADY_EXISTS rather
            // than an exception.
            MuteResult.fromResponse(value)
        } catch (e: Exception) {
            // Channel registration shares the add mapping with users, so channel failures use the
            // same AddErrorCode values, including the account limits.
            throw e.toAddException()
        }

    }

    /**
     * <ja>ミュートに登録しているチャンネルの一覧を取得する。(最大100件)</ja>
     * <en>Get a list of channels registered for mute. (Up to 100)</en>
     *
     * @return
     * <ja>ミュートに登録しているチャンネルの一覧</ja>
     * <en>List of channels registered for mute</en>
     */
    suspend fun getMutedChannels(): MutePage {
        return try {
            ApiRequestExecutor.requestWithSession({
                // Only one request is made, with 100 passed as the count, so this method returns
                // at most a single page. The 100 here matches the limit stated in the
                // documentation above; change both together.
                MuteApi(clientContext).fetchMutes(it, MuteType.CHANNEL, null, 100)
            })
        } catch (e: Exception) {
            // List failures are reported as MutedListException, whose codes differ from the add,
            // check and remove codes because they come from ApiErrorCode.
            throw e.toMutedListException()
        }

    }

    /**
     * <ja>ミュートに登録しているユーザの一覧を取得する。(最大100件)</ja>
     * <en>Get a list of users registered for mute. (Up to 100 items)</en>
     *
     * @return
     * <ja>ミュートに登録しているユーザの一覧</ja>
     * <en>List of users registered for mute</en>
     */
    suspend fun getMutedUsers(): MutePage {
        return try {
            ApiRequestExecutor.requestWithSession({
                // Same request as the channel list except for MuteType.USER, so the same
                // single-page limit of 100 applies.
                MuteApi(clientContext).fetchMutes(it, MuteType.USER, null, 100)
            })
        } catch (e: Exception) {
            throw e.toMutedListException()
        }

    }

    /**
     * <ja>ユーザーがミュートに登録されているか確認する。</ja>
     * <en>Check if the user is registered for mute.</en>
     *
     * @param userId
     * <ja>ユーザーID</ja>
     * <en>user ID</en>
     * @return
     * <ja>ミュート登録されているかの有無。
     * <br>
     * true: 登録済み
     * <br>
     * false: 未登録</ja>
     * <en>Presence / absence of mute registration.
     * <br>
     * true: Registered
     * <br>
     * false: Not registered</en>
     */
    suspend fun isMutedUser(userId: Long): Boolean {
        return try {
            ApiRequestExecutor.requestWithSession({
                // The status is answered by the follow client's check, as the class documentation
                // notes. The returned Boolean is passed through unchanged.
                FollowApiClient(clientContext).isFollowingUser(it, userId)
            })
        } catch (e: Exception) {
            // Check failures become MuteCheckException, never AddMuteException or
            // RemoveMuteException, even though the same follow error codes are involved.
            throw e.toCheckException()
        }

    }

    /**
     * <ja>ユーザーのミュートを解除する。</ja>
     * <en>Unmute users.</en>
     *
     * @param userId
     * <ja>ユーザーID</ja>
     * <en>user ID</en>
     */
    suspend fun removeUser(userId: Long) {
        try {
            ApiRequestExecutor.requestWithSession({
                // Nothing is returned on success. A failure can only be detected through the
                // RemoveMuteException thrown below.
                FollowApiClient(clientContext).putUser(it, userId)
            })
        } catch (e: Exception) {
            throw e.toRemoveException()
        }

    }

    /**
     * <ja>チャンネルのミュートを解除する。</ja>
     * <en>Unmute the channel.</en>
     *
     * @param channelId
     * <ja>チャンネルID</ja>
     * <en>Channel ID</en>
     */
    suspend fun removeChannel(channelId: Long) {
        try {
            ApiRequestExecutor.requestWithSession({
                // Channel removal shares the remove mapping with users, so the account-limit codes
                // also surface as UNKNOWN here.
                FollowApiClient(clientContext).putChannel(it, channelId)
            })
        } catch (e: Exception) {
            throw e.toRemoveException()
        }

    }

    /**
     * <ja>ミュートAPIの新規登録結果に関する例外クラス</ja>
     * <en>Exception class for new registration result of mute API</en>
     *
     * @property reason
     * <ja>ミュートAPI新規登録エラーの種類</ja>
     * <en>Mute API registration error type</en>
     * @see AddErrorCode
     * @constructor
     * <ja>ミュートAPI新規登録結果の例外クラスを生成します。</ja>
     * <en>Generates an exception class for mute API new registration results.</en>
     */
    class AddMuteException internal constructor(val reason: AddErrorCode, throwable: Throwable?) :
        Exception(throwable) {

        /**
         * <ja>ミュート追加エラーコード</ja>
         * <en>Mute add error code</en>
         */
        enum class AddErrorCode {

            /**
             * <ja>リクエストパラメータ不備</ja>
             * <en>Request parameter deficiency</en>
             */
            BAD_REQUEST,

            /**
             * <ja>セッション無し</ja>
             * <en>No session</en>
             */
            NO_USER_SESSION,

            /**
             * <ja>セッション無効</ja>
             * <en>Invalid session</en>
             */
            INVALID_USER_SESSION,

            /**
             * <ja>対象無し</ja>
             * <en>Target not found</en>
             */
            NOT_FOUND,

            /**
             * <ja>アカウントの登録数上限（一般会員）</ja>
             * <en>Maximum number of accounts (general members)</en>
             */
            REGULAR_ACCOUNT_LIMIT,

            /**
             * <ja>アカウントの登録数上限（プレミアム会員）</ja>
             * <en>Maximum number of accounts (premium members)</en>
             */
            PREMIUM_ACCOUNT_LIMIT,

            /**
             * <ja>内部エラー</ja>
             * <en>Internal error</en>
             */
            INTERNAL_SERVER_ERROR,

            /**
             * <ja>メンテナンス中</ja>
             * <en>During maintenance</en>
             */
            MAINTENANCE,

            /**
             * <ja>不明なエラー</ja>
             * <en>Unknown error</en>
             */
            UNKNOWN,

            /**
             * <ja>その他のエラー</ja>
             * <en>Other error</en>
             */
            GENERAL,
        }
    }

    /**
     * <ja>ミュートAPIのチェック結果に関する例外クラス</ja>
     * <en>Exception class related to mute API check results</en>
     *
     * @property reason
     * <ja>ミュートAPIチェックエラーの種類</ja>
     * <en>Mute API check error type</en>
     * @see CheckErrorCode
     * @constructor
     * <ja>ミュートAPIチェック結果の例外クラスを生成します。</ja>
     * <en>Generates an exception class for mute API check results.</en>
     */
    class MuteCheckException internal constructor(val reason: CheckErrorCode, throwable: Throwable?) :
        Exception(throwable) {

        /**
         * <ja>ミュートチェックエラーコード</ja>
         * <en>Mute check error code</en>
         */
        enum class CheckErrorCode {

            /**
             * <ja>リクエストパラメータ不備</ja>
             * <en>Request parameter deficiency</en>
             */
            BAD_REQUEST,

            /**
             * <ja>セッション無し</ja>
             * <en>No session</en>
             */
            NO_USER_SESSION,

            /**
             * <ja>セッション無効</ja>
             * <en>Invalid session</en>
             */
            INVALID_USER_SESSION,

            /**
             * <ja>対象無し</ja>
             * <en>Target not found</en>
             */
            NOT_FOUND,

            /**
             * <ja>内部エラー</ja>
             * <en>Internal error</en>
             */
            INTERNAL_SERVER_ERROR,

            /**
             * <ja>メンテナンス中</ja>
             * <en>During maintenance</en>
             */
            MAINTENANCE,

            /**
             * <ja>不明なエラー</ja>
             * <en>Unknown error</en>
             */
            UNKNOWN,

            /**
             * <ja>その他のエラー</ja>
             * <en>Other error</en>
             */
            GENERAL,
        }
    }

    /**
     * <ja>ミュートAPIの削除結果に関する例外クラス</ja>
     * <en>Exception class related to mute API deletion results</en>
     *
     * @property reason
     * <ja>ミュートAPI削除エラーの種類</ja>
     * <en>Mute API deletion error type</en>
     * @see RemoveErrorCode
     * @constructor
     * <ja>ミュートAPI削除結果の例外クラスを生成します。</ja>
     * <en>Generates an exception class for mute API deletion results.</en>
     */
    class RemoveMuteException internal constructor(val reason: RemoveErrorCode, throwable: Throwable?) :
        Exception(throwable) {

        /**
         * <ja>ミュート解除エラーコード</ja>
         * <en>Unmute error code</en>
         */
        enum class RemoveErrorCode {

            /**
             * <ja>リクエストパラメータ不備</ja>
             * <en>Request parameter deficiency</en>
             */
            BAD_REQUEST,

            /**
             * <ja>セッション無し</ja>
             * <en>No session</en>
             */
            NO_USER_SESSION,

            /**
             * <ja>セッション無効</ja>
             * <en>Invalid session</en>
             */
            INVALID_USER_SESSION,

            /**
             * <ja>対象無し</ja>
             * <en>Target not found</en>
             */
            NOT_FOUND,

            /**
             * <ja>内部エラー</ja>
             * <en>Internal error</en>
             */
            INTERNAL_SERVER_ERROR,

            /**
             * <ja>メンテナンス中</ja>
             * <en>During maintenance</en>
             */
            MAINTENANCE,

            /**
             * <ja>不明なエラー</ja>
             * <en>Unknown error</en>
             */
            UNKNOWN,

            /**
             * <ja>その他のエラー</ja>
             * <en>Other error</en>
             */
            GENERAL,
        }
    }

    /**
     * <ja>ミュートリスト取得時の例外クラス</ja>
     * <en>Exception class for getting mute list</en>
     *
     * @property reason
     * <ja>ミュートリスト取得エラーの種類</ja>
     * <en>Mute list retrieval error type</en>
     * @see MutedListErrorCode
     * @constructor
     * <ja>ミュートリスト取得時の例外クラスを生成します。</ja>
     * <en>Generate an exception class when the mute list is retrieved.</en>
     */
    class MutedListException internal constructor(
        val reason: MutedListErrorCode,
        throwable: Throwable?
    ) : Exception(throwable) {

        /**
         * <ja>ミュートリスト取得エラーコード</ja>
         * <en>Mute list retrieval error code</en>
         */
        enum class MutedListErrorCode {

            /**
             * <ja>リクエストパラメータ不備</ja>
             * <en>Request parameter deficiency</en>
             */
            INVALID_PARAMETER,

            /**
             * <ja>認証エラー</ja>
             * <en>Authentication error</en>
             */
            UNAUTHORIZED,

            /**
             * <ja>内部エラー</ja>
             * <en>Internal error</en>
             */
            INTERNAL_SERVER_ERROR,

            /**
             * <ja>メンテナンス中</ja>
             * <en>During maintenance</en>
             */
            MAINTENANCE,

            /**
             * <ja>その他のエラー</ja>
             * <en>Other error</en>
             */
            GENERAL,
        }
    }

    /**
     * Converts any failure from an add call into AddMuteException. A FollowApiException keeps its
     * specific code. Every other exception type becomes GENERAL. In every case the original
     * exception is passed as the cause, so nothing from the lower layer is lost.
     */
    private fun Exception.toAddException(): AddMuteException =
        when (this) {
            is FollowApiException -> {
                // This `when` has no `else`, so every FollowErrorCode must be mapped explicitly. A
                // new code added to FollowErrorCode breaks compilation here and in the check and
                // remove mappings below, which forces a decision for each operation rather than a
                // silent fallback.
                when (errorType) {
                    FollowErrorCode.BAD_REQUEST -> AddMuteException(AddMuteException.AddErrorCode.BAD_REQUEST, this)
                    FollowErrorCode.NO_USER_SESSION -> AddMuteException(AddMuteException.AddErrorCode.NO_USER_SESSION, this)
                    FollowErrorCode.INVALID_USER_SESSION -> AddMuteException(AddMuteException.AddErrorCode.INVALID_USER_SESSION, this)
                    FollowErrorCode.NOT_FOUND -> AddMuteException(AddMuteException.AddErrorCode.NOT_FOUND, this)
                    FollowErrorCode.REGULAR_ACCOUNT_LIMIT -> AddMuteException(AddMuteException.AddErrorCode.REGULAR_ACCOUNT_LIMIT, this)
                    FollowErrorCode.PREMIUM_ACCOUNT_LIMIT -> AddMuteException(AddMuteException.AddErrorCode.PREMIUM_ACCOUNT_LIMIT, this)
                    FollowErrorCode.INTERNAL_SERVER_ERROR -> AddMuteException(AddMuteException.AddErrorCode.INTERNAL_SERVER_ERROR, this)
                    FollowErrorCode.MAINTENANCE -> AddMuteException(AddMuteException.AddErrorCode.MAINTENANCE, this)
                    FollowErrorCode.UNKNOWN -> AddMuteException(AddMuteException.AddErrorCode.UNKNOWN, this)
                }
            }
            else -> AddMuteException(AddMuteException.AddErrorCode.GENERAL, this)
        }

    /**
     * Same conversion for the status check. It differs from the add mapping only in folding the
     * limit codes into UNKNOWN.
     */
    private fun Exception.toCheckException(): MuteCheckException =
        when (this) {
            is FollowApiException -> {
                when (errorType) {
                    FollowErrorCode.BAD_REQUEST -> MuteCheckException(MuteCheckException.CheckErrorCode.BAD_REQUEST, this)
                    FollowErrorCode.NO_USER_SESSION -> MuteCheckException(MuteCheckException.CheckErrorCode.NO_USER_SESSION, this)
                    FollowErrorCode.INVALID_USER_SESSION -> MuteCheckException(MuteCheckException.CheckErrorCode.INVALID_USER_SESSION, this)
                    FollowErrorCode.NOT_FOUND -> MuteCheckException(MuteCheckException.CheckErrorCode.NOT_FOUND, this)
                    // CheckErrorCode has no account-limit entries, so both limit codes are folded
                    // into UNKNOWN. A caller cannot tell them apart from the reason and must
                    // inspect the cause to do so.
                    FollowErrorCode.REGULAR_ACCOUNT_LIMIT -> MuteCheckException(MuteCheckException.CheckErrorCode.UNKNOWN, this)
                    FollowErrorCode.PREMIUM_ACCOUNT_LIMIT -> MuteCheckException(MuteCheckException.CheckErrorCode.UNKNOWN, this)
                    FollowErrorCode.INTERNAL_SERVER_ERROR -> MuteCheckException(MuteCheckException.CheckErrorCode.INTERNAL_SERVER_ERROR, this)
                    FollowErrorCode.MAINTENANCE -> MuteCheckException(MuteCheckException.CheckErrorCode.MAINTENANCE, this)
                    FollowErrorCode.UNKNOWN -> MuteCheckException(MuteCheckException.CheckErrorCode.UNKNOWN, this)
                }
            }
            else -> MuteCheckException(MuteCheckException.CheckErrorCode.GENERAL, this)
        }

    /**
     * Same conversion for removal. It differs from the add mapping only in folding the limit codes
     * into UNKNOWN.
     */
    private fun Exception.toRemoveException(): RemoveMuteException =
        when (this) {
            is FollowApiException -> {
                when (errorType) {
                    FollowErrorCode.BAD_REQUEST -> RemoveMuteException(RemoveMuteException.RemoveErrorCode.BAD_REQUEST, this)
                    FollowErrorCode.NO_USER_SESSION -> RemoveMuteException(RemoveMuteException.RemoveErrorCode.NO_USER_SESSION, this)
                    FollowErrorCode.INVALID_USER_SESSION -> RemoveMuteException(RemoveMuteException.RemoveErrorCode.INVALID_USER_SESSION, this)
                    FollowErrorCode.NOT_FOUND -> RemoveMuteException(RemoveMuteException.RemoveErrorCode.NOT_FOUND, this)
                    // RemoveErrorCode has no account-limit entries either, so both limit codes are
                    // reported as UNKNOWN. The original FollowApiException is still available as
                    // the cause.
                    FollowErrorCode.REGULAR_ACCOUNT_LIMIT -> RemoveMuteException(RemoveMuteException.RemoveErrorCode.UNKNOWN, this)
                    FollowErrorCode.PREMIUM_ACCOUNT_LIMIT -> RemoveMuteException(RemoveMuteException.RemoveErrorCode.UNKNOWN, this)
                    FollowErrorCode.INTERNAL_SERVER_ERROR -> RemoveMuteException(RemoveMuteException.RemoveErrorCode.INTERNAL_SERVER_ERROR, this)
                    FollowErrorCode.MAINTENANCE -> RemoveMuteException(RemoveMuteException.RemoveErrorCode.MAINTENANCE, this)
                    FollowErrorCode.UNKNOWN -> RemoveMuteException(RemoveMuteException.RemoveErrorCode.UNKNOWN, this)
                }
            }
            else -> RemoveMuteException(RemoveMuteException.RemoveErrorCode.GENERAL, this)
        }

    /**
     * The list calls go through MuteApi rather than the follow client, so only ApiException
     * carries a code here. A FollowApiException reaching this point would fall into the outer
     * `else` and be reported as GENERAL.
     */
    private fun Exception.toMutedListException(): MutedListException =
        when (this) {
            is ApiException -> {
                // Unlike the follow mappings, this `when` has an `else` branch. Any ApiErrorCode
                // other than these four becomes GENERAL, and so does any code added later, with no
                // compile error. MutedListErrorCode has no UNKNOWN entry.
                when (errorCode) {
                    ApiErrorCode.INVALID_PARAMETER -> MutedListException(MutedListException.MutedListErrorCode.INVALID_PARAMETER, this)
                    ApiErrorCode.UNAUTHORIZED -> MutedListException(MutedListException.MutedListErrorCode.UNAUTHORIZED, this)
                    ApiErrorCode.INTERNAL_SERVER_ERROR -> MutedListException(MutedListException.MutedListErrorCode.INTERNAL_SERVER_ERROR, this)
                    ApiErrorCode.MAINTENANCE -> MutedListException(MutedListException.MutedListErrorCode.MAINTENANCE, this)
                    else -> MutedListException(MutedListException.MutedListErrorCode.GENERAL, this)
                }
            }
            else -> MutedListException(MutedListException.MutedListErrorCode.GENERAL, this)
        }
}
