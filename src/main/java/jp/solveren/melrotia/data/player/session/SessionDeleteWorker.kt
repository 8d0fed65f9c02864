/*
 * Sends a session request in the background through WorkManager. createWorkRequest serializes a
 * SessionObject to JSON with Moshi and stores it next to the URL as input data. doWork builds an
 * identical Moshi adapter, decodes the object and reads the URL. It then creates an HTTP client
 * from the application's client context and passes the URL and object to
 * SessionClientImpl.keepAlive, logging success or failure.
 */
package jp.solveren.melrotia.data.player.session

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import commonutil.Logger
import prirevia.SessionClientImpl
import jp.co.lanvavex.evnotec.domain.session.dmc.SessionObject
import jp.solveren.melrotia.ui.MelrotiaApplication
import app.http.HttpClientFactory

class SessionDeleteWorker(context: Context, private val params: WorkerParameters) :
    Worker(context, params) {

    companion object {
        private val TAG = SessionDeleteWorker::class.java.simpleName
        /**
         * KotlinJsonAdapterFactory maps SessionObject by reflection. WorkManager Data has a fixed
         * size limit, so a very large serialized object makes build throw here, in the caller.
         */
        fun createWorkRequest(url: String, sessionObject: SessionObject): WorkRequest {
            val sessionObjectAdapter =
                Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(SessionObject::class.java)
            val sessionObjectParams = sessionObjectAdapter.toJson(sessionObject)
            val data = Data.Builder().apply {
                putString("urlParams", url)
                putString("sessionObjectParams", sessionObjectParams)
            }.build()
            return OneTimeWorkRequestBuilder<SessionDeleteWorker>().setInputData(data).build()
        }
    }

    override fun doWork(): Result {
        return try {
            // params
            val sessionObjectParams = params.inputData.getString("sessionObjectParams") ?: return Result.failure()
            // This must use the same adapter setup as createWorkRequest for the JSON to
            // round-trip. If fromJson returns null, as for a literal JSON null, the job fails.
            val sessionObjectAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                .adapter(SessionObject::class.java)
            val sessionObject = sessionObjectAdapter.fromJson(sessionObjectParams) ?: return Result.failure()
            val url = params.inputData.getString("urlParams") ?: return Result.failure()

            // requests
            val httpClient = HttpClientFactory.createHttpClient(MelrotiaApplication.instance.clientContext)
            SessionClientImpl(httpClient).keepAlive(url, sessionObject)

            // debug
            Logger.logDebug(TAG, "session deleted")

            Result.success()
        } catch (e: Throwable) {
            Logger.logError(TAG, "session delete failed", Exception(e))
            Result.failure()
        }
    }
}
