/*
 * Registers a JVM security provider named "AndroidKeyStore" so that app code using the Android key
 * store runs under Robolectric. The AES key generator takes the alias from the KeyGenParameterSpec
 * given to init, makes a 256-bit key with the JDK's SunJCE provider and records it in the shared
 * keys map. The key store engine reads, lists and deletes entries in that same map. install must
 * run before the app first asks for either service, and keys last only as long as the JVM.
 */
package app.mail.download

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * The host's part: Android's "AndroidKeyStore" provider, which the JVM under Robolectric lacks. Keys are
 * generated as on a device (AES under the alias of the KeyGenParameterSpec) and kept in memory.
 */
object HostKeyStore {
    /**
     * Both engines share this map from alias to key. Only engineDeleteEntry removes entries, so
     * keys stay across tests that run in the same JVM.
     */
    internal val keys = ConcurrentHashMap<String, SecretKey>()

    fun install() {
        // The provider is looked up by name first, so the call that every test's setup makes
        // registers it only once.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(HostProvider())
    }

    class HostProvider : Provider("AndroidKeyStore", "1.0", "host key store for tests") {
        init {
            // The JCA creates these engines by reflection from their class names, so each needs a
            // public no-argument constructor.
            put("KeyStore.AndroidKeyStore", HostKeyStoreSpi::class.java.name)
            put("KeyGenerator.AES", HostAesKeyGenerator::class.java.name)
        }
    }

    class HostAesKeyGenerator : KeyGeneratorSpi() {
        private var alias: String? = null

        override fun engineInit(random: SecureRandom?) = Unit
        /**
         * These init forms carry no spec, so alias keeps its previous value. Before any spec is
         * given, it is null and the key is not recorded.
         */
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Only a KeyGenParameterSpec is accepted. A spec of any other type fails the cast.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        override fun engineGenerateKey(): SecretKey {
            // The key size in the spec plays no part, since every key is 256-bit AES from SunJCE.
            val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey()
            // A later key under the same alias replaces the earlier one.
            alias?.let { keys[it] = key }
            return key
        }
    }

    class HostKeyStoreSpi : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.SecretKeyEntry(it) }
        /**
         * Only secret keys are kept, so there are never certificates to return.
         */
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * The date returned is the time of this call, not the time the key was stored.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            // Only a SecretKey can be stored, and any other Key fails the cast.
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * The aliases are copied into a list, so keys added or removed later do not change an
         * enumeration already handed out.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        /**
         * Load and store do nothing, but the JCA still requires KeyStore.load before use. After
         * that call, entries come from the shared map whatever stream is passed.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
