/*
 * Tests that a Dispatcher delivers an event only to listeners registered under the event's type,
 * that one listener throwing does not stop delivery to the rest, and that a listener may remove
 * itself while it is handling an event.
 */
package com.dorvilin.util.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DispatcherTest {

    @Test
    void reachesEveryListenerOfItsTypeThoughEachThrows() {
        List<String> heard = new ArrayList<String>();
        Dispatcher dispatcher = new Dispatcher();
        for (String name : new String[] {"a1", "a2", "a3", "a4"}) {
            // Each listener records the event and then throws; every one of the four must still be
            // reached.
            dispatcher.put("a", new Listener<Event>() {
                public void handleEvent(Event e) {
                    heard.add(name + ":" + e.getType());
                    throw new IllegalStateException("listener " + name + " fails");
                }
            });
        }
        // Listeners under type "b", or removed before dispatch, must not hear an event of type
        // "a".
        Listener<Event> other = e -> heard.add("b");
        Listener<Event> removed = e -> heard.add("removed");
        dispatcher.put("b", other);
        dispatcher.put("a", removed);
        dispatcher.remove("a", removed);

        dispatcher.dispatch(new UpdateEvent<String>("a", "old", "new"));
        // Sorting makes the assertion independent of the order in which listeners are called.
        heard.sort(null);
        assertEquals(List.of("a1:a", "a2:a", "a3:a", "a4:a"), heard);
    }

    @Test
    void listenersMayRemoveThemselvesWhileHearing() {
        List<String> heard = new ArrayList<String>();
        Dispatcher dispatcher = new Dispatcher();
        for (String name : new String[] {"x", "y"}) {
            dispatcher.put("a", new Listener<Event>() {
                public void handleEvent(Event e) {
                    heard.add(name);
                    // Removing itself during dispatch means the second dispatch finds no
                    // listeners, so each name is heard once.
                    dispatcher.remove("a", this);
                }
            });
        }
        dispatcher.dispatch(new UpdateEvent<String>("a", "old", "new"));
        dispatcher.dispatch(new UpdateEvent<String>("a", "old", "new"));
        heard.sort(null);
        assertEquals(List.of("x", "y"), heard);
    }
}
