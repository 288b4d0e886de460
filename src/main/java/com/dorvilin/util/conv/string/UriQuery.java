package com.dorvilin.util.conv.string;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility class to split the query part of a URI into its parameters.
 */
public class UriQuery {

    /**
     * Split a query such as "a=foo&amp;b" into a map of names to values. Each
     * part is split at its first '='; a part with no '=' maps its name to
     * null. Values are kept as given, with no decoding.
     * 
     * @param query the query, or null
     * @return the parameters in the order given; empty for a null query
     */
    public static Map<String, String> split(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                params.put(part, null);
            } else {
                params.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return params;
    }
}
