package com.dorvilin.util.conv.csv;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

public class Test {
    
    // returns the actual list if matched, else returns null
    private static List<String> compare(List<String> actual, String[] expected) {
        try {
            if (actual.size() != expected.length) {
                System.out.print("F");
                return null;
            } else {
                for (int i = 0; i < expected.length; i++) {
                    if (!expected[i].equals(actual.get(i))) {
                        System.err.println("Expected [" + expected[i] + "]; actual [" + actual.get(i) + "]");
                        System.out.print("F");
                        return null;
                    }
                }
                System.out.print(".");
                return actual;
            }
        } catch (Exception e) {
            System.out.print("E");
            return null;
        }
    }
    
    // runs the CSV data and then writes out the expected data and compares the roundtripped result
    private static void check(String csv, String[] expected, String roundtrip) {
        try {
            CsvReader reader = new CsvReader(new StringReader(csv), '\'', '\\', true);
            StringWriter sw = new StringWriter();
            CsvWriter writer = new CsvWriter(sw, '\'', '\\', false);
            writer.write(compare(reader.readLine(), expected));
            if (roundtrip == null) {
                roundtrip = csv;
            }
            roundtrip = roundtrip + "\n";
            if(roundtrip.equals(sw.toString())) {
                System.out.print(".");
            } else {
                System.out.print("F");
                System.err.println("Expected: [" + roundtrip + "]; actual [" + sw.toString() + "]");
            }
        } catch (Exception e) {
            System.out.print("E");
        }
    }
    
    // makes sure that the CSV data fails when parsed in strict mode, but
    // the expected data is produced when parsed in lenient mode.
    private static void checkFail(String csv, String[] expected) {
        CsvReader reader = new CsvReader(new StringReader(csv), '\'', '\\', true);
        try {
            reader.readLine();
            System.out.print("F");
        } catch (SyntaxException se) {
            System.out.print(".");
        } catch (Exception e) {
            System.out.print("E");
        }
        
        try {
            reader = new CsvReader(new StringReader(csv), '\'', '\\', false);
            compare(reader.readLine(), expected);
        } catch (Exception e) {
            System.out.print("E");
        }
    }

    // handles multiple lines of data
    private static void check(String csv, String[][] expected) {
        CsvReader reader = new CsvReader(new StringReader(csv), '\'', '\\', true);
        try {
            for (String[] expectedLine : expected) {
                compare(reader.readLine(), expectedLine);
            }
        } catch (Exception e) {
            System.out.print("E");
        }
    }

    public static void main(String[] args) {
        String test1 = "field1,field2,field3";

        // empty string, one empty column
        check("\n", new String[]{""}, "");
        // one column
        check("blah", new String[]{"blah"}, null);
        // three regular columns
        check("field1,field2,field3", new String[]{"field1","field2","field3"}, null /* rewrite identically */);
        // explicit empty column at end
        check("field1,", new String[]{"field1",""}, null);
        // explicit empty column in middle
        check("field1,,field3", new String[]{"field1","","field3"}, null);
        // two quoted fields
        check("'hello','world'", new String[]{"hello","world"}, "hello,world");
        // one quoted, one unquoted
        check("'hello',world", new String[]{"hello","world"}, "hello,world");
        // one has a comma inside it which isn't escaped
        check("'hello,there',world", new String[]{"hello,there","world"}, null);
        // one has a tricky quote inside it, a single quote because the quote char is not the default
        check("'he\\'s','a','guy'", new String[]{"he's","a","guy"}, "'he\\'s',a,guy");
        // similar to above but with a literal backslash, which is kept as it is
        check("'he\\s','a','guy'", new String[]{"he\\s","a","guy"}, "he\\s,a,guy");
        // similar to above but with the escape character unquoted instead
        check("\\'huy", new String[]{"'huy"}, "'\\'huy'");
        // similar to above but with a literal escape character
        check("\\\\huy", new String[]{"\\huy"}, "\\huy");
        // two-line multi-column; second line tests escape
        check("h'llo,'world'\n\\'bye,world", new String[][]{{"h'llo","world"},{"'bye","world"}});

        // these tests will make sure that parsing fails in strict mode
        checkFail("'he's','a','guy'", new String[]{"he's","a","guy"});
        checkFail("'broken','line\n", new String[]{"broken","line"});
    }
    
}
