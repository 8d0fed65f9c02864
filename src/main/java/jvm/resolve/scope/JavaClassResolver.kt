/*
 * Resolves a Java class to its descriptor in one of three ways: source classes by full name from
 * the resolver cache, nested classes through their resolved outer class, and others through the
 * first package fragment of their package.
 */
package jvm.resolve.scope

import cache.JavaResolverCache
import descriptors.ClassDescriptor
import provider.util.LookupLocation
import resolution.PackageFragmentProvider
import structure.JavaClass
import structure.JavaClassSource

class JavaClassResolver(
    val packageFragmentProvider: PackageFragmentProvider,
    private val javaResolverCache: JavaResolverCache,
) {
    fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
        val fqName = javaClass.fqName
        if (fqName != null && javaClass.source == JavaClassSource.SOURCE) {
            return javaResolverCache.getClassResolvedFromSource(fqName)
        }

        val outerClass = javaClass.outerClass
        if (outerClass != null) {
            // Nested classes are looked up in the scope of their resolved outer class
            val outer = resolveClass(outerClass)
            // A null outer result, or a classifier that is not a ClassDescriptor, gives null.
            return outer?.innerClassesScope?.getContributedClassifier(javaClass.name, LookupLocation.FROM_JAVA_LOADER) as? ClassDescriptor
        }

        // Without a full name there is no package to search; for a.b.C the package searched is
        // a.b.
        val packageFqName = fqName?.parent() ?: return null
        val packageFragment = packageFragmentProvider.getPackageFragments(packageFqName).firstOrNull()
        return packageFragment?.resolveJavaClass(javaClass)
    }
}
