/*
 * Both public methods build a new cipher from the shared helper on each call and differ only in
 * direction. encrypt goes from UTF-8 bytes to cipher bytes to Base64, and decrypt walks the same
 * steps backward.
 */
package net.torrinia.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import android.util.Base64;

/**
 * DES encryption of text with a text key; the result is Base64. decrypt is the inverse of encrypt
 * with the same key. A key shorter than eight bytes is refused with an exception.
 */
public final class CryptoUtils {

	public static String encrypt(String key, String data) throws Exception {
		// Padding fills whole 8-byte blocks: 5 text bytes give 8 cipher bytes and 12 Base64
		// characters, while 8 text bytes give 16 and 24.
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String data) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(out, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// Only the first eight UTF-8 bytes of the key are used.
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}
}
