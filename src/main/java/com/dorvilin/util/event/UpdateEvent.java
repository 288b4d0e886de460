/*
 * Typed event carrying the value before and after a change; either value may be null.
 */
package com.dorvilin.util.event;

public class UpdateEvent<T> extends BasicEvent {
    private T _old;
    private T _new;

    public UpdateEvent(String type, T old, T neo) {
        super(type);
        _old = old;
        _new = neo;
    }
    
    public T getOldValue() {
        return _old;
    }
    
    public T getNewValue() {
        return _new;
    }
}
