/*
 * Value holder for the update flag, with equality and hashing based only on isUpdateRequired.
 */
package app.hello

class HelloStatus(val isUpdateRequired: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is HelloStatus) {
            return false
        }
        return isUpdateRequired == other.isUpdateRequired
    }

    override fun hashCode(): Int {
        // Two hash values are enough, matching equals on the single Boolean.
        return if (isUpdateRequired) 1 else 0
    }

    override fun toString(): String {
        return "HelloStatus(isUpdateRequired=$isUpdateRequired)"
    }
}
