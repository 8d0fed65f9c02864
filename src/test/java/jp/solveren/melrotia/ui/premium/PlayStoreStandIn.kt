package jp.solveren.melrotia.ui.premium

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Bundle
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.internal.play_billing.zzg
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The device's app store for the billing library (its service interface, in the library's own minified names): it lists
 * the premium plans at fixed prices and owns nothing; a purchase opens the store's purchase screen, which takes no payment
 * here, so the test ends it as the user leaving it.
 */
class PlayStoreStandIn : Binder(), zze {
    init {
        attachInterface(this, "com.android.vending.billing.IInAppBillingService")
    }

    /** Puts the store on the phone: the billing library finds and binds it. */
    fun install() {
        val app = RuntimeEnvironment.getApplication()
        val store = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        shadowOf(app.packageManager).apply {
            addServiceIfNotPresent(store)
            addIntentFilterForService(store, IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
        }
        shadowOf(app).setComponentNameAndServiceForBindService(store, this)
    }

    private fun answer(code: Int = 0) = Bundle().apply { putInt("RESPONSE_CODE", code) }

    override fun asBinder() = this
    override fun zza(apiVersion: Int, packageName: String?, type: String?) = 0
    override fun zzr(apiVersion: Int, packageName: String?, type: String?) = 0
    override fun zzc(apiVersion: Int, packageName: String?, type: String?, extras: Bundle?) = 0

    /** Product details of the asked subscriptions. */
    override fun zzl(apiVersion: Int, packageName: String?, type: String?, products: Bundle, extras: Bundle?) = answer().apply {
        putStringArrayList("DETAILS_LIST", ArrayList(products.getStringArrayList("ITEM_ID_LIST")!!.map { id ->
            val yearly = id.endsWith("yearly")
            val phase = JSONObject().put("billingPeriod", if (yearly) "P1Y" else "P1M").put("formattedPrice", if (yearly) "¥5,500" else "¥550")
                .put("priceAmountMicros", if (yearly) 5_500_000_000 else 550_000_000).put("priceCurrencyCode", "JPY").put("recurrenceMode", 1)
            JSONObject().put("productId", id).put("type", "subs").put("title", id).put("name", id).put("description", "")
                .put("subscriptionOfferDetails", JSONArray().put(JSONObject().put("basePlanId", id).put("offerIdToken", "offer-$id")
                    .put("pricingPhases", JSONArray().put(phase)).put("offerTags", JSONArray()))).toString()
        }))
    }

    /** The buy intent: the store's purchase screen. */
    override fun zzg(apiVersion: Int, packageName: String?, product: String?, type: String?, payload: String?, extras: Bundle?) = answer().apply {
        val app = RuntimeEnvironment.getApplication()
        putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE))
    }

    /** Purchases: none. */
    override fun zzj(apiVersion: Int, packageName: String?, type: String?, token: String?, extras: Bundle?) = answer().apply {
        putStringArrayList("INAPP_PURCHASE_ITEM_LIST", arrayListOf())
        putStringArrayList("INAPP_PURCHASE_DATA_LIST", arrayListOf())
        putStringArrayList("INAPP_DATA_SIGNATURE_LIST", arrayListOf())
    }

    // What the landing doesn't ask: the store has no such service (BILLING_UNAVAILABLE).
    override fun zzd(apiVersion: Int, packageName: String?, type: String?, extras: Bundle?) = answer(3)
    override fun zze(apiVersion: Int, packageName: String?, type: String?, extras: Bundle?) = answer(3)
    override fun zzf(apiVersion: Int, packageName: String?, product: String?, type: String?, payload: String?) = answer(3)
    override fun zzh(apiVersion: Int, packageName: String?, product: String?, type: String?, extras: Bundle?) = answer(3)
    override fun zzi(apiVersion: Int, packageName: String?, type: String?, token: String?) = answer(3)
    override fun zzk(apiVersion: Int, packageName: String?, type: String?, extras: Bundle?) = answer(3)
    override fun zzm(apiVersion: Int, packageName: String?, product: String?, type: String?, extras: Bundle?) = answer(3)
    override fun zzn(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzg?) = Unit
}
