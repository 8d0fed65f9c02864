/*
 * An IOException raised when a stream is reset, carrying the ErrorCode that its message also
 * shows.
 */
package app.http2

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

class StreamResetException(val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
