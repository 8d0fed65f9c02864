/*
 * Builds a Retrofit client for the account API. An OkHttpClient gets optional body logging and an
 * interceptor that stamps version headers onto each request. The host is picked from the current
 * AppEnvironment environment, and Moshi handles JSON conversion. Each call to
 * createNicoAccountApiService builds a fresh OkHttpClient and Retrofit instance, so separate
 * returned services share no connection pool or state.
 */
package app.account.api

import android.os.Build
import com.squareup.moshi.Moshi
import api.EnvironmentSetting
import environment.AppEnvironment
import environment.FrontendInfo
import jp.co.lanvavex.android.nicoca.account.NicoAccountApiService
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class AccountApiServiceFactory(
    private val moshi: Moshi
) {
    fun createNicoAccountApiService(): NicoAccountApiService {
        val frontendInfo = AppEnvironment.frontendInfo()
        val okHttpClient = OkHttpClient.Builder().apply {
            // Application interceptors run in the order added, so the body logger sees each
            // request before AccountHeaderInterceptor adds its four headers, and those headers
            // never appear in debug logs.
            if (AppEnvironment.isDebug()) {
                addInterceptor(
                    HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY)
                )
            }
            addInterceptor(AccountHeaderInterceptor(frontendInfo))
        }.build()

        // The when is exhaustive over the Environment enum, so adding an environment value stops
        // this compiling until a host is mapped here.
        val baseUrl = when (AppEnvironment.environment()) {
            AppEnvironment.Environment.PRODUCT -> "https://account.solveren.jp"
            AppEnvironment.Environment.STAGE -> "https://account.stage.solveren.jp"
            AppEnvironment.Environment.DEVELOP -> "https://account.dev.solveren.jp"
        }

        val retrofit = Retrofit.Builder().apply {
            baseUrl(EnvironmentSetting.route(baseUrl))
            client(okHttpClient)
            addConverterFactory(MoshiConverterFactory.create(moshi))
        }.build()

        return retrofit.create(NicoAccountApiService::class.java)
    }

    companion object

    private class AccountHeaderInterceptor(
        private val frontendInfo: FrontendInfo
    ) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val requestBuilder = chain.request().newBuilder().apply {
                // addHeader appends rather than replaces, so a request that already carries one of
                // these names goes out with both values.
                addHeader("X-Frontend-Id", frontendInfo.getVersionCode().toString())
                addHeader("X-Frontend-Version", frontendInfo.getVersionName())
                addHeader("X-Os-Version", Build.VERSION.SDK_INT.toString())
                addHeader("X-Nicoca-Version", "1.0.0")
            }
            return chain.proceed(requestBuilder.build())
        }
    }
}
