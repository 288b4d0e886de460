/*
 * Routes events to listeners by type string: put registers a listener under a type, remove
 * unregisters it, and dispatch calls each listener registered under the event's type. All three
 * lock the dispatcher, and getGlobal lazily creates one shared instance.
 */
package com.dorvilin.util.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Dispatcher {
    private static Dispatcher _globalInstance = null;

    public static synchronized Dispatcher getGlobal() {
        if (_globalInstance == null) {
            _globalInstance = new Dispatcher();
        }
        return _globalInstance;
    }

    /**
     * Each type maps to a set, so registering the same listener twice for a type keeps one entry;
     * remove leaves an emptied set in the map.
     */
    private Map<String, Set<Listener>> _listeners = new HashMap<String, Set<Listener>>();

    public synchronized void put(String type, Listener listener) {
        assert type     != null;
        assert listener != null;
        Set<Listener> listeners = _listeners.get(type);
        if (listeners == null) {
            listeners = new HashSet<Listener>();
            _listeners.put(type, listeners);
        }
        listeners.add(listener);
    }

    public synchronized void remove(String type, Listener listener) {
        assert type     != null;
        assert listener != null;
        Set<Listener> listeners = _listeners.get(type);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void dispatch(Event e) {
        assert e    != null;
        String type = e.getType();
        assert type != null;

        Set<Listener> listeners = _listeners.get(type);
        if (listeners == null) {
            return;
        }

        // Iterating a copy lets a handler register or remove listeners on this same thread without
        // breaking the loop; a throwing handler is printed and the remaining listeners still run.
        for (Listener listener : listeners.toArray(new Listener[0])) {
            try {
                listener.handleEvent(e);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
