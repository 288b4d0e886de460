/*
 * Writes a JsonObject or JsonArray tree to a Writer on a single line. It puts a space after each
 * opening bracket and each comma, ': ' between a key and its value, and a space before each
 * closing bracket. So '{"a":[1]}' is written as '{ "a": [ 1 ] }', and an empty object as '{ }'.
 * writeObject and writeArray recurse through writeValue, which handles the same value types
 * JsonArray accepts.
 */
package com.dorvilin.util.conv.json;

import com.dorvilin.util.conv.string.BinaryToHex;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;

public class JsonWriter
{
    private static String NULL = "null";

    private final Writer _output;

    public JsonWriter(Writer output)
    {
        _output = output;
    }

    public void writeObject(JsonObject object) throws IOException
    {
        _output.write('{');
        int size = object.size();
        for (int i = 0; i < size; ++i) {
            if (i > 0) {
                _output.write(',');
            }
            _output.write(' ');
            writeString(object.getKey(i));
            _output.write(':');
            _output.write(' ');
            writeValue(object.getValue(i));
        }
        _output.write(' ');
        _output.write('}');
    }

    public void writeArray(JsonArray array) throws IOException
    {
        _output.write('[');
        int size = array.size();
        for (int i = 0; i < size; ++i) {
            if (i > 0) {
                _output.write(',');
            }
            _output.write(' ');
            writeValue(array.getValue(i));
        }
        _output.write(' ');
        _output.write(']');
    }

    private void writeString(String str) throws IOException
    {
        _output.write('"');
        int len = str.length();
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            // Only '"' and '\' get a plain backslash prefix; '/' is written unescaped, even though
            // JsonReader also accepts '\/'.
            switch (c) {
            case '"':
            case '\\':
                _output.write('\\');
                _output.write(c);
                break;
            default:
                if (c >= 0 && c <= 0x1F || c >= 0x80) {
                    _output.write('\\');
                    switch (c) {
                    case '\b':
                        _output.write('b');
                        break;
                    case '\f':
                        _output.write('f');
                        break;
                    case '\n':
                        _output.write('n');
                        break;
                    case '\r':
                        _output.write('r');
                        break;
                    case '\t':
                        _output.write('t');
                        break;
                    default:
                        _output.write('u');
                        _output.write(BinaryToHex.convert(c));
                        break;
                    }
                } else {
                    _output.write(c);
                }
                break;
            }
        }
        _output.write('"');
    }

    private void writeValue(Object obj) throws IOException
    {
        if (obj == null) {
            _output.write(NULL);
        } else if (obj instanceof String) {
            writeString((String)obj);
        } else if (obj instanceof Boolean
                || obj instanceof BigInteger
                || obj instanceof BigDecimal)
        {
            // Numbers are written with toString, so a BigDecimal may come out in scientific form:
            // '-4.3e2' is written as '-4.3E+2'.
            _output.write(obj.toString());
        } else if (obj instanceof JsonObject) {
            writeObject((JsonObject)obj);
        } else if (obj instanceof JsonArray) {
            writeArray((JsonArray)obj);
        } else {
            // Any other type is rejected rather than written with toString.
            throw new IllegalArgumentException("Unknown type [" + obj.getClass() + "] found in provided object");
        }
    }
}
