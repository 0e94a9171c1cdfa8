/*
 * Routes game-related URLs to screens of one plugin from version code 770 on. match checks URL
 * substrings in a fixed order and returns a type constant or 0; for the center, detail and welfare
 * pages it also marks the bundle to open a new activity. getEntryName maps the type to a screen
 * name.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.tools.LOG;

public class GamePlugin extends Plugin {
    private static final String PLUGIN_ID = "pluginwebdiff_djgame";

    private static final String ENTER_GAME_CENTER = "GameFragment";
    private static final String ENTER_GAME_LIST = "GameListFragment";
    private static final String ENTER_GAME_DETAIL = "GameDetailFragment";
    private static final String ENTER_WELFARE_CENTER = "ZYBabyFragment";
    private static final String ENTER_GAME_RUISHI = "GameRuishiMainFragment";
    private static final String ENTER_GAME_SHANDIAN = "GameShanDianMainFragment";

    /**
     * The center and detail patterns end in a question mark, so they match only when a query
     * string follows the path.
     */
    private static final String FEATURE_GAME_CENTER = "/zycl/game/index?";
    private static final String FEATURE_GAME_LIST = "/zycl/game/list";
    private static final String FEATURE_GAME_DETAIL = "/zycl/game/detail?";
    private static final String FEATURE_WELFARE_CENTER = "/zycl/apk/android/index";

    public static final int TYPE_GAME_CENTER = 1;
    public static final int TYPE_GAME_DETAIL = 2;
    public static final int TYPE_GAME_LIST = 3;
    public static final int TYPE_WELFARE_CENTER = 4;
    public static final int TYPE_GAME_RUISHI = 5;
    public static final int TYPE_GAME_SHANDIAN = 6;


    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        int versionCode = PluginConfig.getVersionCode();
        if (versionCode < 770) {
            return 0;
        }
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        // A URL can opt out of routing with enableRouter=0; any other value, or none, lets
        // matching go on.
        String enableRouter = uri.getQueryParameter("enableRouter");
        if("0".equals(enableRouter)){
            return 0;
        }
        // Branches are tried top to bottom, so a URL holding several patterns takes the first one.
        // For example .../zycl/game/index?id=1 gives TYPE_GAME_CENTER with newActivity set to
        // true.
        if (url.contains(FEATURE_GAME_CENTER)) {
            // The flag is set only when a bundle was supplied; the type is returned either way.
            if (bundle != null){
                bundle.putBoolean("newActivity",true);
            }
            return TYPE_GAME_CENTER;
        }else if (url.contains(FEATURE_GAME_DETAIL)){
            if (bundle != null){
                bundle.putBoolean("newActivity",true);
            }
            return TYPE_GAME_DETAIL;
        }else if (url.contains(FEATURE_GAME_LIST)){
            // The list page gets no newActivity flag, unlike the center, detail and welfare pages.
            return TYPE_GAME_LIST;
        }else if(url.contains("api.gamecenter.viaweb.cn/list")){
            LOG.I("GZGZ_AAA","进入瑞狮啦");
            return TYPE_GAME_RUISHI;
        }else if(url.startsWith("plugin://") && url.contains(ENTER_GAME_SHANDIAN)){
            LOG.I("GZGZ_AAA","进入闪电啦");
            return TYPE_GAME_SHANDIAN;
        }else if (url.contains(FEATURE_WELFARE_CENTER)){
            if (bundle != null){
                bundle.putBoolean("newActivity",true);
            }
            return TYPE_WELFARE_CENTER;
        }else {
            return 0;
        }
    }

    /**
     * Unknown types, including 0, give null.
     */
    @Override
    protected String getEntryName(String url, Uri uri, int type) {
        switch (type) {
            case TYPE_GAME_CENTER:
                return ENTER_GAME_CENTER;
            case TYPE_GAME_DETAIL:
                return ENTER_GAME_DETAIL;
            case TYPE_GAME_LIST:
                return ENTER_GAME_LIST;
            case TYPE_WELFARE_CENTER:
                return ENTER_WELFARE_CENTER;
            case TYPE_GAME_RUISHI:
                return ENTER_GAME_RUISHI;
            case TYPE_GAME_SHANDIAN:
                return ENTER_GAME_SHANDIAN;
        }
        return null;
    }

    @Override
    protected String getExtra(String url, Uri uri, int type) {
        return null;
    }

    @Override
    public String getName() {
        return PLUGIN_ID;
    }
}
