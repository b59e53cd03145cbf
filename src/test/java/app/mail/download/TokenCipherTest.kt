/*
 * Checks that TokenCipher.instance turns a token into a non-empty stored form that differs from
 * it, and that decrypt brings the original back, with the in-memory key store provider installed
 * first.
 */
package app.mail.download

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The session token is kept encrypted with the key that TokenCipher makes in the AndroidKeyStore. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TokenCipherTest {

    @Test
    fun aStoredTokenIsEncryptedAndReadsBack() {
        HostKeyStore.install()
        val token = "tok-3f2a9c"

        val stored = TokenCipher.instance.encrypt(token)

        assertFalse(stored.isEmpty())
        assertNotEquals(token, stored.trim())
        assertEquals(token, TokenCipher.instance.decrypt(stored))
    }
}
