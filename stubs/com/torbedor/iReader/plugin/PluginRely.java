/*
 * Stand-in for the host app's class of the same name; the host app is not rebuilt. Only the
 * members this plug-in calls are here.
 */
package com.torbedor.iReader.plugin;

import android.app.ActivityThread;
import android.content.Context;

public class PluginRely
{
    public static final String URL_BASE_PHP = "http://localhost";

    /**
     * The host's API version, set by the host's side; null for a host that has none.
     */
    public static Integer sAPIVersion;

    public static Context getAppContext()
    {
        return ActivityThread.currentApplication();
    }

    public static Integer getAPIVersion()
    {
        return sAPIVersion;
    }
}
