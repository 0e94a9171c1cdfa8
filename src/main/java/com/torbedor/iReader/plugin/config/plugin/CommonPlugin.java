/*
 * Declares a plugin known only by its name: match never routes a URL to it, it has no entry screen
 * or extra, and it reports version "0" and asks for automatic download.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

public class CommonPlugin extends Plugin{

    public static final String PLUGIN_COMMON = "pluginwebdiff_djcommon";

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        return 0;
    }

    @Override
    public String getVersion() {
        return String.valueOf(0);
    }

    @Override
    public boolean autoDownload() {
        return true;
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
    public String getName() {
        return PLUGIN_COMMON;
    }
}
