/*
 * Source whose value is read and written per bind context object.
 */
package com.dorvilin.util.gui;

public interface Bindable<T> {
    public void bind(Object bindContext, T text);
    public T binding(Object bindContext);
}
