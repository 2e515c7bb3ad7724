/*
 * Null-safe emptiness test; a whitespace-only string counts as non-empty.
 */
package com.am.amutils;

public class Strings {

    public static boolean isStringEmptyOrNull(String value) {
        return value == null || value.isEmpty();
    }
}
