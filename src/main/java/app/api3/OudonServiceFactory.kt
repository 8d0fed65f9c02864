/*
 * Builds a Retrofit client for OudonService from the shared BillingGateway.BillingConfig. The
 * client is an OkHttp client with optional body logging and a header-adding interceptor, a base
 * URL chosen by environment and passed through EnvironmentSetting.route, and Moshi for JSON
 * conversion. Each call builds a fresh OkHttpClient and Retrofit instance, with no caching.
 */
package app.api3

import android.os.Build
import api.EnvironmentSetting
import billing2.BillingGateway
import com.squareup.moshi.Moshi
import jp.co.lanvavex.android.billinggates.api.OudonService
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class OudonServiceFactory(
    private val moshi: Moshi
) {

    fun createOudonService(): OudonService {

        val billingConfig = BillingGateway.BillingConfig
        val clientContext = billingConfig.clientContext

        val clientBuilder = OkHttpClient.Builder()

        // Application interceptors run in the order they are added, so this logger sees each
        // request before the header interceptor below adds its headers.
        if (billingConfig.enabled) {
            clientBuilder.addInterceptor(
                HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
            )
        }

        // Attaches client identity headers to every request, and the deviceId header is sent only
        // when deviceId is non-null.
        clientBuilder.addInterceptor { chain ->
            val builder = chain.request().newBuilder()
            builder.addHeader("User-Agent", clientContext.userAgent)
            builder.addHeader("X-Frontend-Id", clientContext.versionCode.toString())
            builder.addHeader("X-Frontend-Version", clientContext.packageName)
            builder.addHeader("X-Os-Version", Build.VERSION.SDK_INT.toString())
            clientContext.deviceId?.let {
                builder.addHeader("X-Oudon-Version", it)
            }
            chain.proceed(builder.build())
        }

        val client = clientBuilder.build()

        val retrofitBuilder = Retrofit.Builder()

        // Used as an expression, this when must cover every environment, so a new value fails
        // compilation until it gets a URL.
        val baseUrl = when (billingConfig.type) {
            BillingGateway.Environment2.PRODUCT -> "https://purchase-api.service.example"
            BillingGateway.Environment2.STAGE -> "https://purchase-api.stage.service.example"
            BillingGateway.Environment2.DEVELOP -> "https://purchase-api.dev.service.example"
        }

        retrofitBuilder.baseUrl(EnvironmentSetting.route(baseUrl))
        retrofitBuilder.client(client)
        retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))

        val retrofit = retrofitBuilder.build()
        return retrofit.create(OudonService::class.java)
    }

}
