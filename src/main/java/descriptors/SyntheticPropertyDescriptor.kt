/*
 * Builds a property descriptor from a getter method and an optional setter, taking modality,
 * visibility and source from the getter and the name from the overridden property.
 */
package descriptors

import annotations.AnnotationSet
import declarations.ChildItem
import declarations.ClassDescriptor
import declarations.PropertyDescriptor
import declarations.SimpleFunctionDescriptor

class SyntheticPropertyDescriptor(
    ownerDescriptor: ClassDescriptor,
    getterMethod: SimpleFunctionDescriptor,
    setterMethod: SimpleFunctionDescriptor?,
    overriddenProperty: PropertyDescriptor
) : CallableDescriptor(
    ownerDescriptor,
    AnnotationSet.Companion.empty(),
    getterMethod.modality,
    getterMethod.visibility,
    setterMethod != null,
    overriddenProperty.name,
    getterMethod.source,
    null,
    ChildItem.Kind.DECLARATION,
    false,
    null
) {
    /**
     * Kept alongside the values copied into the superclass so callers can reach the underlying
     * accessor methods.
     */
    val getter: SimpleFunctionDescriptor = getterMethod

    val setter: SimpleFunctionDescriptor? = setterMethod

    val overriddenProperty: PropertyDescriptor = overriddenProperty
}
