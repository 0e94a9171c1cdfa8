/*
 * Declares the search plugin by name only: match always returns 0, so no URL is routed here, and
 * getPlugin, getEntryName and getExtra all return null.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

public class SearchPlugin extends Plugin {
	public static final String PLUGIN_SEARCH = "pluginweb_djsearch";
	
	@Override
	public String getName() {
		return PLUGIN_SEARCH;
	}

	@Override
	public String[] getPlugin(String url, Uri uri, int targetId) {
		return null;
	}

	@Override
	public int match(String url, Uri uri, Bundle args) {
		return 0;
	}

	@Override
	protected String getEntryName(String url, Uri uri, int targetId) {
		return null;
	}

	@Override
	protected String getExtra(String url, Uri uri, int targetId) {
		return null;
	}
}
