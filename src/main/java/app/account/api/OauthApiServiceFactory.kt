/*
 * Builds a Retrofit client for the OAuth API in the same shape as the account factory. It uses an
 * OkHttpClient with optional body logging and a version-header interceptor, an environment-chosen
 * host and Moshi conversion. The host lookup sits in the companion so other code can read it
 * without building a service. Each create call makes a new client and Retrofit instance.
 */
package app.account.api

import android.os.Build
import com.squareup.moshi.Moshi
import api.EnvironmentSetting
import environment.AppEnvironment
import environment.FrontendInfo
import jp.co.lanvavex.android.nicoca.account.NicoOauthApiService
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class OauthApiServiceFactory(
    private val moshi: Moshi
) {
    fun createNicoOauthApiService(): NicoOauthApiService {
        val frontendInfo = AppEnvironment.frontendInfo()
        val okHttpClient = OkHttpClient.Builder().apply {
            // Because the logger is added before OauthHeaderInterceptor, logged requests show the
            // headers as they were before the version headers are added.
            if (AppEnvironment.isDebug()) {
                addInterceptor(
                    HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY)
                )
            }
            addInterceptor(OauthHeaderInterceptor(frontendInfo))
        }.build()

        val retrofit = Retrofit.Builder().apply {
            baseUrl(EnvironmentSetting.route(getBaseUrl()))
            client(okHttpClient)
            addConverterFactory(MoshiConverterFactory.create(moshi))
        }.build()

        return retrofit.create(NicoOauthApiService::class.java)
    }

    companion object {
        /**
         * The environment is read on every call rather than cached, so the result follows whatever
         * AppEnvironment reports at that moment. A new Environment value must be mapped here
         * before the exhaustive when compiles.
         */
        fun getBaseUrl(): String {
            return when (AppEnvironment.environment()) {
                AppEnvironment.Environment.PRODUCT -> "https://oauth.solveren.jp"
                AppEnvironment.Environment.STAGE -> "https://oauth.test.solveren.jp"
                AppEnvironment.Environment.DEVELOP -> "https://oauth.dev.solveren.jp"
            }
        }
    }

    private class OauthHeaderInterceptor(
        private val frontendInfo: FrontendInfo
    ) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val requestBuilder = chain.request().newBuilder().apply {
                // These are the same four headers the account interceptor sends. The version code
                // is sent as its decimal string, and the OS value is the SDK level, so an SDK
                // level of 34 goes out as "34".
                addHeader("X-Frontend-Id", frontendInfo.getVersionCode().toString())
                addHeader("X-Frontend-Version", frontendInfo.getVersionName())
                addHeader("X-Os-Version", Build.VERSION.SDK_INT.toString())
                addHeader("X-Nicoca-Version", "1.0.0")
            }
            return chain.proceed(requestBuilder.build())
        }
    }
}
