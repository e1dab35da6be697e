package org.cryptonode.jncryptor;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encoding of request and response bodies shared with the backend: the UTF-8 text is encrypted
 * with AES256JNCryptor under the shared password and sent as standard Base64 on one line.
 */
public class Cryptor {

	private static final String PASSWORD = System.getProperty("ytaonovel.cryptor_password", "ytaonovel");

	public static String encode(String text) {
		try {
			byte[] data = new AES256JNCryptor().encryptData(text.getBytes("UTF-8"), PASSWORD.toCharArray());
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (CryptorException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String text) {
		try {
			byte[] data = new AES256JNCryptor().decryptData(Base64.decode(text, Base64.DEFAULT), PASSWORD.toCharArray());
			return new String(data, "UTF-8");
		} catch (CryptorException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
