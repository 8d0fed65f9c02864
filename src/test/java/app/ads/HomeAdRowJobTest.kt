package app.ads

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ads2.AdJsonParser
import errors.JsonParseException
import home.ads.HomeAdViewHolder
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.home.HomeViewType
import org.json.JSONObject
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp

@RunWith(RobolectricTestRunner::class)
class HomeAdRowJobTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun workManager() = initializeWorkManager()

    /** Home places its in-feed ad row: the server has no ad for the zone, so the row stays empty. */
    @Test
    fun homeKeepsItsAdRowEmptyWithoutAnAd() {
        val list = app.await { app.main.findViewById<RecyclerView>(R.id.home_recycler_view)?.takeIf { it.childCount > 0 } }
        val ad = (0 until list.adapter!!.itemCount).first { list.adapter!!.getItemViewType(it) == HomeViewType.AD.ordinal }
        list.scrollToPosition(ad)
        val row = app.await { list.findViewHolderForAdapterPosition(ad) as HomeAdViewHolder? }
        app.await { row.takeIf { it.adContainer.visibility == View.GONE && it.adContainer.layoutParams.height == 0 } }
    }

    /** An ad from a provider the app does not know is a parse error, like an ad with a field missing. */
    @Test(expected = JsonParseException::class)
    fun anAdOfAnUnknownProviderIsAParseError() {
        AdJsonParser().parse(JSONObject("""{"bannerid":1,"contenttype":"png","filename":"a.png","corporatecode":"other",
            "redirector":"","width":300,"height":250,"zoneid":3}"""))
    }
}
