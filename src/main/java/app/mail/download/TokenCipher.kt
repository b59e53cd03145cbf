/*
 * Encrypts and decrypts strings with an AES key held in the Android Keystore under KEY_ALIAS,
 * using CBC mode, PKCS7 padding and a fixed IV, and exchanges ciphertext as Base64 text. encrypt
 * and decrypt each fetch the key through loadKey, which creates it on first use, so no setup call
 * is needed. Both return an empty string for empty input and for any failure, so callers cannot
 * tell a failure apart from empty input.
 */
package app.mail.download

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

class TokenCipher private constructor() {
    @Throws(
        InvalidAlgorithmParameterException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class
    )
    private fun createKey(): SecretKey {
        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore"
        )

        val builder = KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )

        builder.setDigests(
            KeyProperties.DIGEST_SHA256,
            KeyProperties.DIGEST_SHA512
        )
        builder.setUserAuthenticationRequired(false)
        // Turning the randomized-encryption requirement off lets encrypt pass its own IV; with it
        // on, the Keystore rejects a caller-supplied IV in encrypt mode.
        builder.setRandomizedEncryptionRequired(false)
        builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
        builder.setEncryptionPaddings(
            KeyProperties.ENCRYPTION_PADDING_PKCS7
        )

        // Generating through an AndroidKeyStore KeyGenerator stores the key under KEY_ALIAS, so
        // later loadKey calls find it.
        keyGenerator.init(builder.build())

        return keyGenerator.generateKey()
    }

    @Throws(
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        InvalidAlgorithmParameterException::class,
        CertificateException::class,
        IOException::class,
        UnrecoverableEntryException::class
    )
    private fun loadKey(): SecretKey? {
        val keyStore = KeyStore.getInstance(
            "AndroidKeyStore"
        )
        // An AndroidKeyStore instance must be loaded, here with null, before any lookup.
        keyStore.load(null)

        val secretKey: SecretKey?

        if (!keyStore.containsAlias(KEY_ALIAS)) {
            // If the alias has been removed, a new key is made. Text encrypted with the old key
            // then fails to decrypt and yields an empty string.
            secretKey = createKey()
        } else {
            val entry = keyStore.getEntry(
                KEY_ALIAS, null
            )

            secretKey = if (entry is KeyStore.SecretKeyEntry) {
                entry.secretKey
            } else {
                // A non-secret entry under the alias gives null; cipher.init then throws and the
                // caller returns an empty string.
                null
            }
        }

        return secretKey
    }

    fun decrypt(data: String): String {
        var content = ""

        if (data.isNotEmpty()) {

            try {
                val secretKey = this.loadKey()
                // decrypt must use the same iv bytes as encrypt for the first block to come out
                // right.
                val ivParameterSpec = IvParameterSpec(
                    iv
                )
                val cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7
                )

                cipher.init(
                    Cipher.DECRYPT_MODE, secretKey, ivParameterSpec
                )

                // Base64.DEFAULT on decode accepts the line breaks that the DEFAULT encoding in
                // encrypt inserts.
                val dataBytes = Base64.decode(
                    data, Base64.DEFAULT
                )
                content = String(
                    cipher.doFinal(dataBytes), Charsets.UTF_8
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return content
    }

    fun encrypt(data: String): String {
        var content = ""

        if (data.isNotEmpty()) {

            try {
                val secretKey = this.loadKey()
                val ivParameterSpec = IvParameterSpec(
                    iv
                )
                val cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7
                )

                cipher.init(
                    Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec
                )
                // toByteArray uses UTF-8, matching decrypt. For example, the 5-byte text hello is
                // padded by PKCS7 to one 16-byte block, which Base64 turns into 24 characters plus
                // the trailing newline that DEFAULT adds.
                content = Base64.encodeToString(
                    cipher.doFinal(data.toByteArray()), Base64.DEFAULT
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return content
    }

    companion object {
        private const val KEY_ALIAS =
            "br.com.obnelia.mail.uol.token"

        /**
         * 16 bytes, the AES block size that CBC requires for its IV; shared by both encrypt and
         * decrypt.
         */
        private val iv = byteArrayOf(16, 17, 49, -75, 15, -15, 1, 19, 55, 66, 38, 7, 69, 50, 32, 1)

        val instance: TokenCipher by lazy {
            TokenCipher()
        }
    }
}
