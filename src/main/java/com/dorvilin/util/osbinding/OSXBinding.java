/*
 * Mac binding that overrides only setup, beep and quit handling, inheriting the no-op teardown and
 * file methods.
 */
package com.dorvilin.util.osbinding;

class OSXBinding extends NullBinding
{
    public void setup()
    {
        // Use the screen menu bar; the property name differs on Java 1.3.
        if (System.getProperty("java.version").startsWith("1.3")) {
            System.setProperty("com.apple.macos.useScreenMenuBar", "true");
        }
        else {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }
    }

    public void beep(int times)
    {
        // Writes one BEL character to standard error per repetition; zero or negative counts write
        // nothing.
        for (int i = 0; i < times; ++i)
            System.err.print((char)7);
    }

    public void setQuitHandler(QuitHandler handler)
    {
        try {
            // Looks up the handler's public no-argument onQuitAttempt method, turning its absence
            // into an IllegalArgumentException.
            OSXAdapter.setQuitHandler(handler, handler.getClass().getMethod("onQuitAttempt", (Class[])null));
        }
        catch (NoSuchMethodException nsme) {
            throw new IllegalArgumentException("Provided handler didn't have a onQuitAttempt method");
        }
    }
}
