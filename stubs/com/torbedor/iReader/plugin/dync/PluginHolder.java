/*
 * Stand-in for the host app's class of the same name; the host app is not rebuilt. Only the
 * members this plug-in uses are here.
 */
package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;

public class PluginHolder
{
    public String mPluginId;
    public double mPluginVersion;
    public String mPageName;
    public Bundle bundle;
}
