package com.torbedor.iReader.plugin.config.util;

import android.preference.PreferenceManager;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Reads the host app's default shared preferences, taken afresh on every call.
 */
public final class SPHelper
{
    private static final SPHelper INSTANCE = new SPHelper();

    private SPHelper()
    {
    }

    public static SPHelper getInstance()
    {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        return PreferenceManager.getDefaultSharedPreferences(PluginRely.getAppContext()).getBoolean(key, defValue);
    }
}
