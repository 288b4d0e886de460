/*
 * Chooses the OS binding from the os.name property, falling back to a no-op binding for other or
 * unknown systems.
 */
package com.dorvilin.util.osbinding;

public class BindingFactory
{
    public static Binding getBinding()
    {
        return getBinding(System.getProperty("os.name"));
    }

    public static Binding getBinding(String osName)
    {
        if (osName != null) {
            osName = osName.toLowerCase();
            try {
                // Case is ignored, so "Mac OS X" matches; a failure creating the binding also
                // falls back.
                if (osName.startsWith("mac os x"))
                    return new OSXBinding();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new NullBinding();
    }
}
