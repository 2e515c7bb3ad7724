package com.am.wrapper;

public class InvalidConfigFileException extends RuntimeException {
    /**
     * The message has the form "ConfigFile <filename> invalid. Cause: <message>".
     */
    public InvalidConfigFileException(String filename, String message) {
        super(
                new StringBuilder()
                        .append("ConfigFile ")
                        .append(filename)
                        .append(" invalid.")
                        .append(" Cause: ")
                        .append(message)
                        .toString()
        );
    }
}
