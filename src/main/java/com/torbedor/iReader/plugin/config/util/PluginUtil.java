package com.torbedor.iReader.plugin.config.util;

import com.torbedor.iReader.plugin.PluginManager;

import org.json.JSONObject;

public final class PluginUtil
{
    private PluginUtil()
    {
    }

    /**
     * The version of a loaded diff plugin, stored as a Double or as JSON text with a "version"
     * field. 0 when the plugin is not loaded or its version can't be read.
     */
    public static double getPluginVersion(String name)
    {
        Object obj = PluginManager.getLoadedDiffPlugin().get(name);
        if (obj == null)
        {
            return 0;
        }
        if (obj instanceof Double)
        {
            return (Double) obj;
        }
        try
        {
            return Double.parseDouble(new JSONObject(obj.toString()).optString("version"));
        }
        catch (Throwable ignored)
        {
            return 0;
        }
    }
}
