/*
 * Encrypts and decrypts UTF-8 strings with AES/ECB/PKCS5Padding and carries the ciphertext as
 * Base64. Both directions share one key, built lazily on first use. decrypt returns an empty
 * string on any failure, while encrypt lets cipher exceptions reach the caller.
 */
package com.fenvevia.mediation.gamemoven.utils

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object StringEncryptor {

    private const val ALGORITHM = "AES"
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    private val keyLazy: Lazy<SecretKeySpec> = lazy { createKey() }

    private val secretKey: SecretKeySpec
        get() = keyLazy.value

    private fun createKey(): SecretKeySpec {
        val keyBytes = "REPLACE_WITH_KEY".toByteArray(Charsets.UTF_8)

        // Ensure key is 16 bytes for AES-128
        val finalKey = ByteArray(16)
        // At most 16 bytes are copied. A 20-byte source keeps its first 16 bytes, and a 10-byte
        // source fills indexes 0 through 9, leaving 10 through 15 at zero from the array's
        // allocation.
        System.arraycopy(keyBytes, 0, finalKey, 0, keyBytes.size.coerceAtMost(16))
        if (keyBytes.size < 16) {
            for (i in keyBytes.size until 16) {
                finalKey[i] = 0
            }
        }

        return SecretKeySpec(finalKey, ALGORITHM)
    }

    /**
     * Decrypt a base64 encoded string
     */
    fun decrypt(encryptedBase64: String): String {
        // Bad Base64, wrong padding or a wrong key all fall to the catch.
        return try {
            val encryptedBytes = Base64.getDecoder().decode(encryptedBase64)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey)
            val decryptedBytes = cipher.doFinal(encryptedBytes)
            String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Encrypt a plain text string into base64
     */
    fun encrypt(plainText: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val encryptedBytes = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        return Base64.getEncoder().encodeToString(encryptedBytes)
    }
}
