/*
 * Unchecked exception whose message names the invalid config file and the cause.
 */
package com.am.wrapper;

public class InvalidConfigFileException extends RuntimeException {
    public InvalidConfigFileException(String filename, String message) {
        super("ConfigFile " + filename + " invalid. Cause: " + message);
    }
}
