package viewmodel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.CacheSettings

/**
 * プレイヤー設定画面の状態を保持する ViewModel
 *
 * スイッチの値はその場で設定に書き込み、ラウドネス補正値はスライダーの操作を終えた時と画面を閉じた時に書き込む。
 */
class PlayerSettingViewModel : ViewModel() {

    private var settings: CacheSettings? = null

    private val mutableAutoTransitionFlag = MutableLiveData<Boolean>()
    /** おすすめの自動再生 */
    val autoTransitionFlag: LiveData<Boolean> = mutableAutoTransitionFlag

    private val mutableDeviceMotionFlag = MutableLiveData<Boolean>()
    /** 音量の正規化 */
    val deviceMotionFlag: LiveData<Boolean> = mutableDeviceMotionFlag

    private val mutableSoundCutCommentValue = MutableLiveData<Float>()
    /** ラウドネス補正値 */
    val soundCutCommentValue: LiveData<Float> = mutableSoundCutCommentValue

    private val mutableNGwordFiltering = MutableLiveData<Boolean>()
    /** クロスフェード再生 */
    val nGwordFiltering: LiveData<Boolean> = mutableNGwordFiltering

    private val mutableInitialDisplayCommentCount = MutableLiveData<Boolean>()
    /** モバイル回線での再生 */
    val initialDisplayCommentCount: LiveData<Boolean> = mutableInitialDisplayCommentCount

    fun initPlayerSetting(context: Context) {
        settings = CacheSettings(context.applicationContext)
    }

    /** 保存済みの設定値を画面に反映する */
    fun initializeView(context: Context) {
        val settings = settings ?: CacheSettings(context.applicationContext).also { settings = it }
        mutableAutoTransitionFlag.value = settings.isRecommendedAutoPlay
        mutableDeviceMotionFlag.value = settings.isPlayerNormalizationEnabled
        mutableSoundCutCommentValue.value = settings.playerLoudnessCorrection
        mutableNGwordFiltering.value = settings.isCrossFadePlay
        mutableInitialDisplayCommentCount.value = settings.isPlayerEnableMobilePlay
    }

    fun setFirstOption(checked: Boolean, activity: Activity) {
        settingsOf(activity).isRecommendedAutoPlay = checked
        mutableAutoTransitionFlag.value = checked
    }

    /** 再生中のプレイヤーにも正規化の切り替えを伝える */
    fun setSecondOption(checked: Boolean, activity: Activity) {
        settingsOf(activity).isPlayerNormalizationEnabled = checked
        mutableDeviceMotionFlag.value = checked
        MediaControllerCompat.getMediaController(activity)?.transportControls?.sendCustomAction(
            "normalization",
            Bundle().apply { putBoolean("is_normalization_enabled", checked) }
        )
    }

    fun setThirdOption(checked: Boolean, activity: Activity) {
        settingsOf(activity).isCrossFadePlay = checked
        mutableNGwordFiltering.value = checked
    }

    fun setFourthOption(checked: Boolean, activity: Activity) {
        settingsOf(activity).isPlayerEnableMobilePlay = checked
        mutableInitialDisplayCommentCount.value = checked
    }

    /** スライダー操作中の値。設定への書き込みは [runDialogAction] で行う */
    fun setRoundedValue(value: Float) {
        mutableSoundCutCommentValue.value = value
    }

    fun runDialogAction(activity: Activity) {
        mutableSoundCutCommentValue.value?.let { settingsOf(activity).playerLoudnessCorrection = it }
    }

    /** 画面を閉じる時に、スライダーの値を含めて書き込む */
    fun save() {
        val settings = settings ?: return
        mutableAutoTransitionFlag.value?.let { settings.isRecommendedAutoPlay = it }
        mutableDeviceMotionFlag.value?.let { settings.isPlayerNormalizationEnabled = it }
        mutableSoundCutCommentValue.value?.let { settings.playerLoudnessCorrection = it }
        mutableNGwordFiltering.value?.let { settings.isCrossFadePlay = it }
        mutableInitialDisplayCommentCount.value?.let { settings.isPlayerEnableMobilePlay = it }
    }

    private fun settingsOf(context: Context): CacheSettings =
        settings ?: CacheSettings(context.applicationContext).also { settings = it }
}
