package com.dorvilin.util.plugin;

import java.util.List;
import java.util.Map;

public class PluginLoader
{
    /**
     * Loads the given plugin using reflection. Note that it must have a constructor
     * taking an object of the pluggable's class as the first and only parameter.
     * Nothing in the type system enforces this.
     * @param <T> The plugin type. Must be a subclass of Plugin.
     * @param pluggable The Pluggable object that needs to be passed as the first
     * argument to the Plugin's constructor.
     * @param plugin The Plugin class name.
     * @return The newly constructed Plugin object, or null if loading failed.
     */
    public static <T extends Plugin> T loadPlugin(Pluggable pluggable, String plugin)
    {
        return loadPlugin(pluggable, pluggable.getClass(), plugin);
    }
    
    /**
     * Loads the given plugin using reflection. Note that it must have a constructor
     * taking an object of type "constructorParamType" as the first and only parameter.
     * Nothing in the type system enforces this.
     * @param <T> The plugin type. Must be a subclass of Plugin.
     * @param pluggable The Pluggable object that needs to be passed as the first
     * argument to the Plugin's constructor.
     * @param constructorParamType The expected constructor parameter type. Use this
     * to provide subclasses of the pluggable object access to constructors that take
     * the same object as a parameter.
     * @param plugin The Plugin class name.
     * @return The newly constructed Plugin object, or null if loading failed.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Plugin> T loadPlugin(Pluggable pluggable, Class<? extends Pluggable> constructorParamType, String plugin)
    {
        try {
            Class<T> pluginClass = (Class<T>)Class.forName(plugin);
            return pluginClass.getDeclaredConstructor(constructorParamType).newInstance(pluggable);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Passes the arguments to loadPlugin() and adds the resulting Plugin to the given
     * List.
     * @param <T> The plugin type. Must be a subclass of Plugin.
     * @param pluggable The Pluggable object passed to the loadPlugin() method.
     * @param plugin The plugin name passed to the loadPlugin() method.
     * @param out The List to which the plugin should be added.
     */
    public static <T extends Plugin> void loadPlugin(Pluggable pluggable, String plugin, List<T> out)
    {
        T instance = loadPlugin(pluggable, plugin);
        if (instance != null) {
            out.add(instance);
        }
    }

    /**
     * Passes the arguments to loadPlugin() and adds the resulting Plugin to the given
     * Map. The Plugin name is used as the map key for the plugin instance.
     * @param <T> The plugin type. Must be a subclass of Plugin.
     * @param pluggable The Pluggable object passed to the loadPlugin() method.
     * @param plugin The plugin name passed to the loadPlugin() method.
     * @param out The Map to which the plugin should be added.
     */
    public static <T extends Plugin> void loadPlugin(Pluggable pluggable, String plugin, Map<String, T> out)
    {
        T instance = loadPlugin(pluggable, plugin);
        if (instance != null) {
            out.put(plugin, instance);
        }
    }
}
