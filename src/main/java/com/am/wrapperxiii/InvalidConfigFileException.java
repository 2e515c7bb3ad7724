/*
 * Unchecked exception with message "ConfigFile <name> invalid. Cause: <message>".
 */
package com.am.wrapperxiii;

public class InvalidConfigFileException extends RuntimeException
{
    public InvalidConfigFileException(String fileName,String message)
    {
        super("ConfigFile "+fileName+" invalid. Cause: "+message);
    }
}
