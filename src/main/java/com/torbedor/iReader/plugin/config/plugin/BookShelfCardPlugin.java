/*
 * Claims discovery, subscription, topic and activity pages for the pluginwebdiff_bookshelfcard
 * plugin when the host version is at least 700. match works on the real page address, which it
 * takes from the bundle when the URL is the embedded web page. It returns a type that getEntryName
 * turns into a page name. It also caches the loaded plugin's version in a static field once a
 * lookup succeeds.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.SPHelper;

import org.json.JSONObject;

public class BookShelfCardPlugin extends Plugin
{
    public final static String PLUGIN_BOOKSHELFCARD = "pluginwebdiff_bookshelfcard";
    public final static String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";
    /**
     * Loaded plugin version, 0.0 until it is found. The field is static, so all instances share
     * it.
     */
    private static Double mBookShelfCardPluginVersion = 0.0;

    private final static int TOPIC_DETAIL   = 5;
    private final static int SUBSCRIBE_DETAIL   = 2;
    private final static int ACTIVITY       = 6;

    @Override
    public int match(String url, Uri uri, Bundle bundle)
    {
        Uri  realUri = uri;

        // 内嵌WebFragment时取bundle中的真实地址
        if (INTERNAL_WEBFRAGMENT.equals(url)) {
            url = bundle.getString("url");
            try {
                realUri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String caStr = "";
        if (realUri != null) {
            caStr = realUri.getQueryParameter("ca");
        }
        boolean topic = false;

        // Looked up again on each call until a nonzero value is found. The loaded-plugin entry may
        // be a Double or text holding JSON with a version field. A missing version gives an empty
        // string, Double.valueOf then throws, and the error is ignored.
        if (mBookShelfCardPluginVersion == 0) {
            Object bookShelfCardPlugin = PluginManager.getLoadedDiffPlugin().get(PLUGIN_BOOKSHELFCARD);
            if (bookShelfCardPlugin != null) {
                if (bookShelfCardPlugin instanceof Double) {

                    mBookShelfCardPluginVersion = (Double) bookShelfCardPlugin;
                } else {
                    try {
                        String bookShelfCardPluginString = bookShelfCardPlugin.toString();
                        JSONObject bookShelfCardPluginJsonObject = new JSONObject(bookShelfCardPluginString);
                        String bookShelfCardPluginStringVersion = bookShelfCardPluginJsonObject.optString("version");
                        if (bookShelfCardPluginStringVersion != null) {
                            mBookShelfCardPluginVersion = Double.valueOf(bookShelfCardPluginStringVersion);
                        }
                    } catch (Throwable ignored) {

                    }
                }

            }
        }

        int versionCode = PluginConfig.getVersionCode();

        // Nothing is claimed below host version 700, or when there is no parsed address.
        if (versionCode >= 700 && realUri != null) {
            String path = realUri.getPath();
            if (path.length() > 0)
            {
                path = path.substring(1, path.length());
            }

            // The discovery page counts only while the REDUCE_PLUGINS_H5 flag is off.
            topic = path.equals("com.torbedor.iReader.ui.fragment.DiscoverFragment") && !SPHelper.getInstance().getBoolean(PluginConfig.REDUCE_PLUGINS_H5, false);

            // && binds tighter than ||, so this condition means either the discovery page on
            // version 730 or higher, or a channel index URL containing &key=FDA. Both cases return
            // type 1.
            if ((PluginConfig.getVersionCode() >= 730 && topic) ||
                (!TextUtils.isEmpty(url)) &&
                    url.contains("&key=FDA") &&
                    (url.contains("zybook3/app/app.php?ca=Channel.Index") ||
                     url.contains("zybk/channel/index?ca=Channel.Index"))){

                return 1;

            } else if ((!TextUtils.isEmpty(url)) && url.contains("zybk/subscribe/detail?")) {
                return SUBSCRIBE_DETAIL;

            } else if ((!TextUtils.isEmpty(url)) && ((url.contains("zybk/subscribe/talk?") || (url.contains("/zysns/app/app.php") && "Talk.Index".equals(caStr))))) {
                // isNative=false leaves the talk page unclaimed, while true or an absent value
                // claims it as TOPIC_DETAIL. Any other value falls through to return 0.
                if ("false".equals(realUri.getQueryParameter("isNative"))) {
                    return 0;
                } else if ("true".equals(realUri.getQueryParameter("isNative")) ||
                        TextUtils.isEmpty(realUri.getQueryParameter("isNative"))) {
                    return TOPIC_DETAIL;
                }
            } else if (!TextUtils.isEmpty(url) && url.contains("zybk/sns/activity")) {
                return ACTIVITY;
            }
        }

        return 0;
    }

    @Override
    public String getVersion()
    {
        return super.getVersion();
    }

    @Override
    protected String getEntryName(String url, Uri uri, int type)
    {
        // These type codes must match those returned by match. Any other code, including 0, maps
        // to DigestFragment.
        switch (type) {
            //发现页入口
            case 1:
                return "DiscoverContainerFragment";
            case SUBSCRIBE_DETAIL:
                return "DetailFragment";
            case TOPIC_DETAIL:
                return "TopicDetailFragment";
            case ACTIVITY:
                return "ActivityFragment";
            default:
                return "DigestFragment";
        }
    }

    @Override
    protected String getExtra(String url, Uri uri, int type)
    {

        return null;
    }

    @Override
    public String getName()
    {
        return PLUGIN_BOOKSHELFCARD;
    }

}
