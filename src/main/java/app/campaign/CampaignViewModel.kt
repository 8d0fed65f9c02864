/*
 * Keeps a request code and menu item in a ViewModel, null until set.
 */
package app.campaign

import androidx.lifecycle.ViewModel
import app.campaign.MediaListItemMenuBottomSheet.MediaMenuItem

class CampaignViewModel : ViewModel() {

    var requestCode: String? = null
    var requestData: MediaMenuItem? = null

}
