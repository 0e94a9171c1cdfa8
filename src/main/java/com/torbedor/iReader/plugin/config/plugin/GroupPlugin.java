/*
 * Maps URLs to pages of the group plugin named by PLUGIN_GROUP. match tests the URL against fixed
 * substrings and returns a target id, or 0 when nothing applies; getEntryName and getBundle then
 * turn that id into a fragment name and its arguments. The patterns are tried in order, so the
 * first branch that fits wins. Fan rank and recruit pages match only when the installed plugin
 * version read through PluginUtil is 32 or higher. No page matches when PluginConfig reports a
 * version code below 650.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.PluginUtil;

public class GroupPlugin extends Plugin {

    public static final String PLUGIN_GROUP = "pluginwebdiff_djgroup";

    public static final String FETCHER_DATA_TYPE = "type";

    /**
     * Target ids returned by match and switched on by getEntryName and getBundle; they must stay
     * distinct and non-zero, because match returns 0 when nothing applies.
     */
    private static final int TARGET_PAGE_GROUPDETAIL = 1;
    private static final int TARGET_PAGE_MYCIRCLELIST = 2;
    private static final int TARGET_PAGE_ALLCIRCLELIST = 3;
    private static final int TARGET_PAGE_FANRANK = 4;
    private static final int TARGET_PAGE_RECRUITADMIN = 5;
    private static final int TARGET_PAGE_RECRUITINFO = 6;
    private static final int TARGET_PAGE_TOPICDETAIL = 7;

	@Override
	public String getName() {
        return PLUGIN_GROUP;
	}

    @Override
    public int match(String url, Uri uri, Bundle args) {
        if (PluginConfig.getVersionCode() < 650) {
            return 0;
        }

        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        // Read on every call but used only by the last branch, after the detail, list and topic
        // patterns have all failed.
        double version = PluginUtil.getPluginVersion(PLUGIN_GROUP);
        // && binds tighter than ||, so the assn_ and dtopic exclusions guard only the Show
        // patterns: a URL with ca=Group.Show&id=assn_1 falls through, but any URL containing
        // /zyco/circle/detail or /zycl/circle/detail matches regardless.
        if ((url.contains("ca=Group.Show") || url.contains("ca=Sns_Group.Show")) && !url.contains("id=assn_") && !url.contains("Id=assn_") && !url.contains("from=dtopic") || url.contains("/zyco/circle/detail") || url.contains("/zycl/circle/detail")) {
            return TARGET_PAGE_GROUPDETAIL;
        } else if (url.contains("ca=Group.My") || url.contains("/zyco/circle/my") || (url.startsWith("plugin://") && url.contains("MyCircleListFragment"))) {
            return TARGET_PAGE_MYCIRCLELIST;
        } else if (url.contains("/zyco/circle/category") || (url.startsWith("plugin://") && url.contains("AllCircleListFragment"))) {
            return TARGET_PAGE_ALLCIRCLELIST;
        } else if ((url.contains("/zysns/app/app.php?") && url.contains("ca=Topic.Detail") && url.contains("topicId")) || (url.contains("zycl/topic/detail?") && url.contains("topicId"))) {
            // falls back to the passed uri if parsing fails
            Uri parse = uri;
            try {
                parse = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the exact value false opts out: a URL ending in &topicId=5&isNative=false
            // returns 0, while a missing or different isNative value still gives the topic page.
            String isNative = parse != null ? parse.getQueryParameter("isNative") : null;
            if ("false".equals(isNative)) {
                return 0;
            }
            return TARGET_PAGE_TOPICDETAIL;
        } else if (version >= 32) {
            if ((url.contains("/zysns/app/app.php?") && url.contains("ca=Fans.Index")) || url.contains("/zyco/circle/fans")) {
                return TARGET_PAGE_FANRANK;
            } else if (url.contains("/zyco/admin/notice?")) {
                return TARGET_PAGE_RECRUITADMIN;
            } else if (url.contains("/zyco/admin/apply?")) {
                return TARGET_PAGE_RECRUITINFO;
            }

        }
        return 0;
    }


    @Override
	protected String getEntryName(String url, Uri uri, int targetId) {
        String ret = null;
        switch (targetId) {
            case TARGET_PAGE_MYCIRCLELIST:
                ret = "MyCircleListFragment";
                break;
            case TARGET_PAGE_ALLCIRCLELIST:
                ret = "AllCircleListFragment";
                break;
            case TARGET_PAGE_FANRANK:
                ret = "FanRankFragment";
                break;
            case TARGET_PAGE_RECRUITADMIN:
                ret = "RecruitAdminFragment";
                break;
            case TARGET_PAGE_RECRUITINFO:
                ret = "RecruitInfoFragment";
                break;
            case TARGET_PAGE_TOPICDETAIL:
                ret = "TopicDetailFragment";
                break;
            case TARGET_PAGE_GROUPDETAIL:
            // An unknown id, including 0, also lands here, so every id maps to a non-null fragment
            // name.
            default:
                ret = "CircleDetailFragment";
                break;
        }
        return ret;
	}

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle args, int targetId) {
        // A Bundle passed in by the caller is filled in place and returned; a new one is made only
        // when args is null.
        if (args == null) {
            args = new Bundle();
        }
        switch (targetId) {
            case TARGET_PAGE_MYCIRCLELIST:
                // The un query value is copied as it is and may be null; nothing is added when no
                // Uri is given.
                if (uri != null) {
                    args.putString("un", uri.getQueryParameter("un"));
                }
                // The type key carries 0 to 4 for the list, fan and recruit pages, while group and
                // topic detail get no type entry.
                args.putInt(FETCHER_DATA_TYPE, 0);
                break;
            case TARGET_PAGE_ALLCIRCLELIST:
                args.putInt(FETCHER_DATA_TYPE, 1);
                break;
            case TARGET_PAGE_FANRANK:
                args.putInt(FETCHER_DATA_TYPE, 2);
                break;
            case TARGET_PAGE_RECRUITADMIN:
                args.putInt(FETCHER_DATA_TYPE, 3);
                break;
            case TARGET_PAGE_RECRUITINFO:
                args.putInt(FETCHER_DATA_TYPE, 4);
                break;
        }
        return args;
    }

    @Override
	protected String getExtra(String url, Uri uri, int targetId) {
		return null;
	}

    @Override
    public boolean autoDownload() {
        return true;
    }

}
