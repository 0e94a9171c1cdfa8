package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.dync.PluginHolder;

/**
 * One plugin's routing rules. match() gives a positive type for a URL the plugin claims, or 0;
 * the same type then picks the page, the bundle and the extra.
 */
public abstract class Plugin
{
    public abstract String getName();

    public abstract int match(String url, Uri uri, Bundle bundle);

    protected abstract String getEntryName(String url, Uri uri, int type);

    protected abstract String getExtra(String url, Uri uri, int type);

    /**
     * Must parse as a number, PluginConfig parses it.
     */
    public String getVersion()
    {
        return String.valueOf(PluginConfig.VERSION_NEWEST);
    }

    /**
     * Whether the plugin is downloaded at first start, see PluginConfig.getForceUpdatePlugins.
     */
    public boolean autoDownload()
    {
        return false;
    }

    /**
     * Hands the bundle back as it came, null included.
     */
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int type)
    {
        return bundle;
    }

    public PluginHolder getHolder(String url, Uri uri, Bundle bundle, int type)
    {
        PluginHolder holder     = new PluginHolder();
        holder.mPluginId        = getName();
        holder.mPluginVersion   = Double.parseDouble(getVersion());
        holder.mPageName        = getEntryName(url, uri, type);
        holder.bundle           = getBundle(url, uri, bundle, type);
        return holder;
    }

    /**
     * @return {pluginName, version, pageName, extra}
     */
    public String[] getPlugin(String url, Uri uri, int type)
    {
        return new String[]{getName(), getVersion(), getEntryName(url, uri, type), getExtra(url, uri, type)};
    }
}
