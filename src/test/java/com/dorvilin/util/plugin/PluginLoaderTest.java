/*
 * Tests that PluginLoader builds a plugin from its class name, passes the pluggable host to its
 * constructor, and stores it in a list or in a map keyed by that name. It also checks that an
 * unknown class name adds nothing and that the single-result form returns null.
 */
package com.dorvilin.util.plugin;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PluginLoaderTest {

    static class Host implements Pluggable {
    }

    /**
     * The class and its constructor taking the host are public, and the loader builds it from its
     * class name.
     */
    public static class Greeter implements Plugin {
        final Host host;

        public Greeter(Host host) {
            this.host = host;
        }
    }

    @Test
    void buildsThePluginWithThePluggableAndSkipsABadName() {
        Host host = new Host();
        List<Greeter> list = new ArrayList<Greeter>();
        Map<String, Greeter> map = new HashMap<String, Greeter>();
        String name = Greeter.class.getName();

        PluginLoader.loadPlugin(host, name, list);
        // The map form stores the plugin under the class name, as the lookup below shows.
        PluginLoader.loadPlugin(host, name, map);
        assertSame(host, list.get(0).host);
        assertSame(host, map.get(name).host);

        // Each unknown name is skipped without an exception, so both collections keep exactly one
        // entry.
        PluginLoader.loadPlugin(host, "no.such.Plugin", list);
        PluginLoader.loadPlugin(host, "no.such.Plugin", map);
        assertNull(PluginLoader.loadPlugin(host, "no.such.Plugin"));
        assertTrue(list.size() == 1 && map.size() == 1);
    }
}
