package com.dorvilin.util.osbinding;

import java.io.IOException;

/**
 * Provides callbacks for OS-specific features or customizations that might be needed
 * by a cross-platform GUI application. The intent is to hide the complexity of dealing
 * with OS-specific APIs. A null implementation is used when the app runs on an
 * unsupported platform.
 * @see OSXBinding for a reference implementation.
 */
public interface Binding
{
    /**
     * Do any GUI-related setup that needs to be done before any native components are created, such
     * as setting properties or OS-specific configurations such as needed for menu bar.
     */
    public void setup();

    /**
     * Do any GUI-related teardown that needs to be done.
     */
    public void teardown();

    /**
     * Produces a beep sound.
     * @param times How many times to repeat the beeping.
     */
    public void beep(int times);

    /**
     * Read the given file and return its contents.
     * @param filename The file that needs to be read.
     * @return The contents of the file, or null if the file is not known to the implementation.
     * @throws IOException
     */
    public byte[] readFile(String filename) throws IOException;

    /**
     * Writes the given contents out to the file.
     * @param filename The file to write to.
     * @param newContents The bytes that should be written to the file.
     * @throws IOException
     */
    public void writeFile(String filename, byte[] newContents) throws IOException;

    /**
     * Post the given handler to intercept quit attempts. The implementation will invoke
     * handler.onQuitAttempt() when a quit is attempted.
     * @param handler The quit handler providing the onQuitAttempt() implementation.
     */
    public void setQuitHandler(QuitHandler handler);
}
