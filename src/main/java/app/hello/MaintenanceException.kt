/*
 * Unchecked exception that checkVersion throws when the service reports full maintenance.
 */
package app.hello

class MaintenanceException(cause: Throwable) : RuntimeException(cause)
