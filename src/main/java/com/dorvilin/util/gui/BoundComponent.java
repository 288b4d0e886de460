/*
 * Component that can switch to another bindable, optionally with new context.
 */
package com.dorvilin.util.gui;

public interface BoundComponent<T> {
    public void rebind(Bindable<T> newBindable);
    public void rebind(Bindable<T> newBindable, Object newBindContext);
}
