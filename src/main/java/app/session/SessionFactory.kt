/*
 * Builds a new HelloClient on each create call from the application's client context.
 */
package app.session

import app.hello.HelloApi
import app.hello.HelloClient
import jp.solveren.melrotia.ui.MelrotiaApplication

class SessionFactory {
    fun create(): HelloApi = HelloClient(MelrotiaApplication.instance.clientContext)
}
