/*
 * Ordered map of JSON keys to values. Pairs keep the order in which they were added, which is the
 * order JsonWriter writes them in; adding a key again replaces its value in place. Values are
 * checked the same way JsonArray checks its elements, and a read-only view is exposed for lookup
 * and iteration.
 */
package com.dorvilin.util.conv.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonObject
{
    private final List<String> _keys;
    private final Map<String, Object> _values;

    public JsonObject()
    {
        _keys = new ArrayList<String>();
        _values = new LinkedHashMap<String, Object>();
    }

    /**
     * Accepts the same value types as JsonArray.add. Returns this so calls can be chained.
     */
    public JsonObject add(String key, Object value)
    {
        JsonArray.checkValue(value);
        if (!_values.containsKey(key)) {
            _keys.add(key);
        }
        _values.put(key, value);
        return this;
    }

    public int size()
    {
        return _keys.size();
    }

    public String getKey(int index)
    {
        return _keys.get(index);
    }

    public Object getValue(int index)
    {
        return _values.get(_keys.get(index));
    }

    /**
     * Returns the value of key, or null when the key is absent.
     */
    public Object getValue(String key)
    {
        return _values.get(key);
    }

    public Map<String, Object> asMap()
    {
        return Collections.unmodifiableMap(_values);
    }
}
