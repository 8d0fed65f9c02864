/*
 * Holds the walkthrough request code and info for the sheet, keeping them after its arguments are
 * cleared.
 */
package firstlaunch

import androidx.lifecycle.ViewModel
import app.firstlaunch.FirstLaunchWalkThroughInfo

class WalkThroughViewModel : ViewModel() {
    var requestCode: String? = null
    var firstLaunchWalkThroughInfo: FirstLaunchWalkThroughInfo? = null
}
