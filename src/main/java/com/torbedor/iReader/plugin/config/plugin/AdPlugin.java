package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class AdPlugin extends Plugin
{
    private static final String ENTER_AD_WALL                           = "AdWallFragment";
    private static final String ENTER_AD_WALL_3                         = "AdWall3Fragment";
    private static final String ENTER_LISTEN_AD_WALL                    = "ListenAdWallFragment";
    private static final String ENTER_MAKE_CASH                         = "MakeCashFragment";
    private static final String ENTER_GAME_YIZHI                        = "GameYiZhiMainFragment";
    private static final String ENTER_GAME_YIZHIPLAY                    = "GameYiZhiPlayFragment";
    /**
     * Type codes returned by match. PluginConfig treats any value above zero as a claim, so none
     * of them may be zero.
     */
    public  static final int TYPE_GAME_YIZHI_MAIN                       = 1;
    public  static final int TYPE_GAME_YIZHI_PLAY                       = 2;
    public  static final int TYPE_AD_WALL                               = 3;
    public  static final int TYPE_MAKE_CASH                             = 4;
    public  static final int TYPE_LISTEN_AD_WALL                        = 5;
    public  static final int TYPE_AD_WALL_3                             = 6;
    private static final String PLUGIN_DJAD                             = "pluginwebdiff_djad";

    @Override
    public int match(String url, Uri uri, Bundle bundle)
    {
        if (url.startsWith("plugin://") && url.contains(ENTER_GAME_YIZHI)) {
            return TYPE_GAME_YIZHI_MAIN;
        }

        if (url.startsWith("plugin://") && url.contains(ENTER_GAME_YIZHIPLAY)) {
            return TYPE_GAME_YIZHI_PLAY;
        }
        // Must stay ahead of the plain ad-wall check: ListenAdWallFragment contains
        // AdWallFragment, so with the order swapped a listen URL would return TYPE_AD_WALL.
        if (url.startsWith("plugin://") && url.contains(ENTER_LISTEN_AD_WALL)) {
            return TYPE_LISTEN_AD_WALL;
        }
        if (url.startsWith("plugin://") && url.contains(ENTER_AD_WALL_3)) {
            return TYPE_AD_WALL_3;
        }
        if (url.startsWith("plugin://") && url.contains(ENTER_AD_WALL))
        {
            return TYPE_AD_WALL;
        }
        if (url.startsWith("plugin://") && url.contains(ENTER_MAKE_CASH))
        {
            return TYPE_MAKE_CASH;
        }
        return 0;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int type)
    {
        // Inverse of match. An unknown code gives null.
        switch (type)
        {
            case TYPE_AD_WALL:
            {
                return ENTER_AD_WALL;
            }
            case TYPE_AD_WALL_3:
            {
                return ENTER_AD_WALL_3;
            }
            case TYPE_LISTEN_AD_WALL:
            {
                return ENTER_LISTEN_AD_WALL;
            }
            case TYPE_MAKE_CASH:
            {
                return ENTER_MAKE_CASH;
            }
            case TYPE_GAME_YIZHI_MAIN:
            {
                return ENTER_GAME_YIZHI;
            }
            case TYPE_GAME_YIZHI_PLAY:
            {
                return ENTER_GAME_YIZHIPLAY;
            }
            default:
            {
                return null;
            }
        }
    }

    /**
     * None of the ad pages gets an extra payload.
     */
    @Override
    protected String getExtra(String url, Uri uri, int type)
    {
        return null;
    }

    /**
     * Fills the caller's bundle in place, or a new bundle if it is null, and returns it. A query
     * parameter is copied only when it is non-empty, so a missing parameter leaves any value the
     * caller already stored under that key.
     */
    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int type)
    {
        if (bundle == null)
        {
            bundle = new Bundle();
        }
        switch (type)
        {
            case TYPE_GAME_YIZHI_MAIN : {
                return bundle;
            }
            // For example, ...?backType=2 stores backType as "2".
            case TYPE_AD_WALL: {
                String backType = uri.getQueryParameter("backType");
                if (!TextUtils.isEmpty(backType))
                {
                    bundle.putString("backType", backType);
                }
                return bundle;
            }
            case TYPE_MAKE_CASH: {
                String pageSource = uri.getQueryParameter("page_source");
                if (!TextUtils.isEmpty(pageSource))
                {
                    bundle.putString("page_source", pageSource);
                }
                String backType = uri.getQueryParameter("backType");
                if (!TextUtils.isEmpty(backType))
                {
                    bundle.putString("backType", backType);
                }
                return bundle;
            }
            // Game page parameters are stored under a yz_ prefix; for example, gameId=42 becomes
            // yz_game_id "42". url and icon are passed through Uri.decode before they are stored,
            // and newActivity is always set to true.
            case TYPE_GAME_YIZHI_PLAY: {
                String gameUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(gameUrl)) {
                    gameUrl = Uri.decode(gameUrl);
                    bundle.putString("yz_url", gameUrl);
                }

                String icon = uri.getQueryParameter("icon");
                if (!TextUtils.isEmpty(icon)) {
                    icon = Uri.decode(icon);
                    bundle.putString("yz_icon", icon);
                }

                String action = uri.getQueryParameter("action");
                if (!TextUtils.isEmpty(action)) {
                    bundle.putString("yz_action", action);
                }
                String title = uri.getQueryParameter("title");
                if (!TextUtils.isEmpty(title)) {
                    bundle.putString("yz_title", title);
                }
                String gameId = uri.getQueryParameter("gameId");
                if (!TextUtils.isEmpty(gameId)) {
                    bundle.putString("yz_game_id", gameId);
                }
                bundle.putBoolean("newActivity", true);
                return bundle;
            }
            // The listen ad wall and ad wall 3 types land here and get the bundle back unchanged.
            default:
            {
                return bundle;
            }
        }
    }
    @Override
    public String getName()
    {
        return PLUGIN_DJAD;
    }
}
