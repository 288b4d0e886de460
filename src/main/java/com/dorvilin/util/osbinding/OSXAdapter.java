package com.dorvilin.util.osbinding;

import java.awt.Desktop;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.lang.reflect.Method;

/**
 * Connects a quit handler method to the desktop's quit request, such as the
 * Quit item of the macOS application menu. The desktop supports this only
 * on macOS; elsewhere the JDK refuses it.
 */
class OSXAdapter
{
    /**
     * Registers a quit handler that invokes quitHandler on target. The quit
     * goes ahead when the method returns true, and is cancelled otherwise.
     * @param target The object to invoke the method on.
     * @param quitHandler A method of target taking no parameters and returning a boolean.
     * @throws UnsupportedOperationException if the desktop has no quit handler.
     */
    static void setQuitHandler(final Object target, final Method quitHandler)
    {
        Desktop.getDesktop().setQuitHandler(new java.awt.desktop.QuitHandler() {
            public void handleQuitRequestWith(QuitEvent e, QuitResponse response)
            {
                boolean quit = false;
                try {
                    quit = Boolean.TRUE.equals(quitHandler.invoke(target));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (quit)
                    response.performQuit();
                else
                    response.cancelQuit();
            }
        });
    }
}
