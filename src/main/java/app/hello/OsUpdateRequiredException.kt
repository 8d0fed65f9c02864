/*
 * Unchecked exception that checkVersion throws when the response demands an OS update.
 */
package app.hello

class OsUpdateRequiredException(cause: Throwable) : RuntimeException(cause)
