package com.dorvilin.util.console;

import com.dorvilin.util.gui.PasswordDialog;

import java.io.Console;

/**
 * Various utilities that take advantage of the
 * {@link java.io.Console Console}.
 */
public class ConsoleUtilities {
    /**
     * Prompt the user for a password by using the
     * {@link java.io.Console Console}'s <code>readPassword()</code>
     * method. If the Console is not available, a simple graphical
     * dialog with no cleartext password display will be
     * used.
     * 
     * @param appName a String identifying the application name
     * requesting the password
     * @return a String containing the password entered by the
     * user
     */
    public static String getPasswordFromUser(String appName) {
        Console console = System.console();
        if (console != null) {
            char p[] = console.readPassword("[" + appName + "] Enter password: ");
            return p == null ? null : new String(p);
        } else {
            return PasswordDialog.getPasswordFromUser(appName);
        }
    }
}
