/*
 * Hashes text to a shortened hex SHA-256 and encrypts text with AES in CBC mode, returning Base64.
 * SHA256 is static, and encrypt keeps no state between calls, so one instance can serve any number
 * of them.
 */
package com.edu.pocapp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the request headers, Base64 encoded. The iv is zero-padded to the AES block size.
 */
public class CryptLib {

    public CryptLib() {
    }

    /** The first {@code length} hex digits of the SHA-256 of {@code text}. */
    public static String SHA256(String text, int length) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Text is read as UTF-8, so a given string always yields the same 32-byte digest.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        // Each byte gave two lowercase digits, so the string is 64 long and length is capped
        // there: 100 returns all 64 digits, 8 returns the first four bytes as hex, and a negative
        // length throws.
        return hex.substring(0, Math.min(length, hex.length()));
    }

    public String encrypt(String plainText, String key, String iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's bytes must number 16, 24 or 32, or init throws InvalidKeyException; an iv
        // longer than 16 bytes is cut to its first 16.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(Arrays.copyOf(iv.getBytes(), 16)));
        // PKCS5 padding always adds bytes: 5 plaintext bytes become one 16-byte block, which is 24
        // Base64 characters with no line breaks.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes()), Base64.NO_WRAP);
    }
}
