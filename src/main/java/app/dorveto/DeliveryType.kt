/*
 * Codes for the delivery type, written under the "___delivery_type" key.
 */
package app.dorveto

/**
 * デリバリータイプ
 */
enum class DeliveryType(val code: String) {

  DMC("dmc"),

  DOMAND("domand")
}
