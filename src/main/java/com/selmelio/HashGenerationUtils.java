package com.selmelio;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// Hashes asked for by PayU CheckoutPro, made locally with the merchant salt (PAUPGActivity).
public class HashGenerationUtils {

    /** SHA-512 (lower-case hex) of hashData followed by the salt. */
    public static String generateHashFromSDK(String hashData, String salt) {
        return generateHashFromSDK(hashData, salt, null);
    }

    /** With a merchant secret key: HMAC-SHA1 of hashData under that key; without one, as above. */
    public static String generateHashFromSDK(String hashData, String salt, String merchantSecretKey) {
        try {
            byte[] digest;
            // An empty key counts as no key, so the salted SHA-512 is used.
            if (merchantSecretKey == null || merchantSecretKey.isEmpty()) {
                // For example, hashData "a|b|" with salt "s" hashes "a|b|s"; the result is 128 hex
                // digits.
                digest = MessageDigest.getInstance("SHA-512").digest((hashData + salt).getBytes("UTF-8"));
            } else {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(merchantSecretKey.getBytes("UTF-8"), "HmacSHA1"));
                // The salt is ignored on this branch; the result is 40 hex digits.
                digest = mac.doFinal(hashData.getBytes("UTF-8"));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each byte is exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null, so callers must check for it.
            return null;
        }
    }
}
