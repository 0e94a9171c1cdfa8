/*
 * Declares a plugin known only by its name: match always returns 0, and the entry name, the extra
 * and the plugin lookup all return null, so no URL is routed to it.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

public class ConfigPlugin extends Plugin {
    public static final String PLUGIN_CONFIG = "pluginwebdiff_djconfig";

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        return 0;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int type) {
        return null;
    }

    @Override
    protected String getExtra(String url, Uri uri, int type) {
        return null;
    }

    @Override
    public String[] getPlugin(String url, Uri uri, int type) {
        return null;

    }

    @Override
    public String getName() {
        return PLUGIN_CONFIG;
    }
}
