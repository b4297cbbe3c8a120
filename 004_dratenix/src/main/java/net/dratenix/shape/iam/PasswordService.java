/*
 * passwordBasedKeyDerivationFunction makes a stored hash with a fresh random 16-byte salt, and
 * check recomputes it from the iteration count and salt kept in that same string.
 */
package net.dratenix.shape.iam;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.HexFormat;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** Salted PBKDF2 password hashes, stored as "iterations:salt:hash" (hex). */
public class PasswordService {

  public static final PasswordService INSTANCE = new PasswordService();
  private static final String ALGORITHM = "PBKDF2WithHmacSHA256";
  private static final int ITERATIONS = 100000;
  private static final int KEY_BITS = 256;

  private final SecureRandom random = new SecureRandom();

  private PasswordService() { }

  public String passwordBasedKeyDerivationFunction(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
    byte[] salt = new byte[16];
    random.nextBytes(salt);
    // The result is 100000, then 32 hex digits of salt, then 64 hex digits for the 256-bit key.
    return ITERATIONS + ":" + HexFormat.of().formatHex(salt) + ":" + HexFormat.of().formatHex(derive(password, salt, ITERATIONS));
  }

  public boolean check(String password, String storedHash) {
    try {
      String[] parts = storedHash.split(":");
      byte[] expected = HexFormat.of().parseHex(parts[2]);
      // The iteration count comes from the stored string, so hashes made with another ITERATIONS
      // value still verify.
      byte[] actual = derive(password, HexFormat.of().parseHex(parts[1]), Integer.parseInt(parts[0]));
      return MessageDigest.isEqual(expected, actual);
    } catch (Exception e) {
      // A null, malformed or wrongly encoded stored hash yields false instead of an exception.
      return false;
    }
  }

  private static byte[] derive(String password, byte[] salt, int iterations) throws NoSuchAlgorithmException, InvalidKeySpecException {
    PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, KEY_BITS);
    return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
  }
}
