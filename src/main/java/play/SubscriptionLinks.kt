/*
 * Builds a view intent that opens the Google Play subscription management page for the given sku
 * and package name.
 */
package play

import android.content.Intent
import android.net.Uri

object SubscriptionLinks {

  fun buildSubscriptionIntent(sku: String, packageName: String): Intent {
    val intent = Intent(Intent.ACTION_VIEW)

    val subscriptionUri = String.format(
      "https://play.google.com/store/account/subscriptions?sku=%s&package=%s", sku, packageName)
    intent.data = Uri.parse(subscriptionUri)

    return intent
  }

}
