/*
 * Encrypts a string to Base64 text with AES under ENC_KEY, and decrypts Base64 text with AES under
 * DEC_KEY. Both directions use the provider's default AES mode and padding, and each key is built
 * from the platform-default encoding of its constant. Text round-trips only when the two constants
 * hold the same key.
 */
package com.aldatro.iiot.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {
    private static final String ALGORITHM = "AES";
    private static final String ENC_KEY = "REPLACE_ENC_KEY_"; // Keep this secret
    private static final String DEC_KEY = "REPLACE_DEC_KEY_"; // Keep this secret

    public static String encrypt(String value) throws Exception {
        Key key = generateKey();
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedValue = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT wraps long output with line breaks, and decode accepts them.
        return Base64.encodeToString(encryptedValue, Base64.DEFAULT);
    }

    public static String decrypt(String value) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(DEC_KEY.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] cipherText = Base64.decode(value, Base64.DEFAULT);
        byte[] decryptedValue = cipher.doFinal(cipherText);
        return new String(decryptedValue, StandardCharsets.UTF_8);
    }

    private static Key generateKey() throws Exception {
        return new SecretKeySpec(ENC_KEY.getBytes(), ALGORITHM);
    }
}
