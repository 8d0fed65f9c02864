/*
 * Reads up to byteCount bytes into an okio Buffer, exposes a Timeout, and is Closeable.
 */
package io2

import java.io.Closeable
import okio.Buffer
import okio.Timeout

public interface ByteSource : Closeable {
    public fun read(sink: Buffer, byteCount: Long): Long
    public fun timeout(): Timeout
    override fun close()
}
