/*
 * Recursive-descent JSON parser that pulls one character at a time from a Reader, with no
 * pushback. Each value reader gets its first character already read. After a value, the first
 * non-whitespace character past it is left in _charPastValue, where the enclosing readObject or
 * readArray checks for ',' or its closing bracket. Numbers become BigInteger or BigDecimal,
 * strings become String, literals become Boolean or null, and containers become JsonObject or
 * JsonArray. Malformed input raises SyntaxException, while input that ends too early raises
 * EOFException from read().
 */
package com.dorvilin.util.conv.json;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;

public class JsonReader
{
    private final Reader _input;
    // after a value is read, the whitespace following it is skipped and the
    // first non-whitespace character is stored here, so the enclosing array
    // or object can tell whether a ',' or its closing bracket follows.
    private char _charPastValue;

    public JsonReader(Reader input)
    {
        _input = input;
    }

    /**
     * End of input is never returned as a value, so any truncated document, even an empty one,
     * surfaces as EOFException.
     */
    private char read() throws IOException
    {
        int ch = _input.read();
        if (ch < 0) {
            throw new EOFException();
        }
        return (char)ch;
    }

    private char skipWhitespace() throws IOException
    {
        return skipWhitespace(read());
    }

    /**
     * Takes a character that has already been read, so callers holding a lookahead character can
     * skip from it. Returns the first character that is not one of JSON's four whitespace
     * characters.
     */
    private char skipWhitespace(char c) throws IOException
    {
        while (true) {
            switch (c) {
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                    break;
                default:
                    return c;
            }
            c = read();
        }
    }

    private void expect(char actual, char expected) throws SyntaxException
    {
        if (actual != expected) {
            throw new SyntaxException("Expected '" + expected + "' + but got '" + actual + "'");
        }
    }

    private int charToHex(char c) throws SyntaxException
    {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        throw new SyntaxException("Non-hexadecimal character [" + c + "] found in unicode escape");
    }

    /**
     * Reads exactly four hex digits and packs them high nibble first: '00e9' gives 0<<12 | 0<<8 |
     * 14<<4 | 9 = 233. A character outside the BMP arrives as two escapes and stays two UTF-16
     * chars.
     */
    private char readHexEscape() throws IOException, SyntaxException
    {
        int c = charToHex(read()) << 12;
        c |= charToHex(read()) << 8;
        c |= charToHex(read()) << 4;
        c |= charToHex(read());
        return (char)(c & 0xffff);
    }

    /**
     * Expects the opening quote to be consumed already. Stops at the first unescaped quote, which
     * is consumed and left out of the result.
     */
    private String readString() throws IOException, SyntaxException
    {
        StringBuffer sb = new StringBuffer();
        for (char c = read(); c != '"'; c = read()) {
            switch (c) {
            case '\\':
                c = read();
                switch (c) {
                case '\\':
                case '/':
                case '"':
                    sb.append(c);
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'u':
                    sb.append(readHexEscape());
                    break;
                default:
                    throw new SyntaxException("Unexpected escape character: " + c);
                }
                break;
            // Raw characters below 0x20, including tab and newline, are rejected and must appear
            // escaped inside a string.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                throw new SyntaxException("Unexpected control character found in string");
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * States of the number grammar. PRE_DECIMAL follows a leading 0, so no more integer digits may
     * follow it. DECIMAL covers the digits after '.', and the two exponent states cover the
     * optional sign and the exponent digits.
     */
    private static enum NumberParseState {
        START,
        AFTER_SIGN,
        DIGIT_LOOP,
        PRE_DECIMAL,
        DECIMAL,
        EXPONENT,
        AFTER_EXPONENT_SIGN,
        FINISH
    };

    /**
     * Runs the state machine one character per pass and appends each accepted character; the first
     * character that fits no state switches to FINISH and is not appended. For '-4.3e2,': '-' goes
     * to AFTER_SIGN, '4' to DIGIT_LOOP, '.' falls through to DECIMAL, '3' stays, 'e' goes to
     * EXPONENT, '2' falls through to AFTER_EXPONENT_SIGN, and ',' finishes, leaving '-4.3e2' as a
     * BigDecimal. With a leading zero, as in '05', the number ends at '0' and '5' becomes the
     * lookahead.
     */
    private Number readNumber(char c) throws IOException, SyntaxException
    {
        StringBuffer sb = new StringBuffer();
        NumberParseState state = NumberParseState.START;

        // Set once the machine has passed into the DECIMAL or EXPONENT state, which chooses
        // BigDecimal over BigInteger; '9001' stays a BigInteger.
        boolean isFloat = false;
        while (true) {
            switch (state) {
            case START:
                if (c == '-') {
                    state = NumberParseState.AFTER_SIGN;
                    break;
                }
                // fall through
            case AFTER_SIGN:
                if (c == '0') {
                    state = NumberParseState.PRE_DECIMAL;
                } else if (c >= '1' && c <= '9') {
                    state = NumberParseState.DIGIT_LOOP;
                } else {
                    throw new SyntaxException("Unexpected character '" + c + "' found in number");
                }
                break;
            case DIGIT_LOOP:
                if (c >= '0' && c <= '9') {
                    state = NumberParseState.DIGIT_LOOP;
                    break;
                }
                // fall through
            case PRE_DECIMAL:
                if (c == '.') {
                    state = NumberParseState.DECIMAL;
                } else if (c == 'e' || c == 'E') {
                    state = NumberParseState.EXPONENT;
                } else {
                    state = NumberParseState.FINISH;
                }
                break;
            case DECIMAL:
                isFloat = true;
                if (c >= '0' && c <= '9') {
                    state = NumberParseState.DECIMAL;
                } else if (c == 'e' || c == 'E') {
                    state = NumberParseState.EXPONENT;
                } else {
                    state = NumberParseState.FINISH;
                }
                break;
            case EXPONENT:
                isFloat = true;
                if (c == '-' || c == '+') {
                    state = NumberParseState.AFTER_EXPONENT_SIGN;
                    break;
                }
                // otherwise fall through
            case AFTER_EXPONENT_SIGN:
                if (c >= '0' && c <= '9') {
                    state = NumberParseState.AFTER_EXPONENT_SIGN;
                } else {
                    state = NumberParseState.FINISH;
                }
                break;
            default:
                // FINISH ends the loop below, so nothing to do here
                break;
            }
            // The digits of a fraction or an exponent may not be empty, as in '1.', '1.e5' or '1e+'.
            if ((state == NumberParseState.FINISH || c == 'e' || c == 'E')
                && (sb.charAt(sb.length() - 1) < '0' || sb.charAt(sb.length() - 1) > '9'))
            {
                throw new SyntaxException("Number [" + sb + "] needs a digit before '" + c + "'");
            }
            if (state == NumberParseState.FINISH) {
                break;
            }
            sb.append(c);
            c = read();
        }

        // need to deal with the character that terminated the number
        // since the next thing we can get is a comma, square close bracket,
        // or curly close brace, and operations using _charPastValue assume
        // that the value is either read() or is whitespace skipped through.
        // Skipping past whitespace means we need the char just in case it
        // wasn't a space, so call that out to skipWhitespace.
        _charPastValue = skipWhitespace(c);

        if (isFloat) {
            return new BigDecimal(sb.toString());
        } else {
            return new BigInteger(sb.toString());
        }
    }

    /**
     * The first character may be whitespace, because readArray and readObject pass a raw read()
     * character.
     */
    private Object readValue(char c) throws IOException, SyntaxException
    {
        c = skipWhitespace(c);
        Object value;
        switch (c) {
        case '-':
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            // Returns directly because readNumber has already consumed the terminating character
            // and set _charPastValue. The skip at the end of this method would otherwise swallow
            // the next character.
            return readNumber(c);

        case 't':
            // Literals are checked one character at a time, so 'truf' fails at its fourth
            // character.
            expect(read(), 'r');
            expect(read(), 'u');
            expect(read(), 'e');
            value = Boolean.TRUE;
            break;

        case 'f':
            expect(read(), 'a');
            expect(read(), 'l');
            expect(read(), 's');
            expect(read(), 'e');
            value = Boolean.FALSE;
            break;

        case 'n':
            expect(read(), 'u');
            expect(read(), 'l');
            expect(read(), 'l');
            value = null;
            break;

        case '"':
            value = readString();
            break;

        case '{':
            value = readObject(false);
            break;

        case '[':
            value = readArray(false);
            break;

        default:
            throw new SyntaxException("Unexpected character '" + c + "' at start of value");
        }

        // Skip ahead and find out whether the next char is a ',', ']' or '}',
        // so the enclosing array or object knows how to continue.
        _charPastValue = skipWhitespace();
        return value;
    }

    /**
     * Top-level entry point: skips leading whitespace and requires '{'. Nothing is read after the
     * matching '}', so any trailing text stays in the reader.
     */
    public JsonObject readObject() throws IOException, SyntaxException
    {
        return readObject(true);
    }

    /**
     * readOpen is false for nested objects, because readValue has already consumed the '{'.
     */
    private JsonObject readObject(boolean readOpen) throws IOException, SyntaxException
    {
        JsonObject object = new JsonObject();

        if (readOpen) {
            expect(skipWhitespace(), '{');
        }

        char c = skipWhitespace();

        if (c == '}') {
            // empty object
            return object;
        }

        while (true) {
            // Keys must be quoted strings. This also rejects a trailing comma such as '{"a":1,}',
            // whose '}' arrives here.
            expect(c, '"');
            String key = readString();
            expect(skipWhitespace(), ':');
            try {
                // read() is passed raw, since readValue skips leading whitespace itself.
                object.add(key, readValue(read()));
            } catch (SyntaxException se) {
                // add the object key to the error output
                System.err.println("While processing key [" + key + "]");
                throw se;
            }

            if (_charPastValue == '}') {
                // all done with our fields
                break;
            }

            // we should have a comma at this point so skip over it,
            // and then skip whitespace so we'll be at the next field's
            // key in the next iteration of this loop
            expect(_charPastValue, ',');
            c = skipWhitespace();
        }

        return object;
    }

    public JsonArray readArray() throws IOException, SyntaxException
    {
        return readArray(true);
    }

    /**
     * readOpen has the same meaning here as in readObject.
     */
    private JsonArray readArray(boolean readOpen) throws IOException, SyntaxException
    {
        JsonArray array = new JsonArray();

        if (readOpen) {
            expect(skipWhitespace(), '[');
        }

        char c = skipWhitespace();

        if (c == ']') {
            // empty array
            return array;
        }

        while (true) {
            try {
                // A trailing comma, as in '[1,]', fails inside readValue, since ']' cannot start a
                // value.
                array.add(readValue(c));
            } catch (SyntaxException se) {
                // size() equals the index of the failing item, because that item has not been
                // added yet.
                System.err.println("While processing item at index [" + array.size() + "]");
                throw se;
            }

            if (_charPastValue == ']') {
                // all done with items in this array
                break;
            }

            // make sure there is a comma here before the next value
            // then read the next character which is used to read
            // the next value when we re-iterate through the loop
            expect(_charPastValue, ',');
            c = read();
        }

        return array;
    }
}
