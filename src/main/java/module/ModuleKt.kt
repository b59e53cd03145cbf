/*
 * Helpers that flatten module trees and report duplicate definitions.
 */
package module

import app.di.instance.InstanceFactory
import app.exception.NetworkException

/**
 * Depth-first, each module before its includes; the LinkedHashSet keeps first-seen order and drops
 * repeats by id, so A including B, B including C, given [A, B], yields A, B, C.
 */
fun flatten(modules : List<Module>) : Set<Module> {
    val linkedHashSet : LinkedHashSet<Module> = LinkedHashSet()
    collectModules(modules, linkedHashSet)
    return linkedHashSet
}

private fun collectModules(modules : List<Module>, allModules : MutableSet<Module>) {
    val iterator : Iterator<Module> = modules.iterator()
    var next : Any? = null
    while(iterator.hasNext()) {
        next = iterator.next()
        allModules.add(next!! as Module)
        collectModules((next as Module).includes, allModules)
    }
}

/**
 * Never returns normally; it always throws NetworkException naming the key and mapping.
 */
fun throwAlreadyExists(factory : InstanceFactory, mapping : String) {
    throw NetworkException("Already existing definition for ${factory.key} at $mapping")
}
