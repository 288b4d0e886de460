/*
 * Minimal Event holding a fixed, non-null type string given at construction.
 */
package com.dorvilin.util.event;

public class BasicEvent implements Event {
    private String _type;

    public BasicEvent(String type) {
        assert type != null;
        _type = type;
    }
    
    public String getType() {
        return _type;
    }
}
