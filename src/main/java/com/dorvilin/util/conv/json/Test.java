/*
 * Self-checking test run for the reader and writer. Each check parses a JSON object and compares
 * the result, recursively, with an expected tree built from HashMaps and ArrayLists. It then
 * writes the object back and compares the text with an expected round-trip string. checkFail cases
 * pass only if parsing throws. Progress goes to stdout as '.' for a pass, 'F' for a failure and
 * 'E' for an exception, with details on stderr.
 */
package com.dorvilin.util.conv.json;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test
{
    /**
     * Containers recurse; leaves use equals after a reference check, so an expected null matches a
     * parsed null. A '.' is printed for every matched value, nested ones included, so the dots
     * count values rather than test cases.
     */
    private static boolean compare(String name, Object actualValue, Object expectedValue)
    {
        if (actualValue instanceof JsonObject) {
            if (!compare((JsonObject)actualValue, (Map<String, Object>)expectedValue)) {
                return false;
            }
        } else if (actualValue instanceof JsonArray) {
            if (!compare((JsonArray)actualValue, (List<Object>)expectedValue)) {
                return false;
            }
        } else {
            // BigDecimal.equals also compares scale, so expected values must be written with the
            // same digits as the input; '0.3' and '0.30' would differ.
            if (actualValue != expectedValue && !actualValue.equals(expectedValue)) {
                System.err.println("For [" + name + "]; expected [" + expectedValue + "] but got [" + actualValue + "]");
                return false;
            }
        }
        System.out.print(".");
        return true;
    }

    private static boolean compare(JsonArray arr, List<Object> expected)
    {
        List<Object> actual = arr.asList();
        if (actual.size() != expected.size()) {
            System.err.println("Length mismatch; expected [" + expected.size() + "] but got [" + actual.size() + "]");
            return false;
        }
        for (int i = 0; i < actual.size(); ++i) {
            if (!compare("index " + i, actual.get(i), expected.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sizes are compared first, then each parsed key is looked up in expected. Key order does not
     * matter, since expected is a HashMap.
     */
    private static boolean compare(JsonObject obj, Map<String, Object> expected)
    {
        Map<String, Object> actual = obj.asMap();
        if (actual.size() != expected.size()) {
            System.err.println("Size mismatch; expected [" + expected.size() + "] but got [" + actual.size() + "]");
            return false;
        }
        for (String key : actual.keySet()) {
            if (!compare(key, actual.get(key), expected.get(key))) {
                return false;
            }
        }
        return true;
    }

    private static List<Object> list(Object items[])
    {
        List<Object> list = new ArrayList<Object>();
        for (Object x : items) {
            list.add(x);
        }
        return list;
    }

    /**
     * Builds a map from alternating keys and values, so the array must have even length with a
     * String at every even index; {"a", 1, "b", 2} gives a=1 and b=2.
     */
    private static Map<String, Object> map(Object items[])
    {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < items.length; i += 2) {
            String key = (String)items[i];
            Object val = items[i + 1];
            map.put(key, val);
        }
        return map;
    }

    /**
     * roundtrip may be null when the input is already in JsonWriter's layout; the output must then
     * reproduce the input exactly.
     */
    private static void check(String json, Map<String, Object> expected, String roundtrip)
    {
        StringWriter jsonOut = new StringWriter();
        JsonReader reader = new JsonReader(new StringReader(json));
        JsonWriter writer = new JsonWriter(jsonOut);

        try {
            JsonObject jsonObj = reader.readObject();
            if (!compare(jsonObj, expected)) {
                System.err.println("Failure on input [" + json + "]");
                System.out.print("F");
                return;
            }
            writer.writeObject(jsonObj);
            String actual = jsonOut.toString();
            if (!actual.equals(roundtrip == null ? json : roundtrip)) {
                System.err.println("Round-trip failure on input [" + json + "]; got output [" + actual + "]");
                System.out.print("F");
                return;
            }
            System.out.print(".");
        } catch (Exception e) {
            System.err.println("Exception on input [" + json + "]");
            e.printStackTrace();
            System.out.print("E");
        }
    }

    /**
     * Passes on any exception, including EOFException from truncated input, and fails only if a
     * whole object parses.
     */
    private static void checkFail(String json)
    {
        JsonReader reader = new JsonReader(new StringReader(json));

        try {
            reader.readObject();
            System.err.println("Failure on input [" + json + "]");
            System.out.print("F");
        } catch (Exception e) {
            System.out.print(".");
        }
    }

    /**
     * Cases run in order and report independently, so one failure does not stop the rest. Expected
     * trees must match the parser's types: integers as BigInteger, and anything with a fraction or
     * exponent as BigDecimal. The writer's rewrites, such as '-4.3e2' becoming '-4.3E+2' or '{}'
     * becoming '{ }', appear in the roundtrip strings.
     */
    public static void main(String[] args)
    {
        // basic test
        check("{ \"key1\": \"value1\" }",
              map(new Object[] { "key1", "value1" }),
              null);

        // numbers/special values
        check("{\"1\":null,\"2\":true,\"3\":false,\"4\":9001,\"5\":-4.3e2,\"6\":[3,\"hi\",false]}",
              map(new Object[] {
                  "1", null,
                  "2", Boolean.TRUE,
                  "3", Boolean.FALSE,
                  "4", new BigInteger("9001"),
                  "5", new BigDecimal("-4.3e2"),
                  "6", list(new Object[] {
                      new BigInteger("3"),
                      "hi",
                      Boolean.FALSE,
                  }),
              }),
              "{ \"1\": null, \"2\": true, \"3\": false, \"4\": 9001, \"5\": -4.3E+2, \"6\": [ 3, \"hi\", false ] }");

        // string escapes + whitespace
        check("  {  \"q\\\"q\"  :  \"\\n\\t\\r\\f\\b\\/\\\\junk\"  ,  \"x\" : 0 }",
              map(new Object[] {
                  "q\"q", "\n\t\r\f\b/\\junk",
                  "x", BigInteger.ZERO,
              }),
              "{ \"q\\\"q\": \"\\n\\t\\r\\f\\b/\\\\junk\", \"x\": 0 }");

        // numbers
        check("{ \"n1\": -4, \"n2\": 0.3, \"n3\": 1E+1 }",
              map(new Object[] {
                  "n1", new BigInteger("-4"),
                  "n2", new BigDecimal("0.3"),
                  "n3", new BigDecimal("1e1"),
              }),
              null);

        // nested objects
        check("{ \"1\": { \"1\" : { \"1\": \"1\" } } }",
              map(new Object[] {
                  "1", map(new Object[] {
                      "1", map(new Object[] {
                          "1", "1",
                      }),
                  }),
              }),
              "{ \"1\": { \"1\": { \"1\": \"1\" } } }");

        // empty object
        check("{}",
              map(new Object[] {
                  // empty
              }),
              "{ }");

        // empty array as a value inside a nonempty object
        check("{ \"key1\": [ ] }",
              map(new Object[] {
                  "key1", list(new Object[] {
                      // empty
                  }),
              }),
              null);

        // empty input
        checkFail("");

        // missing close brace
        checkFail("{");

        // missing close brace after a value
        checkFail("{\"k\": \"v\"");

        // missing open quote
        checkFail("{ k: \"v\" }");

        // invalid value
        checkFail("{ \"k\": truf }");

        // Ends the line of progress characters.
        System.out.println();
    }
}
