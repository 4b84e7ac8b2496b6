/*
 * Symmetric string encryption: encrypt and decrypt share one cipher builder and must be given the
 * same key and IV strings. SHA256 and generateRandomIV are static helpers that can produce strings
 * of the sizes the cipher accepts.
 */
package garrerix.nbtc.Dtv.Util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV taken as the UTF-8 bytes of the given strings (a
 * 32-character key is AES-256); ciphertext travels as Base64.
 */
public class CryptLib {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Lower-case hex of the text's SHA-256, cut to length characters (at most 64). */
    public static String SHA256(String text, int length) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest)
            hex.append(String.format("%02x", b));
        // For example, length 32 gives the first 32 hex digits, which are 32 ASCII bytes and so
        // fit an AES-256 key; a negative length throws StringIndexOutOfBoundsException.
        return length > hex.length() ? hex.toString() : hex.substring(0, length);
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits, so each is one UTF-8 byte
     * and length 16 gives the 16-byte IV that CBC needs.
     */
    public static String generateRandomIV(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return sb.toString();
    }

    public String encrypt(String plainText, String key, String iv) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String cipherText, String key, String iv) throws Exception {
        // Base64.DEFAULT also accepts text with line breaks, so both wrapped and NO_WRAP
        // ciphertext decode.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(out, "UTF-8");
    }

    private Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must encode to 16, 24 or 32 bytes and the IV to exactly 16 bytes, or init
        // throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}
