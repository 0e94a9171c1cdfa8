/*
 * Registers the video plugin under a fixed name; match returns 0 for every URL, and the entry and
 * extra hooks return null.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

public class VideoPlugin extends Plugin {

	@Override
	public String getName() {
		return "pluginwebdiff_djvideo";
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
