package app.http

import java.util.concurrent.TimeUnit
import xy.a0_2
import xy.k_2
import xy.o_2
import xy.x_2

object HttpClientFactory {
    /**
     * One resolver instance is shared by every client this factory builds.
     */
    private val dns = k_2()

    @JvmStatic
    fun newClient(
        timeout: Long,
        cookieJar: o_2,
        interceptor: x_2,
    ): a0_2 = a0_2()
        .C()
        .J(timeout, TimeUnit.MILLISECONDS)
        .P(timeout, TimeUnit.MILLISECONDS)
        .c(timeout, TimeUnit.MILLISECONDS)
        .e(cookieJar)
        .d(dns)
        .a(interceptor)
        .b()
}
