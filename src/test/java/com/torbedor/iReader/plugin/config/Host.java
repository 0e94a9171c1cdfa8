package com.torbedor.iReader.plugin.config;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.plugin.BookShelfCardPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin;
import com.torbedor.iReader.plugin.config.plugin.MinePlugin;

/**
 * Plays the host app's side: its API version, its loaded diff plug-ins and its reduce-H5 setting.
 */
final class Host
{
    private Host()
    {
    }

    /**
     * A host of this API version (null: one without) that has loaded no diff plug-in yet. The
     * versions that PluginConfig and the plug-ins cached for an earlier host are dropped.
     */
    static void start(Integer apiVersion) throws Exception
    {
        PluginRely.sAPIVersion = apiVersion;
        PluginManager.getLoadedDiffPlugin().clear();
        clear(PluginConfig.class, "mVersionCode", 0);
        clear(MinePlugin.class, "mMinePluginVersion", 0.0);
        clear(BookStorePlugin.class, "mBookStorePluginVersion", 0.0);
        clear(BookShelfCardPlugin.class, "mBookShelfCardPluginVersion", 0.0);
    }

    /** The versionCode of the host app's package, read when the host has no API version. */
    static void packageVersionCode(int versionCode)
    {
        Context context = PluginRely.getAppContext();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = versionCode;
    }

    static void load(String plugin, Object version)
    {
        PluginManager.getLoadedDiffPlugin().put(plugin, version);
    }

    static void reducePluginsH5(boolean on)
    {
        PreferenceManager.getDefaultSharedPreferences(PluginRely.getAppContext()).edit()
                .putBoolean(PluginConfig.REDUCE_PLUGINS_H5, on).commit();
    }

    private static void clear(Class<?> owner, String field, Object value) throws Exception
    {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
