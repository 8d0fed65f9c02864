package app.http2

import java.io.IOException

/**
 * errorCode lets callers branch on why the stream was reset; the message repeats it.
 */
class StreamResetException(val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
