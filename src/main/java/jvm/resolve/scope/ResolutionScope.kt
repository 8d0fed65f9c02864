/*
 * Declares the queries a resolution scope answers for a given context and class. The collect
 * methods append matches to a collection the caller supplies, and the names methods return the
 * names the scope offers. Results from several scopes can thus gather in one collection.
 */
package jvm.resolve.scope

import descriptors.ClassDescriptor
import descriptors.ConstructorDescriptor
import descriptors.SimpleFunctionDescriptor
import naming.Name
import resolution.ResolveContext

interface ResolutionScope {
    fun collectFunctions(ctx: ResolveContext, thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<SimpleFunctionDescriptor>)

    fun getFunctionNames(ctx: ResolveContext, thisDescriptor: ClassDescriptor): List<Name>

    fun getClassifierNames(ctx: ResolveContext, thisDescriptor: ClassDescriptor): List<Name>

    fun collectVariables(ctx: ResolveContext, thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<SimpleFunctionDescriptor>)

    fun getVariableNames(ctx: ResolveContext, thisDescriptor: ClassDescriptor): List<Name>

    fun collectConstructors(ctx: ResolveContext, thisDescriptor: ClassDescriptor, result: MutableList<ConstructorDescriptor>)

    fun collectNestedClasses(ctx: ResolveContext, thisDescriptor: ClassDescriptor, name: Name, result: MutableList<ClassDescriptor>)

    /**
     * Built from a CompositeScope with no inner scopes, so every names list it returns is empty.
     */
    companion object {
        // Scope that contributes nothing.
        val EMPTY = CompositeScope(emptyList())
    }
}
