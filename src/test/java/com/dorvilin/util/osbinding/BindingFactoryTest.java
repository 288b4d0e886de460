/*
 * Tests that BindingFactory chooses a binding by OS name: NullBinding for Linux and for null,
 * OSXBinding for "Mac OS X". It also checks that setting up the macOS binding sets the
 * screen-menu-bar system property to "true".
 */
package com.dorvilin.util.osbinding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class BindingFactoryTest {

    @Test
    void givesTheMacBindingOnlyOnMacOs() {
        assertSame(NullBinding.class, BindingFactory.getBinding("Linux").getClass());
        assertSame(NullBinding.class, BindingFactory.getBinding((String) null).getClass());

        Binding mac = BindingFactory.getBinding("Mac OS X");
        assertSame(OSXBinding.class, mac.getClass());
        // clearProperty returns the earlier value, which the finally block restores so other tests
        // see the property unchanged.
        String old = System.clearProperty("apple.laf.useScreenMenuBar");
        try {
            mac.setup();
            assertEquals("true", System.getProperty("apple.laf.useScreenMenuBar"));
        } finally {
            if (old == null)
                System.clearProperty("apple.laf.useScreenMenuBar");
            else
                System.setProperty("apple.laf.useScreenMenuBar", old);
        }
    }
}
