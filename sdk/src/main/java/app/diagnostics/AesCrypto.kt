/*
 * Encrypts UTF-8 text to Base64 and decrypts it back with AES in ECB mode and PKCS5 padding, using
 * one 16-byte key built from a fixed string. The key is built on the first encrypt or decrypt call
 * and then shared by both. Encryption lets cryptographic exceptions propagate, whereas decryption
 * turns any failure into an empty string.
 */
package app.diagnostics

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Base64
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

object AesCrypto {

    /**
     * Built once on first access; the default lazy mode synchronizes that first build across
     * threads.
     */
    private val keyLazy = lazy { buildKey() }
    private val key: SecretKeySpec get() = keyLazy.value
    private const val ALGORITHM = "AES"
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    // Truncates or zero-pads the key bytes to a 16-byte AES key.
    private fun buildKey(): SecretKeySpec {
        val keyBytes = "PLACEHOLDER_AES_KEY".toByteArray(Charsets.UTF_8)
        val aesKey = ByteArray(16)
        System.arraycopy(keyBytes, 0, aesKey, 0, minOf(keyBytes.size, 16))
        if (keyBytes.size < 16) {
            for (i in keyBytes.size until 16) {
                aesKey[i] = 0
            }
        }
        return SecretKeySpec(aesKey, ALGORITHM)
    }

    /**
     * Returns an empty string on any failure, including malformed Base64, so callers cannot tell a
     * failure from an encrypted empty string.
     */
    fun decrypt(encryptedBase64: String): String {
        return try {
            val encryptedData = Base64.getDecoder().decode(encryptedBase64)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key)
            val decryptedData = cipher.doFinal(encryptedData)
            String(decryptedData, Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(plainText: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val plainBytes = plainText.toByteArray(Charsets.UTF_8)
        val encryptedData = cipher.doFinal(plainBytes)
        return Base64.getEncoder().encodeToString(encryptedData)
    }
}
