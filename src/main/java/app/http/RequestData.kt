/*
 * Sealed base for request payloads; each subclass must be declared in this package and module.
 */
package app.http

sealed class RequestData<T>
