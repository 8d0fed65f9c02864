package jp.solveren.melrotia.ui.setting.player

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.preferences.CacheSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import viewmodel.PlayerSettingViewModel

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerSettingFragmentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(): PlayerSettingViewModel {
        val fragment = PlayerSettingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "player").commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return ViewModelProvider(fragment)[PlayerSettingViewModel::class.java]
    }

    @Test
    fun choicesAreKeptAndShownAgain() {
        val viewModel = show()
        viewModel.setThirdOption(false, activity)
        viewModel.setRoundedValue(0.73f)
        activity.supportFragmentManager.run { beginTransaction().remove(findFragmentByTag("player")!!).commitNow() }

        val settings = CacheSettings(activity)
        assertFalse(settings.isCrossFadePlay)
        assertEquals(0.73f, settings.playerLoudnessCorrection)
        val shownAgain = show()
        assertEquals(false, shownAgain.nGwordFiltering.value)
        assertEquals(0.73f, shownAgain.soundCutCommentValue.value)
    }
}
