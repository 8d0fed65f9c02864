/*
 * Reports whether the stored launch time is after the first launch time, and answers false when
 * either time is missing.
 */
package app.ralvezo

class LaunchTimeChecker(private val repositoryInterface: AppActionHistoryRepository) {

    fun isLaunchAfterFirstLaunch(): Boolean {
        val firstLaunchTime = repositoryInterface.getFirstLaunchTime() ?: return false
        val launchTime = repositoryInterface.getLaunchTime() ?: return false
        launchTime.isAfter(firstLaunchTime).let {
            return it
        }
    }
}
