/*
 * Suspending wrapper that forwards a maintenance check to the service obtained from the gates.
 */
package billing2

suspend fun checkMaintenanceRequest(gates: DefaultBillingGates) =
    gates.getOudonService().checkMaintenance()
