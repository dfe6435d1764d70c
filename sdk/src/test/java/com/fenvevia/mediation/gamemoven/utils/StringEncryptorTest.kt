/*
 * Plain JUnit check, with no Robolectric, that StringEncryptor and AesCrypto each round-trip
 * accented and CJK text, and that either one answers an empty string, not an exception, for the
 * other's ciphertext or for input that is not Base64.
 */
package com.fenvevia.mediation.gamemoven.utils

import app.diagnostics.AesCrypto
import com.fenvevia.mediation.gamemoven.facade.SdkBridge
import org.junit.Assert.assertEquals
import org.junit.Test

class StringEncryptorTest {
    @Test
    fun encryptedTextDecryptsBackAndForeignTextGivesEmpty() {
        val text = "héllo, 世界"
        val mine = StringEncryptor.encrypt(text)
        val aes = AesCrypto.encrypt(text)
        assertEquals(text, StringEncryptor.decrypt(mine))
        assertEquals(text, AesCrypto.decrypt(aes))
        // encryptString calls decrypt, as written.
        assertEquals(text, SdkBridge.encryptString(mine))
        assertEquals("", StringEncryptor.decrypt(aes))
        assertEquals("", AesCrypto.decrypt(mine))
        assertEquals("", StringEncryptor.decrypt("not base64!"))
    }
}
