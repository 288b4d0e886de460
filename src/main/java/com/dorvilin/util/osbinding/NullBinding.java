/*
 * No-op binding: every callback does nothing and readFile returns null, reporting every file as
 * unknown.
 */
package com.dorvilin.util.osbinding;

import java.io.IOException;

class NullBinding implements Binding
{
    public void setup() {}
    public void teardown() {}

    public void beep(int times) {}
    public byte[] readFile(String filename) throws IOException { return null; }
    public void writeFile(String filename, byte[] newContents) throws IOException {}
    public void setQuitHandler(QuitHandler handler) {}
}
