package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;

public class PersonalPlugin extends Plugin {
    public static final String PLUGIN_PERSONAL = "pluginwebdiff_personal";

    private static final int DEFAULT_FRAGMENT = 0;
    private static final int TARGET_PAGE_MINE_DETAIL_FRAGMENT = 1;
    // 最高读者详情
    private static final int TARGET_PAGE_RANKING_FRAGMENT = 2;
    // 追书时间轴
    private static final int TARGET_PAGE_TALK_TIME_AXIS_FRAGMENT = 3;
    // 追书同步动态抽屉
    private static final int TARGET_PAGE_SELECT_SYNCBOOK_FRAGMENT = 4;
    private static final int TARGET_PAGE_PREFEREN_FRAGMENT = 5;

    @Override
    public String getName() {
        return PLUGIN_PERSONAL;
    }

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        if (PluginConfig.getVersionCode() >= 720) {
            // The home page is tested before the profile pages, so a URL that matches both gets
            // the mine-detail id.
            if (foundMineDetail(url)) {
                return TARGET_PAGE_MINE_DETAIL_FRAGMENT;
            }
            if (foundUserDetail(url)) {
                return TARGET_PAGE_PREFEREN_FRAGMENT;
            }
            if (!isEmpty(url) && url.startsWith("plugin://") && url.contains("RankingFragment")) {
                return TARGET_PAGE_RANKING_FRAGMENT;
            }
            if (!isEmpty(url) && url.startsWith("plugin://") && url.contains("TalkTimeAxisFragment")) {
                return TARGET_PAGE_TALK_TIME_AXIS_FRAGMENT;
            }
            if (!isEmpty(url) && url.startsWith("plugin://") && url.contains("SelectSyncBookFragment")) {
                return TARGET_PAGE_SELECT_SYNCBOOK_FRAGMENT;
            }
        }

        return DEFAULT_FRAGMENT;
    }


    private boolean foundMineDetail(String url) {
        if (isEmpty(url)) {
            return false;
        }

        boolean foundByUrl = false;
        if (url.contains("ca=User_Space.Index") || url.contains("/zyuc/homepage/index?")
                || url.contains("/zyuc/homepage/home/index")) {
            foundByUrl = true;
        }

        boolean foundByLocalPath = false;
        if (url.startsWith("plugin://") && (url.contains("PersonalFragment") || url.contains("MineDetailFragment"))) {
            foundByLocalPath = true;
        }
        return foundByUrl || foundByLocalPath;
    }

    /**
     * 我的详情等需要启动plugin_diff_personalm则返回ture.不需要启动android原有则返回false
     */
    private boolean foundUserDetail(String url) {
        if (isEmpty(url)) {
            return false;
        }
        boolean userDetailUrl = false;
        // Profile and medal URLs also need a version code of 720 or more, the same gate match
        // applies before calling this.
        if (url.contains("/zyuc/profile/index") || url.contains("zyuc/profile/medal/index")) {
            userDetailUrl = true;
        }
        if (userDetailUrl && PluginConfig.getVersionCode() >= 720) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared null-or-empty guard used by every URL test in this class.
     */
    private boolean isEmpty(String url) {
        return TextUtils.isEmpty(url);
    }

    @Override
    protected String getEntryName(String url, Uri uri, int targetId) {
        String ret = null;
        switch (targetId) {
            case TARGET_PAGE_RANKING_FRAGMENT:
                ret = "RankingFragment";
                break;

            // Profile URLs open in MultiShapeHolderFragment rather than in a fragment of their
            // own.
            case TARGET_PAGE_PREFEREN_FRAGMENT:
                ret = "MultiShapeHolderFragment";
                break;
            case TARGET_PAGE_TALK_TIME_AXIS_FRAGMENT:
                ret = "TalkTimeAxisFragment";
                break;
            case TARGET_PAGE_SELECT_SYNCBOOK_FRAGMENT:
                ret = "SelectSyncBookFragment";
                break;
            default:
                ret = "MineDetailFragment";
                break;
        }
        return ret;
    }

    @Override
    protected String getExtra(String url, Uri uri, int targetId) {
        return null;
    }
}
