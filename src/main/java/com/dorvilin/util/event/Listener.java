/*
 * Callback invoked by the dispatcher for events of its registered type.
 */
package com.dorvilin.util.event;

public interface Listener<T extends Event> {
    public void handleEvent(T e);
}
