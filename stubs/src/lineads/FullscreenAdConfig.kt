// Stand-in for the LINE full-screen ad SDK's configuration (lineads), which no registry serves:
// the app id and the test-mode switch given at start.
package lineads

class FullscreenAdConfig(val appId: String) {
    var testMode: Boolean = false
}
