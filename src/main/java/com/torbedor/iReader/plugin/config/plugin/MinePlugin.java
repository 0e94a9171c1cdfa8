/*
 * Routes account, asset, feedback, preference and profile-edit URLs to fragments of the plugin
 * named PLUGIN_MINE. match first learns that plugin's version from PluginManager's loaded-plugin
 * map and caches it in a static field shared by all instances. It then tries URL patterns in
 * order, some gated by that version and the rest by the version code from PluginConfig.
 * getEntryName turns the returned id into a fragment name, and getBundle only guarantees a
 * non-null Bundle.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;

import org.json.JSONObject;

public class MinePlugin extends Plugin {
    public static final String PLUGIN_MINE = "pluginwebdiff_djmine";
    private static final int TARGET_PAGE_MINE = 1;
    private static final int TARGET_PAGE_MINE_ACCOUNT = 2;
    private static final int TARGET_PAGE_TAB_FRAGMENT = 3;
    private static final int TARGET_PAGE_MULTI_FRAGMENT = 4;
    // 阅读偏好
    private static final int TARGET_PAGE_PREFERENCE_FRAGMENT = 5;
    // 意见反馈
    private static final int TARGET_PAGE_FEEDBACKREPORT_FRAGMENT = 6;
    // 反馈记录
    private static final int TARGET_PAGE_FEEDBACKRECORD_FRAGMENT = 7;
    private static final int TARGET_PAGE_FEEDBACK_FRAGMENT = 8;
    // 用户信息编辑
    private static final int TARGET_PAGE_USR_INFO_EDIT = 9;

    /**
     * Zero means the version is not yet known, and match repeats the lookup until a non-zero value
     * is stored.
     */
    private static Double mMinePluginVersion = Double.valueOf(0);

    @Override
    public String getName() {
        return PLUGIN_MINE;
    }

    @Override
    public int match(String url, Uri uri, Bundle args) {
        if (mMinePluginVersion.doubleValue() == 0.0) {
            // The map value is either a Double or text holding a JSON object with a version field.
            Object obj = PluginManager.getLoadedDiffPlugin().get(PLUGIN_MINE);
            if (obj != null) {
                if (obj instanceof Double) {
                    mMinePluginVersion = (Double) obj;
                } else {
                    try {
                        // optString gives an empty string when the field is missing, and
                        // Double.valueOf rejects it; the exception is swallowed, so the cache
                        // stays 0 and the lookup runs again on the next call.
                        String ver = new JSONObject(obj.toString()).optString("version");
                        if (ver != null) {
                            mMinePluginVersion = Double.valueOf(ver);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // Checked before the version-code gate, so with plugin version 88 or higher the
        // profile-edit page matches on the URL alone.
        if (mMinePluginVersion >= 88.0 && !TextUtils.isEmpty(url) && url.contains("zyuc/user/info")) {
            return TARGET_PAGE_USR_INFO_EDIT;
        }
        if (PluginConfig.getVersionCode() >= 730) {
            // The leading slash is dropped so that the path can equal the full MineFragment class
            // name.
            String subUrl = uri.getPath();
            if (subUrl.length() > 0) {
                subUrl = subUrl.substring(1, subUrl.length());
            }
            if (subUrl.equals("com.torbedor.iReader.ui.fragment.MineFragment")) {
                return TARGET_PAGE_MINE;
            }

            if (!TextUtils.isEmpty(url)) {
                String act = uri.getQueryParameter("ca");
                String key = uri.getQueryParameter("key");
                // The action name may come as Act or act; Act wins when both are present.
                String actName = uri.getQueryParameter("Act");
                if (TextUtils.isEmpty(actName)) {
                    actName = uri.getQueryParameter("act");
                }
                String source = uri.getQueryParameter("source");
                // Asset pages need plugin version 10 or higher; below that, these URLs fall
                // through to the later checks.
                if (mMinePluginVersion >= 10.0) {
                    if ((url.contains("/zybook3/app/app.php") && "User.Assets".equals(act))) {
                        return TARGET_PAGE_MINE_ACCOUNT;
                    } else if (url.contains("/zyuc/asset/consume") || url.contains("/zyuc/coupon/index")
                            || (url.contains("/zybook3/app/app.php") && "AuthorReward.RewardRecord".equals(act) && "AR105".equals(key))) {
                        return TARGET_PAGE_TAB_FRAGMENT;
                    } else if (url.contains("zyuc/asset/rechargelist") || (url.contains("/zyam/app/app.php?") && "User_Points.Index".equals(act))) {
                        return TARGET_PAGE_MULTI_FRAGMENT;
                    }
                }

                if (PluginConfig.getVersionCode() >= 7100000 && url.contains("/zybook3/app/app.php") && "Personality.Prefer".equals(act)) {
                    return TARGET_PAGE_PREFERENCE_FRAGMENT;
                }

                // Because || sits outside the groups, a helpcenter/feedback.html URL counts as a
                // feedback record unless source=authordata, and myDetail.html matches with no
                // action at all; the feedback and index actions need a /zyuc/help URL.
                if (url.contains("/zyuc/help") && "feedback".equals(actName)) {
                    return TARGET_PAGE_FEEDBACKREPORT_FRAGMENT;
                } else if (url.contains("/zyuc/help") && "myfeedback".equals(actName) || url.contains("/zybook/helpcenter/myDetail.html")
                        || (url.contains("/zybook/helpcenter/my.html") && "myFeedBack".equals(actName))
                        || (url.contains("/zybook/helpcenter/feedback.html") && !"authordata".equals(source))) {
                    return TARGET_PAGE_FEEDBACKRECORD_FRAGMENT;
                } else if (url.contains("/zyuc/help") && "index".equals(actName)) {
                    return TARGET_PAGE_FEEDBACK_FRAGMENT;
                }

            }

        }
        return 0;
    }

    @Override
    public String getVersion() {
        // Always returns the string 0, not the cached plugin version.
        return String.valueOf(0);
    }

    @Override
    protected String getEntryName(String url, Uri uri, int targetId) {
        String ret = null;
        switch (targetId) {
            case TARGET_PAGE_MINE:
                ret = "MineFragment";
                break;
            case TARGET_PAGE_MINE_ACCOUNT:
                ret = "MineAccountFragment";
                break;
            case TARGET_PAGE_TAB_FRAGMENT:
                ret = "TabFragment";
                break;
            case TARGET_PAGE_MULTI_FRAGMENT:
            // Recharge and points pages share one fragment with feedback records; ids not listed
            // here give null.
            case TARGET_PAGE_FEEDBACKRECORD_FRAGMENT:
                ret = "MultiShapeHolderFragment";
                break;
            case TARGET_PAGE_PREFERENCE_FRAGMENT:
                ret = "ModifyReadPreferenceFragment";
                break;
            case TARGET_PAGE_FEEDBACKREPORT_FRAGMENT:
                ret = "FeedbackFragment";
                break;
            case TARGET_PAGE_FEEDBACK_FRAGMENT:
                ret = "HelperFragment";
                break;
            case TARGET_PAGE_USR_INFO_EDIT:
                ret = "UserInfoEditFragment";
                break;
        }
        return ret;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle args, int targetId) {

        // Defers to the base class and replaces a null result with an empty Bundle.
        Bundle bundle = super.getBundle(url, uri, args, targetId);
        if (bundle == null) {
            bundle = new Bundle();
        }

        return bundle;
    }

    @Override
    protected String getExtra(String url, Uri uri, int targetId) {
        return null;
    }
}
