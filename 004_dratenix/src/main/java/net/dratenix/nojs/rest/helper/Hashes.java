/*
 * Hashes bytes with SHA-256 and returns the digest as hex text.
 */
package net.dratenix.nojs.rest.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class Hashes {
	private Hashes() {
		// cannot instantiate
	}

	// hex encoded SHA-256 of the bytes
	public static String sha256(byte[] bytes) {
		try {
			// HexFormat.of() writes lower-case hex, 64 characters for the 32-byte digest.
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this is not expected to run.
			throw new IllegalStateException(e.getMessage());
		}
	}
}
