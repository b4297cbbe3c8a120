/*
 * Checks sign-up form fields; each check returns false for null.
 */
package net.dratenix.nojs.selfprovisioning;

import java.util.regex.Pattern;

/** Checks of the fields of a sign-up form. */
public class UserValidationHelper {

	/**
	 * One @, no whitespace, and at least one dot after the @.
	 */
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	/**
	 * Letters of any script, spaces, dots, apostrophes and hyphens, 1 to 64 characters.
	 */
	private static final Pattern NAME = Pattern.compile("[\\p{L} .'-]{1,64}");

	private UserValidationHelper() { }

	public static boolean validateEmail(String email) {
		return null != email && email.length() <= 254 && EMAIL.matcher(email).matches();
	}

	public static boolean validateFirstName(String firstName) {
		return null != firstName && NAME.matcher(firstName).matches();
	}

	public static boolean validateSurname(String surname) {
		return null != surname && NAME.matcher(surname).matches();
	}

	public static boolean validatePassword(String password) {
		// Only the length is checked: 8 to 128 characters.
		return null != password && password.length() >= 8 && password.length() <= 128;
	}
}
