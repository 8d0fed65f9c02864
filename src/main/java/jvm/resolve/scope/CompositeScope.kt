/*
 * Combines several resolution scopes into one by running each query against every inner scope in
 * list order. The collect methods pass the caller's result collection straight through, so each
 * inner scope appends to the same collection. The name methods concatenate the inner lists into a
 * fresh list. Duplicates are not removed, and no scope can stop the others from contributing, so a
 * name offered by two scopes appears twice.
 */
package jvm.resolve.scope

import descriptors.ClassDescriptor
import descriptors.ConstructorDescriptor
import descriptors.SimpleFunctionDescriptor
import naming.Name
import resolution.ResolveContext

// Forwards every request to each of the inner scopes in turn.
class CompositeScope(private val inner: List<ResolutionScope>) : ResolutionScope {
    override fun collectFunctions(ctx: ResolveContext, thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<SimpleFunctionDescriptor>) {
        // With an empty inner list the loop does nothing and the result collection is left as it
        // was.
        for (i in inner) {
            i.collectFunctions(ctx, thisDescriptor, name, result)
        }
    }

    /**
     * Example: inner scopes returning [a, b] and [b] yield [a, b, b].
     */
    override fun getFunctionNames(ctx: ResolveContext, thisDescriptor: ClassDescriptor): List<Name> {
        val names = mutableListOf<Name>()
        for (i in inner) {
            names.addAll(i.getFunctionNames(ctx, thisDescriptor))
        }
        return names
    }

    override fun getClassifierNames(ctx: ResolveContext, thisDescriptor: ClassDescriptor): List<Name> {
        val names = mutableListOf<Name>()
        for (i in inner) {
            names.addAll(i.getClassifierNames(ctx, thisDescriptor))
        }
        return names
    }

    override fun collectVariables(ctx: ResolveContext, thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<SimpleFunctionDescriptor>) {
        for (i in inner) {
            i.collectVariables(ctx, thisDescriptor, name, result)
        }
    }

    override fun getVariableNames(ctx: ResolveContext, thisDescriptor: ClassDescriptor): List<Name> {
        val names = mutableListOf<Name>()
        for (i in inner) {
            names.addAll(i.getVariableNames(ctx, thisDescriptor))
        }
        return names
    }

    override fun collectConstructors(ctx: ResolveContext, thisDescriptor: ClassDescriptor, result: MutableList<ConstructorDescriptor>) {
        for (i in inner) {
            i.collectConstructors(ctx, thisDescriptor, result)
        }
    }

    override fun collectNestedClasses(ctx: ResolveContext, thisDescriptor: ClassDescriptor, name: Name, result: MutableList<ClassDescriptor>) {
        for (i in inner) {
            i.collectNestedClasses(ctx, thisDescriptor, name, result)
        }
    }
}
