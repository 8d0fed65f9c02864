/*
 * Parses a settings document built in the test with MelroTiaRankingSettingParser. The test checks
 * the ranking tabs' ids and genre, the term text mapped to Period, a missing tag, and the one
 * trend setting.
 */
package app.melrotia

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stats.period.Period

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MelroTiaRankingSettingParserTest {
    @Test
    fun settingsGiveTheGenreTabsAndTrendTerms() {
        val json = JSONObject(
            """{"data":{
                "settings":[
                  {"id":3,"genre":{"key":"vocaloid","label":"VOCALOID"},"tag":"初音ミク","term":"24h","default":true,"priority":1},
                  {"id":5,"genre":{"key":"anime","label":"Anime"},"term":"week","default":false,"priority":2}],
                "trendSettings":[{"term":"hour","default":true,"priority":0}]}}"""
        )

        val setting = MelroTiaRankingSettingParser.parseSettings(json)

        // The ids come out 3 then 5, which is both the array order and the priority order.
        assertEquals(listOf(3, 5), setting.defaultRankingSettings.map { it.id })
        assertEquals("VOCALOID", setting.defaultRankingSettings[0].genre.label)
        // The term "24h" maps to Period.DAY.
        assertEquals(Period.DAY, setting.defaultRankingSettings[0].term)
        // The second setting has no "tag" key, so its tag is null.
        assertNull(setting.defaultRankingSettings[1].tag)
        // The trend setting's term "hour" maps to Period.HOUR.
        assertEquals(Period.HOUR, setting.trendRankingSettings.single().term)
    }
}
