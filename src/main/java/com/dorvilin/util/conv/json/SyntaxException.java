/*
 * Thrown by JsonReader when its input is not well-formed JSON.
 */
package com.dorvilin.util.conv.json;

public class SyntaxException extends Exception
{
    public SyntaxException(String msg)
    {
        super(msg);
    }
}
