package com.dorvilin.util.plugin;

/**
 * Marker interface for classes loaded through PluginLoader.
 */
public interface Plugin
{
}
