/*
 * Filter whose accept returns true for every content state, including null.
 */
package app.home.content

class StateFilter {

    fun accept(state: HomeContent.ContentState?) = true
}
