/*
 * Stand-in for the host app's class of the same name; the host app is not rebuilt. Only the
 * members this plug-in calls are here.
 */
package com.torbedor.iReader.plugin;

import java.util.HashMap;

public class PluginManager
{
    private static final HashMap<String, Object> LOADED_DIFF_PLUGIN = new HashMap<String, Object>();

    /**
     * The loaded diff plug-ins, name to version (a Double, or JSON text with "version"). Empty until
     * the host's side fills it.
     */
    public static HashMap<String, Object> getLoadedDiffPlugin()
    {
        return LOADED_DIFF_PLUGIN;
    }
}
