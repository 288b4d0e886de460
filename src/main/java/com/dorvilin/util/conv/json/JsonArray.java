/*
 * Ordered, growable list of JSON values that checks each element's type when it is added and
 * exposes a read-only view for iteration.
 */
package com.dorvilin.util.conv.json;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JsonArray
{
    private final List<Object> _values;

    public JsonArray()
    {
        _values = new ArrayList<Object>();
    }

    /**
     * Accepts only the value types JsonReader produces and JsonWriter writes: String, BigInteger,
     * BigDecimal, Boolean, JsonObject, JsonArray or null. Returns this so calls can be chained.
     */
    public JsonArray add(Object value)
    {
        _values.add(checkValue(value));
        return this;
    }

    /**
     * Returns value if it is of a type add accepts, and throws IllegalArgumentException otherwise.
     * JsonObject checks its values here too.
     */
    static Object checkValue(Object value)
    {
        if (!(value instanceof String)
            && !(value instanceof BigInteger)
            && !(value instanceof BigDecimal)
            && !(value instanceof Boolean)
            && !(value instanceof JsonObject)
            && !(value instanceof JsonArray)
            && (value != null))
        {
            throw new IllegalArgumentException("Value of unacceptable type");
        }
        return value;
    }

    public int size()
    {
        return _values.size();
    }

    public Object getValue(int index)
    {
        return _values.get(index);
    }

    public List<Object> asList()
    {
        return Collections.unmodifiableList(_values);
    }
}
