/*
 * Keeps a module's registrations: factories under string mappings, single-instance scope
 * factories, eager instances and included modules. Equality and hashing rest on a generated id,
 * never on these contents.
 */
package module

import app.di.instance.InstanceFactory
import app.di.instance.SingleInstanceFactory
import app.di.key.Key
import app.di.key.keyOf
import app.identity.Identity

class Module(val isRoot : Boolean) {

    /**
     * Set once per instance and used alone by equals and hashCode, so two modules with identical
     * registrations differ unless their ids match.
     */
    private val id : String = Identity.newId()

    val scopes : HashSet<SingleInstanceFactory> = HashSet<SingleInstanceFactory>()

    val definitions : HashMap<String, InstanceFactory> = HashMap<String, InstanceFactory>()

    val eagerInstances : HashSet<InstanceFactory> = HashSet<InstanceFactory>()

    val includes : List<Module> = ArrayList<Module>()

    override fun equals(other : Any?) : Boolean {
        var result : Boolean = true
        if (this === other) return true
        // Requires the exact same class, so a subclass instance is never equal to a Module.
        when(other != null && Module::class.java == other.javaClass) {
            false -> {
                result = false
            }
            true -> {
                when(this.id == (other as Module).id) {
                    false -> {
                        result = false
                    }
                    true -> {
                    }
                }
            }
        }
        return result
    }

    fun registerFactory(instanceFactory: InstanceFactory) {
        val key : Key = instanceFactory.key
        // The mapping is rebuilt from the key's type, qualifier and scope qualifier rather than
        // using the key object itself.
        this.addDefinition(keyOf(key.type, key.qualifier, key.scopeQualifier), instanceFactory)
    }

    fun registerScope(instanceFactory: SingleInstanceFactory) {
        this.scopes.add(instanceFactory)
    }

    /**
     * HashMap.put replaces any factory already stored under the same mapping, without error.
     */
    fun addDefinition(mapping : String, factory : InstanceFactory) {
        this.definitions.put(mapping, factory)
    }

    override fun hashCode() : Int = this.id.hashCode()

}
