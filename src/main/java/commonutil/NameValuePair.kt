/*
 * Holds an immutable pair of name and value strings with value equality, so two pairs with the
 * same name and value compare equal and hash alike.
 */
package commonutil

/**
 * 名前と値の組。
 */
class NameValuePair(private val name: String, private val value: String) {

	fun getName() = this.name

	fun getValue() = this.value

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is NameValuePair) return false

		if (name != other.name) return false
		if (value != other.value) return false

		return true
	}

	override fun hashCode(): Int {
		var result = name.hashCode()
		result = 31 * result + value.hashCode()
		return result
	}

	override fun toString(): String {
		return "NameValuePair(name=$name, value=$value)"
	}
}
