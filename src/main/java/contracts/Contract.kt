/*
 * A contract type that adds no members to BaseContract.
 */
package contracts

interface Contract : BaseContract
