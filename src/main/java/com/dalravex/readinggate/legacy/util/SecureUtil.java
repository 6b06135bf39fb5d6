/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key and IV are built
 * from fixed strings, and the ciphertext travels as hex text through Util.
 */
package com.dalravex.readinggate.legacy.util;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureUtil {

    /**
     * Returns the hex form of the ciphertext of data's default-charset bytes, or null if any step
     * throws. Padding makes the ciphertext a multiple of 16 bytes, so a 5-byte input gives 16
     * bytes.
     */
    public static String getEncrypt(String data) {
        String enc = null;
        try {
            byte[] keyString = "AES_KEY_PLACEHOLDER_32_BYTES____".getBytes();
            byte[] ivString = "IV_PLACEHOLDER16".getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(keyString, "AES");
            IvParameterSpec ivParamSpec = new IvParameterSpec(ivString);

            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, keySpec, ivParamSpec);
            byte[] encrypted = c.doFinal(data.getBytes());
            enc = Util.byteArrayToHex(encrypted);
            Logg.d("wii enc", enc);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return enc;
    }

    /**
     * Reverses getEncrypt with the same key and IV: it converts the hex back to bytes, decrypts
     * them and builds a default-charset string. Any failure, such as bad padding, returns null.
     */
    public static String getDecrypt(String enc) {
        Logg.d("wii dec", enc);
        String dec = null;
        try {
            byte[] keyString = "AES_KEY_PLACEHOLDER_32_BYTES____".getBytes();
            byte[] ivString = "IV_PLACEHOLDER16".getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(keyString, "AES");
            IvParameterSpec ivParamSpec = new IvParameterSpec(ivString);

            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, keySpec, ivParamSpec);

            byte[] decrypted = c.doFinal(Util.hexToByteArray(enc));
            dec = new String(decrypted);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dec;
    }
}
