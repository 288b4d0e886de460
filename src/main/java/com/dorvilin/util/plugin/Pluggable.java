package com.dorvilin.util.plugin;

/**
 * This interface is just for documentation, and has no methods specified in it.
 * It is suggested that classes designed to support plugins implement this interface.
 *
 * PluginLoader passes the Pluggable as the only parameter when reflectively
 * calling the appropriate Plugin's constructor.
 */
public interface Pluggable
{
}
