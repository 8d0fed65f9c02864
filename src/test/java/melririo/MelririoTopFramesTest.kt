/*
 * Reads the official-channel top's frames straight through BravanoFrameRepository against a
 * StubServer, with no view model involved. One fetch asks for both the settings frame and the
 * smartlists frame, and each is then picked out by name. The smartlists go through SmartListParser
 * with the MELRIRIO type, and the settings through BravanoItemResolver on the first item of the
 * settings frame.
 */
package melririo

import android.app.Application
import api.ClientContext
import api.EnvironmentSetting
import app.config.ServerConfig
import app.layout.SettingsColumn
import app.layout.SettingsFrame
import app.locale2.LanguageTag
import app.smartlist2.SmartListFrame
import app.smartlist2.SmartListParser
import app.smartlist2.SmartListType
import bravano.track.BravanoFrameRepository
import bravano.track.BravanoItemResolver
import io.FrameApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import search.SearchConfig
import stubserver.StubServer

/** The official-channel top's content: its settings frame and only its own smartlists, as MelririoTopViewModel reads them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MelririoTopFramesTest {
    /**
     * The server property is set as each test instance is built, before the test method creates
     * the client, and stop clears it so it doesn't reach later tests.
     */
    private val server = StubServer.start(0).also { System.setProperty(EnvironmentSetting.SERVER_PROPERTY, it.url()) }

    @After
    fun stop() {
        System.clearProperty(EnvironmentSetting.SERVER_PROPERTY)
        server.stop()
    }

    @Test
    fun settingsAndOnlyTheChannelTopSmartlistsAreRead() {
        val repository = BravanoFrameRepository(FrameApiClient(TestClientContext(ServerConfig(RuntimeEnvironment.getApplication()))))
        val frames = repository.fetchFrames(listOf(SettingsFrame.MELRIRIO_SETTINGS.toFrame(), SmartListFrame.SMARTLISTS.toFrame()))

        val smartlists = SmartListParser.parse(frames.first { it.name == SmartListFrame.SMARTLISTS.frameName }, SmartListType.MELRIRIO)
        // Comparing against the whole list checks both which smartlists survive the MELRIRIO parse
        // and their order.
        assertEquals(listOf(51, 52), smartlists.map { it.id })
        assertEquals("初音ミク", smartlists[0].searchWord)
        assertEquals(SearchConfig.SearchType.TAG, smartlists[0].searchConfig.targetType)

        // Only the first item of the settings frame is read; its columns are looked up by the
        // SettingsColumn names.
        val settings = BravanoItemResolver(frames.first { it.name == SettingsFrame.MELRIRIO_SETTINGS.frameName }.items.first().itemValues)
        assertEquals("公式アプリ", settings.findText(SettingsColumn.MELRIRIO_APP_TITLE.columnName))
        assertEquals("https://melrotia.example/app", settings.findLink(SettingsColumn.MELRIRIO_APP_LINK.columnName)?.url)
    }

    /** The app context's values the client reads; the Application that builds the real one is not in the build yet. */
    private class TestClientContext(private val environment: EnvironmentSetting) : ClientContext {
        override fun getLanguageTag() = LanguageTag.JA_JP
        override fun getFrontendId() = 75
        override fun getFrontendVersion() = "1.0"
        override fun getVersionCode() = 1
        override fun getOsVersion() = "15"
        override fun getModelName() = "robolectric"
        override fun getUserAgent() = "melrotia-test"
        override fun getNicosid() = "nicosid"
        /**
         * This context gives the client no credential, session, session provider or request
         * logger.
         */
        override fun getCredential() = null
        override fun getSession() = null
        override fun getEnvironmentSetting() = environment
        override fun getTimeout() = 10_000
        override fun getSessionProvider() = null
        override fun getApiRequestLogger() = null
    }
}
