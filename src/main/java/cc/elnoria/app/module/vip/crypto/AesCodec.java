package cc.elnoria.app.module.vip.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the pay password under the token the server issued (POST cipher/token), so the password
 * never travels in plain text. AES/CBC/PKCS5Padding; the key is the first 16 bytes of the token's
 * SHA-256 (UTF-8). A random 16-byte IV goes in front of the cipher text and the whole is Base64
 * (no line breaks). The server, holding the token it issued, decodes, splits off the IV and
 * decrypts.
 */
public class AesCodec {

    public static String buildToken(String token, String password) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8)), 16);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            byte[] sealed = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, sealed, iv.length, encrypted.length);
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // AES and SHA-256 are on every device, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
