/*
 * Unchecked exception that checkVersion throws when the version check reports a forced update.
 */
package app.hello

class ForceUpdateException(cause: Throwable) : RuntimeException(cause)
