/*
 * Loads one top-level JSON object or array from a stream and answers slash-separated path queries
 * against it, both as an API and as a command-line tool. The constructor parses the whole document
 * once through JsonReader and keeps the root. extract walks that root one segment at a time, using
 * parseSegments to split the path. For array segments, splitSegment, segmentType, getKey and
 * getValue sort each one into an index, an exact key=value match or a key~regex match. main reads
 * its arguments as a small state machine, so several files, each with its own paths, can be
 * queried in one run.
 */
package com.dorvilin.util.conv.json;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Extractor
{
    /**
     * Decides how a segment applies to an array: INDEX when it has no unescaped '=' or '~', EXACT
     * for '=', and REGEX for '~'. Segments applied to objects are never classified.
     */
    private enum SegmentType {
        INDEX,
        EXACT,
        REGEX,
    };

    /**
     * Exactly one of _object and _array is non-null, chosen by the constructor's array flag, and
     * extract starts from whichever one is set.
     */
    private final JsonObject _object;
    private final JsonArray _array;

    /**
     * Bytes are decoded with the platform default charset. Only the single top-level value is
     * consumed, so text after its closing bracket is never read. The caller keeps ownership of the
     * stream; main closes file streams itself.
     */
    public Extractor(InputStream in, boolean array) throws IOException, SyntaxException
    {
        JsonReader reader = new JsonReader(new InputStreamReader(in));
        if (array) {
            _object = null;
            _array = reader.readArray();
        } else {
            _object = reader.readObject();
            _array = null;
        }
    }

    public Object extract(String path)
    {
        Object o = (_object == null) ? _array : _object;
        // An empty path yields no segments, so the root itself is returned.
        for (String segment : parseSegments(path)) {
            if (o instanceof JsonObject) {
                // On an object the whole segment is used as the key, with no '=' or '~' parsing.
                o = ((JsonObject)o).getValue(segment);
            } else if (o instanceof JsonArray) {
                JsonArray a = (JsonArray)o;
                int size = a.size();
                // A selector that matches no element yields null, as a missing key on an object does.
                o = null;
                // For example, 'name~ab.*' is REGEX with key 'name' and pattern 'ab.*', while '2'
                // is INDEX.
                switch (segmentType(segment)) {
                case EXACT: {
                    String key = getKey(segment);
                    String val = getValue(segment);
                    for (int i = 0; i < size; ++i) {
                        Object sub = a.getValue(i);
                        if (!(sub instanceof JsonObject) || ((JsonObject)sub).getValue(key) == null) {
                            continue;
                        }
                        // Values are compared as text through toString, so 'id=42' selects an
                        // element whose id is the integer 42, and 'on=true' matches a boolean
                        // true. The first matching element wins; one without the key, or with null
                        // for it, is skipped.
                        if (((JsonObject)sub).getValue(key).toString().equals(val)) {
                            o = sub;
                            break;
                        }
                    }
                    break; }
                case REGEX: {
                    String key = getKey(segment);
                    // The pattern is compiled once per segment and must match the whole value
                    // through matches(), so 'name~ab' does not select a name of 'abc'.
                    Pattern val = Pattern.compile(getValue(segment));
                    for (int i = 0; i < size; ++i) {
                        Object sub = a.getValue(i);
                        if (!(sub instanceof JsonObject) || ((JsonObject)sub).getValue(key) == null) {
                            continue;
                        }
                        if (val.matcher(((JsonObject)sub).getValue(key).toString()).matches()) {
                            o = sub;
                            break;
                        }
                    }
                    break; }
                case INDEX:
                    // Integer.parseInt throws NumberFormatException for a non-numeric segment, and
                    // an out-of-range index throws from the list lookup. main reports either error
                    // per path.
                    o = a.getValue(Integer.parseInt(segment));
                    break;
                }
            } else {
                // Strings, numbers, booleans and null cannot be descended into, so a path that
                // continues past a leaf fails here.
                throw new IllegalArgumentException("Unable to apply segment [" + segment + "] to object [" + o + "]");
            }
        }
        return o;
    }

    /**
     * Splits on unescaped '/' and turns '\/' into a literal slash, so 'a\/b/c' gives ["a/b", "c"].
     * A leading '/' produces an empty first segment. A trailing '/' adds nothing, because an empty
     * leftover is dropped at the end.
     */
    private List<String> parseSegments(String path)
    {
        List<String> segments = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < path.length(); ++i) {
            switch (path.charAt(i)) {
            case '/':
                segments.add(sb.toString());
                sb.setLength(0);
                break;
            case '\\':
                if (i + 1 < path.length() && path.charAt(i + 1) == '/') {
                    ++i;
                    sb.append('/');
                    break;
                }
                // other escapes are kept as-is for splitSegment
                // fall through
            default:
                sb.append(path.charAt(i));
                break;
            }
        }
        if (sb.length() > 0) {
            segments.add(sb.toString());
        }
        return segments;
    }

    /**
     * Returns the index of the first '=' or '~' not preceded by a backslash, or -1 if there is
     * none. When key is non-null, the characters before the split are appended to it, with '\='
     * and '\~' reduced to the bare character and any other backslash kept. For 'a\=b=c' the key
     * becomes 'a=b' and 4 is returned.
     */
    private int splitSegment(String segment, StringBuffer key)
    {
        for (int i = 0; i < segment.length(); ++i) {
            switch (segment.charAt(i)) {
            case '\\':
                if (i + 1 < segment.length()
                    && (segment.charAt(i + 1) == '=' || segment.charAt(i + 1) == '~'))
                {
                    ++i;
                }
                break;
            case '=':
            case '~':
                return i;
            }
            if (key != null) {
                key.append(segment.charAt(i));
            }
        }
        return -1;
    }

    private SegmentType segmentType(String segment)
    {
        int split = splitSegment(segment, null);
        if (split < 0) {
            return SegmentType.INDEX;
        }
        if (segment.charAt(split) == '=') {
            return SegmentType.EXACT;
        }
        return SegmentType.REGEX;
    }

    private String getKey(String segment)
    {
        StringBuffer key = new StringBuffer();
        splitSegment(segment, key);
        return key.toString();
    }

    private String getValue(String segment)
    {
        // The value is taken verbatim after the split, so any backslashes in it stay; for 'a\=b=c'
        // it is 'c'.
        return segment.substring(splitSegment(segment, null) + 1);
    }

    private static void usage()
    {
        System.err.println("Usage: java com.dorvilin.util.conv.json.Extractor (-array|-object) <input-file> <path1> [<path2> [...]] [(-array|-object) ...]");
        System.err.println("   specify -array to indicate the input has a top-level JSON array");
        System.err.println("   specify -object to indicate the input has a top-level JSON object");
        System.err.println("   <input-file> can be a file or '-' for standard input");
        System.err.println("   paths are slash-separated segments, where each segment can be one of:");
        System.err.println("      <n> - (array) an integer index into the array");
        System.err.println("      <key>=<val> - (array) selects the array element that has an exact value match for the given key");
        System.err.println("      <key>~<val> - (array) selects the array element that has a regex value match for the given key");
        System.err.println("      <key> - (object) the element that matches the given key");
        System.err.println("    Characters used in the syntax such as /, =, and ~ may be escaped by using backslashes when needed.");
    }

    /**
     * Arguments are read left to right. '-array' or '-object' sets the type and clears the current
     * extractor, the next argument is loaded as a file, and every argument after that is a path
     * until another flag appears. For example, '-object a.json x/y -array b.json 0' queries a.json
     * with 'x/y' and b.json with '0'.
     */
    public static void main(String[] args)
    {
        // Fewer than three arguments cannot hold a flag, a file and a path.
        if (args.length < 3) {
            usage();
            return;
        }

        Extractor extractor = null;
        boolean array = false;
        for (int i = 0; i < args.length; ++i) {
            if ("-array".equals(args[i])) {
                array = true;
                extractor = null;
                continue;
            }
            if ("-object".equals(args[i])) {
                array = false;
                extractor = null;
                continue;
            }

            if (i == 0) {
                // first arg must be -array/-object
                System.err.println("Unknown file type [" + args[i] + "] specified");
                usage();
                return;
            }

            if (extractor == null) {
                // this arg is a filename
                try {
                    if (args[i].equals("-")) {
                        extractor = new Extractor(System.in, array);
                    } else {
                        FileInputStream in = new FileInputStream(args[i]);
                        try {
                            extractor = new Extractor(in, array);
                        } finally {
                            // The document is fully parsed inside the constructor, so the file can
                            // be closed right away.
                            in.close();
                        }
                    }
                } catch (Exception e) {
                    System.err.println("Error: file [" + args[i] + "] could not be read!");
                    e.printStackTrace();
                    usage();
                    return;
                }
                continue;
            }

            // this arg is a path into the current file
            try {
                System.out.println(extractor.extract(args[i]));
            } catch (Exception e) {
                // A failing path still prints one empty line, which keeps stdout at one line per
                // path; the stack trace goes to stderr.
                System.out.println();
                e.printStackTrace();
            }
        }
    }
}
