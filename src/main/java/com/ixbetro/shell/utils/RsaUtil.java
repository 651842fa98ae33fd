/*
 * Encrypts a string with the embedded public key in chunks of up to 117 bytes, and returns the
 * joined ciphertext blocks as one Base64 string.
 */
package com.ixbetro.shell.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5, 1024 bit) with the built-in public key; the result is Base64.
 */
public class RsaUtil {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSPrwOIF1YjVZjsud6E/X8SRjrFyaua7WYecFSmvB4WiQTwFI8OgYiy67FOjYuBVuCaJxSuQhLdFAiOuc8T9fVhea5s3JfS5lHDK0yoEik8iOWt+x96neVT4iqGd1DiqR9v5XjMisSyHdvlQf2fuDygN16KlwNX1SNN5ywLJvhhwIDAQAB";
    /**
     * PKCS1Padding takes at least 11 bytes of each block, so 117 plaintext bytes fill a 128-byte
     * block.
     */
    private static final int MAX_BLOCK = 117;

    public String encryptByPublicKey(String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each chunk is its own doFinal. For example, 300 UTF-8 bytes go as 117, 117 and 66,
            // giving three ciphertext blocks.
            for (int i = 0; i < bytes.length; i += MAX_BLOCK) {
                out.write(cipher.doFinal(bytes, i, Math.min(MAX_BLOCK, bytes.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, from parsing the key to encrypting, yields an empty string.
            Log.e("RsaUtil", "encryptByPublicKey", e);
            return "";
        }
    }
}
