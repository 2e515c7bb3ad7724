/*
 * Thrown by registration for a malformed URL or empty innerId.
 */
package com.am.analytics.lite.exceptions;

public class InvalidParamsException extends Exception {
    public InvalidParamsException(String message) {
        super(message);
    }
}
