/*
 * Anything dispatched by type string, which selects the receiving listeners.
 */
package com.dorvilin.util.event;

public interface Event {
    public String getType();
}
