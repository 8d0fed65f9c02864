/*
 * Abstract base for collections of Any, adding no members of its own.
 */
package objects

abstract class ObjectCollection: Collection<Any>
