/*
 * Routes URLs handled by the main plugin. match checks the URL and its ca query value against
 * fixed patterns, each gated by a minimum version code from PluginConfig, and returns the first
 * target that fits, or 0. getEntryName maps the target to a fully qualified class name, and
 * getBundle adds the arguments that class reads. The discover target also depends on the
 * REDUCE_PLUGINS_H5 flag stored through SPHelper.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.SPHelper;

public class Main extends Plugin {
    //点击发现tab，加载的fragmengt的target
    private static final int TARGET_DISCOVER = 1;
    //自己的书单列表target
    private static final int TARGET_BOOKLIST = 2;
    //书单详情页
    private static final int  BOOKLIST_DETAIL = 3;
    //清云存预约闹钟
    private static final int  CLOUD_RESERVE = 4;
    //添加选择分类到我的书架
    private static final int  SELECT_CATEGORY = 5;
     // 书架插件
    private static final int MAIN_BOOK_SHELF = 6;

    private static final String BOOKLIST_DETAIL_KEY = "bookListId";

    @Override
    public String getName() {
        return "main";
    }

    @Override
    public int match(String url, Uri uri, Bundle args) {
        // Stays an empty string when no Uri is given, so the Personality.Prefer test below simply
        // fails.
        String act = "";
        if (uri != null) {
            act = uri.getQueryParameter("ca");
        }

        // Checks run in this order, so a URL holding both Booklist.Detail and User_Booklist.list
        // resolves to the detail page.
        if (PluginConfig.getVersionCode() >= 720 && url.contains("ca=Booklist.Detail")) {
            return BOOKLIST_DETAIL;
        }
        if (PluginConfig.getVersionCode() >= 730 && url.contains("ca=User_Booklist.list")) {
            return TARGET_BOOKLIST;
        }
        if (PluginConfig.getVersionCode() >= 730 && url.contains("ca=User_Space.ReserveRemind")) {
            return CLOUD_RESERVE;
        }
        if (PluginConfig.getVersionCode() >= 730 && uri != null && SPHelper.getInstance().getBoolean(PluginConfig.REDUCE_PLUGINS_H5, false)) {
            // The path keeps its leading slash, which is dropped so that a path such as /com.a.B
            // can be compared with the bare class name com.a.B.
            String subUrl = uri.getPath();
            if (subUrl.length() > 0) {
                subUrl = subUrl.substring(1, subUrl.length());
            }

            if (subUrl.equals("com.torbedor.iReader.ui.fragment.DiscoverFragment")) {
                return TARGET_DISCOVER;
            }
        }
        if (PluginConfig.getVersionCode() >= 780 && url.contains("/zybook3/app/app.php") && "Personality.Prefer".equals(act)) {
            return SELECT_CATEGORY;
        }
        if (PluginConfig.getVersionCode() >= 23010056 && url.startsWith("plugin://") && url.contains("//main/ActivityBookShelf")) {
            return MAIN_BOOK_SHELF;
        }
        return 0;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle args, int matchId) {
        if (args == null) {
            args = new Bundle();
        }
        switch (matchId) {
            case TARGET_DISCOVER:
                // Discover is served as a web page: its entry is WebFragment, loaded with this URL
                // built on PluginRely.URL_BASE_PHP.
                args.putString("url", PluginRely.URL_BASE_PHP + "/zybk/subscribe/index?key=FDA");
                args.putBoolean("isShowTitle", false);
                args.putBoolean("isload", false);
                args.putBoolean("loadDataOnVisible", true);
                // 给非webfragment配置，需要独立处理第二次进入发现的消息参数
                args.putBoolean("needHandleNviAgainMsg", true);
                break;
            case BOOKLIST_DETAIL:
                if (!TextUtils.isEmpty(url)) {
                    // The list id comes from the id query parameter and is stored under bookListId
                    // only when it is non-empty.
                    String bookListId = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(bookListId)) {
                        args.putString(BOOKLIST_DETAIL_KEY, bookListId);
                    }
                }
                break;
            case CLOUD_RESERVE:
                args.putInt("viewpager_position_tag", 2);
                break;
            case MAIN_BOOK_SHELF:
                // Repeats the version gate from match; MineRely turns the gotab value into a tab
                // index, which is passed on as navPosition.
                if (PluginConfig.getVersionCode() >= 23010056) {
                    int pos = MineRely.getMainTabPosition(uri.getQueryParameter("gotab"));
                    args.putInt("navPosition", pos);
                }

                break;
        }
        return args;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int targetId) {
        // Any id without an entry here, including 0, gives null.
        switch (targetId) {
            case TARGET_DISCOVER:
                return "com.torbedor.iReader.ui.fragment.WebFragment";
            case TARGET_BOOKLIST:
                return "com.torbedor.iReader.online.ui.booklist.ActivityMyBookList";
            case BOOKLIST_DETAIL:
                return "com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment";
            case CLOUD_RESERVE:
                return "com.torbedor.iReader.cloud3.ui.CloudFragment";
            case SELECT_CATEGORY:
                return "com.vellelor.iReader.ui.activity.SelectBook.SelectCategoryFragment";
            case MAIN_BOOK_SHELF:
                return "com.torbedor.iReader.bookshelf.ui.ActivityBookShelf";
            default :
                return null;
        }
    }

    @Override
    protected String getExtra(String url, Uri uri, int targetId) {
        return null;
    }
}
