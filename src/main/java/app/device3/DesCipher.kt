/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using a fixed IV and a
 * key string that is either passed in or built in. Ciphertext is carried as text: encrypt passes
 * the cipher bytes through PageNameResolver.encode, and decrypt passes its input through
 * PageNameResolver.decode before the cipher runs. Both methods return their input unchanged when
 * it is empty, or when any step throws after the exception has been logged.
 */
package app.device3

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

/**
 * DES加密解密实现器
 *
 * 提供DES算法的加密和解密功能。
 */
internal object DesCipher {
    /**
     * Every call to both methods uses this same IV, so decrypt only recovers text that was
     * encrypted with this IV and the same key.
     */
    private val iv = "25489826".toByteArray()

    /**
     * 使用默认密钥解密数据
     *
     * @param data 待解密的Base64编码字符串
     * @return 解密后的明文字符串
     */
    fun decryptWithDefaultKey(data: String): String = decrypt("YOUR_DES_KEY", data)

    /**
     * 使用指定密钥解密数据
     *
     * @param key 解密密钥字符串
     * @param data 待解密的Base64编码字符串
     * @return 解密后的明文字符串，失败时返回原始数据
     */
    fun decrypt(key: String, data: String): String =
        if (data.isEmpty()) {
            data
        } else {
            try {
                // DESKeySpec uses the first 8 bytes of the key and throws if there are fewer. The
                // catch below turns that into returning data unchanged.
                val desKeySpec = DESKeySpec(key.toByteArray())
                val secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec)
                val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
                // In Kotlin, toByteArray and String(bytes) both default to UTF-8, so text survives
                // an encrypt and decrypt round trip unchanged.
                String(cipher.doFinal(PageNameResolver.decode(data)))
            } catch (e: Exception) {
                StatsLogger.logException(e)

                // A failed decrypt returns the encoded input as is, so callers get ciphertext text
                // back rather than an exception.
                data
            }
        }

    /**
     * 使用默认密钥加密数据
     *
     * @param data 待加密的明文字符串
     * @return 加密后的Base64编码字符串
     */
    fun encryptWithDefaultKey(data: String): String = encrypt("YOUR_DES_KEY", data)

    /**
     * 使用指定密钥加密数据
     *
     * @param key 加密密钥字符串
     * @param data 待加密的明文字符串
     * @return 加密后的Base64编码字符串，失败时返回原始数据
     */
    fun encrypt(key: String, data: String): String =
        if (data.isEmpty()) {
            data
        } else {
            try {
                val desKeySpec = DESKeySpec(key.toByteArray())
                val secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec)
                val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(iv))
                PageNameResolver.encode(cipher.doFinal(data.toByteArray()))
            } catch (e: Exception) {
                StatsLogger.logException(e)
                data
            }
        }
}
