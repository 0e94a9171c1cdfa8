/*
 * Picks which screen of one plugin should open for a URL by returning a numeric type, and
 * getEntryName turns that type into a screen name; 0 means no match. match first swaps a wrapper
 * web-page address for the real URL kept in the bundle. It then tries its rules in a fixed order:
 * feedback group, image detail, help-center pages, gift and coupon pages, and a reading-preference
 * page, most of them gated by version code. The image-detail rule also copies the JSON from the
 * params query value into the bundle before it returns.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStorePlugin3 extends Plugin {
    public static final String PLUGIN_BOOK_STORE3 = "pluginwebdiff_bookstore3";
    public static final String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";
    private static Double mBookStorePlugin3Version = 0.0;

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        // When the request targets the internal web screen, the address to route is the bundle's
        // url entry, so the bundle must not be null here; uri is reparsed to match that address.
        if (INTERNAL_WEBFRAGMENT.equals(url)) {
            url = bundle.getString("url");
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int versionCode = PluginConfig.getVersionCode();
        if (versionCode >= 730) {// 反馈分组页
            if (!TextUtils.isEmpty(url) && url.startsWith("plugin://") && url.contains("FeedBackGroupFragment")) {
                return 1;
            }
        }

        // Returns 5 whenever the prefix matches, even when params is missing or its JSON is
        // malformed; a parse failure part way through leaves the bundle with only the keys written
        // so far.
        if (!TextUtils.isEmpty(url) && url.startsWith("plugin://pluginwebdiff_bookstore3/ImageDetailFragment")) {
            String param = uri.getQueryParameter("params");
            if (!TextUtils.isEmpty(param)) {
                try {
                    // For example params
                    // {"mode":1,"imageInfo":["a.jpg","b.jpg"],"currentPosition":1} puts mode 1,
                    // the list [a.jpg, b.jpg] and position 1 into the bundle; a missing imageInfo
                    // becomes an empty list.
                    JSONObject json = new JSONObject(param);
                    bundle.putInt("mode", json.optInt("mode"));
                    JSONArray array = json.optJSONArray("imageInfo");
                    if (array == null) array = new JSONArray();
                    int length = array.length();
                    String[] str = new String[length];
                    for (int i = 0; i < array.length(); i++) {
                        str[i] = array.getString(i);
                    }
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < length; i++) {
                        list.add(str[i]);
                    }
                    bundle.putStringArrayList("imageInfo", list);
                    bundle.putString("picUrl",json.optString("picUrl"));
                    bundle.putInt("currentPosition",json.optInt("currentPosition"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return 5;
        }

        if (versionCode >= 650 && !TextUtils.isEmpty(url) && uri != null) {
            String act = uri.getQueryParameter("Act");
            String from = uri.getQueryParameter("source");
            // Prefers the capitalised Act parameter and falls back to lowercase act only when Act
            // is absent or empty.
            act = TextUtils.isEmpty(act) ? uri.getQueryParameter("act") : act;

            if ((url.contains("/zybook3/u/p/api.php") && "helpCenter".equals(act)) || (url.contains("/zyuc/help") && "index".equals(act))) {
                return 2;
            }

            // Feedback and help pages go to type 3, except the feedback page when source is
            // authordata.
            if ((url.contains("/zyuc/help") && ("search".equals(act) || "feedback".equals(act) || "myfeedback".equals(act)))
                    || url.contains("/zybook/helpcenter/myDetail.html") || (url.contains("/zybook/helpcenter/my.html") && "myFeedBack".equals(act))
                    || (url.contains("/zybook/helpcenter/feedback.html") && !"authordata".equals(from))) {
                return 3;
            }
        }

        if (versionCode >= 730 && !TextUtils.isEmpty(url) && uri != null) {
            String act = uri.getQueryParameter("Act");
            String ca = uri.getQueryParameter("ca");
            String index = uri.getQueryParameter("index");
            act = TextUtils.isEmpty(act) ? uri.getQueryParameter("act") : act;
            // Index 3 on the gift page is checked first and goes to type 3, while indexes 1 and 2
            // fall to type 4 below.
            if (url.contains("/zyuc/gift/index") && "3".equals(index)) {
                return 3;
            }

            // 我的礼券
            if((url.contains("/zyuc/card") && ("voucher".equals(act) || "coupon".equals(act) || "welfare".equals(act) || "upgrade".equals(act)))
                    || (url.contains("/zybook3/app/app.php") && "User_Grading.PointsToGrading".equals(ca))
                    || (url.contains("/zyuc/gift/index") && "1".equals(index))
                    || (url.contains("/zyuc/gift/index") && "2".equals(index))
                    || (url.contains("/zyam/app/app.php") && "Perks.Index".equals(ca))
                    || (url.contains("/zybook3/app/app.php") && "User_GiftCenter.NotReceive".equals(ca))
                    || (url.contains("/zyuc/coupon/index")) ){
                return 4;
            }
        }

        // When uri is null, pref is an empty value, which can never equal the expected ca.
        String pref = uri != null ? uri.getQueryParameter("ca"): "";
        if (versionCode >= 7100000
                && url.contains("/zybook3/app/app.php") && "Personality.Prefer".equals(pref)) {
            return 6;
        }

        return 0;
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    /**
     * Type 1 and any unrecognised number, including 0, fall to the default feedback group name.
     */
    @Override
    protected String getEntryName(String url, Uri uri, int type) {
        switch (type) {
            case 2:
                return "HelperFragment";
            case 3:
                return "MultiShapeHolderFragment";
            case 4:
                return "GiftCenterFragment";
            case 5:
                return "ImageDetailFragment";
            case 6:
                return "ModifyReadPreferenceFragment";
            default:
                return "FeedBackGroupFragment";
        }
    }

    @Override
    protected String getExtra(String url, Uri uri, int type) {
        return null;
    }

    @Override
    public String getName() {
        return PLUGIN_BOOK_STORE3;
    }
}
