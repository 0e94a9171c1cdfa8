package com.torbedor.iReader.plugin.config;

import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Plays the host app: sets the host up from system properties, then asks PluginConfig about each
 * URL. Run as the README shows:
 * mvn -q test -Dtest=RouteExample -Dversion=800 -Dplugins=pluginwebdiff_djgroup=32 -Durls="…"
 */
@RunWith(RobolectricTestRunner.class)
public class RouteExample
{
    @Test
    public void run() throws Exception
    {
        String version = System.getProperty("version");
        Host.start(version == null ? null : Integer.valueOf(version));
        String versionCode = System.getProperty("versionCode");
        if (versionCode != null)
        {
            Host.packageVersionCode(Integer.parseInt(versionCode));
        }
        // A comma starts the next plug-in only where a name and "=" follow it, so JSON text keeps its commas.
        for (String plugin : System.getProperty("plugins", "").split(",(?=\\s*[\\w.]+=)"))
        {
            if (plugin.contains("="))
            {
                String[] entry = plugin.split("=", 2);
                Host.load(entry[0].trim(), loadedVersion(entry[1].trim()));
            }
        }
        Host.reducePluginsH5(Boolean.parseBoolean(System.getProperty("reducePluginsH5")));

        for (String url : System.getProperty("urls", "").trim().split("\\s+"))
        {
            Bundle bundle = new Bundle();
            if (PluginConfig.INTERNAL_WEBFRAGMENT.equals(url) && System.getProperty("web") != null)
            {
                bundle.putString("url", System.getProperty("web"));
            }
            PluginHolder holder = PluginConfig.queryPluginFromUrl(url, bundle);
            System.out.println(url);
            System.out.println("  holder: " + (holder == null ? null
                    : holder.mPluginId + " " + holder.mPluginVersion + " " + holder.mPageName + " " + holder.bundle));
            System.out.println("  plugin: " + Arrays.toString(PluginConfig.queryPluginFromUrl(url)));
        }
        System.out.println("versionCode: " + PluginConfig.getVersionCode());
        System.out.println("forceUpdatePlugins: " + PluginConfig.getForceUpdatePlugins());
    }

    /** The host keeps a loaded plug-in's version as a Double, or as JSON text with "version". */
    private static Object loadedVersion(String value)
    {
        try
        {
            return Double.valueOf(value);
        }
        catch (NumberFormatException e)
        {
            return value;
        }
    }
}
