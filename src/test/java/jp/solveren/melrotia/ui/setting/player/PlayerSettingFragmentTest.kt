/*
 * Drives PlayerSettingFragment through its view model, closes it with a back press, and then
 * checks the same values twice: once in the stored CacheSettings and once in the view model of a
 * newly pushed fragment.
 */
package jp.solveren.melrotia.ui.setting.player

import androidx.lifecycle.ViewModelProvider
import app.preferences.CacheSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp
import viewmodel.PlayerSettingViewModel

/** Player settings, opened as Settings opens them: the choices are saved when the screen closes and shown again. */
@RunWith(RobolectricTestRunner::class)
class PlayerSettingFragmentTest {
    @get:Rule val app = SignedInApp()

    /**
     * Each call pushes a new fragment, and the provider reads that fragment's own store, so the
     * second call yields a view model that can only know the values saved earlier.
     */
    private fun show(): PlayerSettingViewModel = ViewModelProvider(app.push(PlayerSettingFragment()))[PlayerSettingViewModel::class.java]

    @Test
    fun choicesAreKeptAndShownAgain() {
        val viewModel = show()
        viewModel.setThirdOption(false, app.main)
        viewModel.setRoundedValue(0.73f)
        app.main.onBackPressedDispatcher.onBackPressed()
        app.settle()

        val settings = CacheSettings(app.main)
        assertFalse(settings.isCrossFadePlay)
        assertEquals(0.73f, settings.playerLoudnessCorrection)
        val shownAgain = show()
        assertEquals(false, shownAgain.nGwordFiltering.value)
        assertEquals(0.73f, shownAgain.soundCutCommentValue.value)
    }
}
