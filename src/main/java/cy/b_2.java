/*
 * Four kinds of member: function, property, property getter and property setter.
 */
package cy;

public enum b_2 {
    FUNCTION,
    PROPERTY,
    PROPERTY_GETTER,
    PROPERTY_SETTER
}
