/*
 * Decides whether a page request opens in the book-store plugin, and if so which screen and data
 * it gets. match returns an entry id, where 0 means the request is not taken. getEntryName and
 * getBundle turn that id and the request Uri into a fragment name and a Bundle, and getExtra turns
 * the key parameter into a JSON extra. Choices rest on the host version from PluginConfig, query
 * parameters, URL substrings and the plugin's own version. That version is cached statically,
 * shared with makeExtra, and read lazily from PluginManager.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class BookStorePlugin extends Plugin
{
    /**
     * Cached version of the loaded book-store plugin, where 0.0 means not yet known. While it
     * stays 0, match and makeExtra retry the lookup on every call. The thresholds in match (36,
     * 37, 40, 41, 52, 210, 420) all compare against it.
     */
    private static Double mBookStorePluginVersion = 0.0;
    /**
     * 书城插件支持的最低app版本，iReader app版本小于该版本时，不拉起书城插件
     */
    private static Double sLowerSupportMainVersion = 640.0;
    // 由书城插件承接的页面 key
    private static final HashMap<String, Boolean> SUPPORT_KEY = new HashMap<String, Boolean>();
    /**
     * Runs once when the class loads. match accepts only keys mapped to true. A key missing from
     * the map reads as null and counts as not accepted.
     */
    static
    {
        SUPPORT_KEY.put("WDT001", true);
        SUPPORT_KEY.put("ch_feature_feed", true);
        SUPPORT_KEY.put("ch_feature", true);
        SUPPORT_KEY.put("ch_male", true);
        SUPPORT_KEY.put("ch_female", true);
        SUPPORT_KEY.put("ch_publish", true);
        SUPPORT_KEY.put("ch_cartoon", true);
        SUPPORT_KEY.put("ch_femaleAncRoman", true);
        SUPPORT_KEY.put("ch_femaleModRoman", true);
        SUPPORT_KEY.put("ch_maleFant", true);
        SUPPORT_KEY.put("ch_maleCity", true);
        SUPPORT_KEY.put("ch_pubForLiter", true);
        // This is the only entry tied to the host version at load time, and it is false below 640.
        // match returns 0 earlier whenever the host version is below sLowerSupportMainVersion
        // (640), so match does not read this false value while that field keeps its value.
        SUPPORT_KEY.put("ch_readClub", (PluginConfig.getVersionCode() < 640) ? false : true);
        SUPPORT_KEY.put("PR1300", true);
        SUPPORT_KEY.put("PR1567", true);
        SUPPORT_KEY.put("PR1568", true);
        SUPPORT_KEY.put("PR1569", true);
        SUPPORT_KEY.put("PR1570", true);
        SUPPORT_KEY.put("TC9", true);
        SUPPORT_KEY.put("TC8", true);
        SUPPORT_KEY.put("TC5", true);
        SUPPORT_KEY.put("TC6", true);
        SUPPORT_KEY.put("TC11", true);
        SUPPORT_KEY.put("ch_net", true);
        SUPPORT_KEY.put("DJWZYTEST001", true);
        SUPPORT_KEY.put("ceshi-hk", true);
        SUPPORT_KEY.put("csbd-xys", true);
        SUPPORT_KEY.put("cs_recser", true);

        SUPPORT_KEY.put("ch_male_v2", true);
        SUPPORT_KEY.put("ch_female_v2", true);
        SUPPORT_KEY.put("ch_publish_v2", true);
        SUPPORT_KEY.put("ch_cartoon_v2", true);

        SUPPORT_KEY.put("ch_magezine", true);
        SUPPORT_KEY.put("ch_free", true);

        SUPPORT_KEY.put("PR109", true);
        SUPPORT_KEY.put("ch_pub_xiaoshuo", true);
        SUPPORT_KEY.put("PR504", true);
        SUPPORT_KEY.put("ch_pub_duxinshu", true);

        SUPPORT_KEY.put("ch_pub_yingxiao", true);
        SUPPORT_KEY.put("ch_pub_zhuanqian", true);

        SUPPORT_KEY.put("ch_pub_yuer", true);

        SUPPORT_KEY.put("ch_pub_liangxing", true);

        SUPPORT_KEY.put("ch_pub_junshi", true);

        SUPPORT_KEY.put("ch_pubJingguan", true);
        SUPPORT_KEY.put("ch_pubLizhi", true);

        SUPPORT_KEY.put("PR105", true);

        SUPPORT_KEY.put("ch_pub_lishi", true);

        // PR504 was already put above, so putting it again with true leaves the map as it was. The
        // same holds for PR109, PR148, PR1753, PR1787 and the ch_earclub keys.
        SUPPORT_KEY.put("PR504", true);

        SUPPORT_KEY.put("ch_pub_zhichang", true);

        SUPPORT_KEY.put("ch_pubKeji", true);

        SUPPORT_KEY.put("ch_pubShenghuo", true);

        SUPPORT_KEY.put("ch_pubWenxue", true);

        SUPPORT_KEY.put("4B140", true);
        SUPPORT_KEY.put("PR1500", true);
        SUPPORT_KEY.put("PR983", true);
        SUPPORT_KEY.put("0B211", true);
        SUPPORT_KEY.put("0B111", true);
        SUPPORT_KEY.put("ch_pubSale", true);
        SUPPORT_KEY.put("4B143", true);
        SUPPORT_KEY.put("ch_7.0qiwen", true);
        SUPPORT_KEY.put("PR087", true);
        SUPPORT_KEY.put("PR088", true);
        SUPPORT_KEY.put("4B142", true);
        SUPPORT_KEY.put("PR109", true);
        SUPPORT_KEY.put("PR148", true);
        SUPPORT_KEY.put("PR147", true);
        SUPPORT_KEY.put("PR961", true);
        SUPPORT_KEY.put("PR909", true);
        SUPPORT_KEY.put("0B213", true);
        SUPPORT_KEY.put("PR323", true);
        SUPPORT_KEY.put("4B160", true);
        SUPPORT_KEY.put("PR1443", true);
        SUPPORT_KEY.put("PR265", true);
        SUPPORT_KEY.put("PR183", true);
        SUPPORT_KEY.put("PR148", true);
        SUPPORT_KEY.put("PR1432", true);
        SUPPORT_KEY.put("PR795", true);
        SUPPORT_KEY.put("ch_femaleFree", true);
        SUPPORT_KEY.put("PR121", true);
        SUPPORT_KEY.put("PR1378", true);
        SUPPORT_KEY.put("4B800", true);
        SUPPORT_KEY.put("4B141", true);
        SUPPORT_KEY.put("PR237", true);
        SUPPORT_KEY.put("4B364", true);
        SUPPORT_KEY.put("PR1275", true);
        SUPPORT_KEY.put("PR1539", true);

        SUPPORT_KEY.put("PR477", true);

        SUPPORT_KEY.put("PR1527", true);
        SUPPORT_KEY.put("PR1528", true);
        SUPPORT_KEY.put("PR1529", true);
        SUPPORT_KEY.put("PR1530", true);
        SUPPORT_KEY.put("PR1535", true);
        SUPPORT_KEY.put("PR1533", true);
        SUPPORT_KEY.put("PR1537", true);

        SUPPORT_KEY.put("ch_freecomic7.2", true);
        SUPPORT_KEY.put("PR1644", true);
        SUPPORT_KEY.put("PR1643", true);
        SUPPORT_KEY.put("PR1642", true);
        SUPPORT_KEY.put("PR1641", true);
        SUPPORT_KEY.put("PR1640", true);
        SUPPORT_KEY.put("PR1639", true);
        SUPPORT_KEY.put("PR1603", true);
        SUPPORT_KEY.put("PR1602", true);
        SUPPORT_KEY.put("PR1601", true);
        SUPPORT_KEY.put("PR1600", true);
        SUPPORT_KEY.put("PR1599", true);
        SUPPORT_KEY.put("PR1598", true);
        SUPPORT_KEY.put("PR1597", true);
        SUPPORT_KEY.put("PR1596", true);
        SUPPORT_KEY.put("PR1645", true);

        SUPPORT_KEY.put("ch_earclub", true);
        SUPPORT_KEY.put("ch_earclub_test", true);
        SUPPORT_KEY.put("ch_selfPub_indexxinshu", true);
        SUPPORT_KEY.put("ch_selfPub_indexxianmian", true);
        SUPPORT_KEY.put("ch_selfPub_indexqianyue", true);
        SUPPORT_KEY.put("ch_selfPub_indexyue", true);
        SUPPORT_KEY.put("PR1577", true);

        SUPPORT_KEY.put("PR1549", true);

        SUPPORT_KEY.put("PR1742", true);
        SUPPORT_KEY.put("PR1743", true);

        SUPPORT_KEY.put("PR1531", true);
        SUPPORT_KEY.put("PR1532", true);

        SUPPORT_KEY.put("PR1753", true);
        SUPPORT_KEY.put("PR1787", true);
        SUPPORT_KEY.put("PR1753", true);
        SUPPORT_KEY.put("PR1787", true);
        SUPPORT_KEY.put("ch_earclub", true);
        SUPPORT_KEY.put("ch_earclub_test", true);

        SUPPORT_KEY.put("ch_comiccolumn", true);

        SUPPORT_KEY.put("ch_selfPub_indextejia", true);
        SUPPORT_KEY.put("PR1754", true);

        SUPPORT_KEY.put("PR1786", true);

        SUPPORT_KEY.put("0B212", true);


        SUPPORT_KEY.put("PR1784", true);
        SUPPORT_KEY.put("PR1740", true);
        SUPPORT_KEY.put("PR1750", true);
        SUPPORT_KEY.put("PR1652", true);
        SUPPORT_KEY.put("PR1653", true);
        SUPPORT_KEY.put("PR3897", true);
        SUPPORT_KEY.put("PR1505", true);

        SUPPORT_KEY.put("PR1781", true);
        SUPPORT_KEY.put("PR1782", true);

        SUPPORT_KEY.put("ch_zhangzhishi", true);
        SUPPORT_KEY.put("PR1936", true);
        SUPPORT_KEY.put("ch_jarvis", true);
        SUPPORT_KEY.put("PR2048", true);

        SUPPORT_KEY.put("PR2688", true);

        SUPPORT_KEY.put("MF0001", true);
        SUPPORT_KEY.put("PR2689", true);
        SUPPORT_KEY.put("MF0005", true);
        SUPPORT_KEY.put("PR2690", true);
        SUPPORT_KEY.put("MF0006", true);
        SUPPORT_KEY.put("DL001", true);
        SUPPORT_KEY.put("MF0031", true);
        SUPPORT_KEY.put("MF0035", true);
        SUPPORT_KEY.put("MF0036", true);
        SUPPORT_KEY.put("MF0037", true);
        SUPPORT_KEY.put("MF0053", true);
        SUPPORT_KEY.put("MF0054", true);
        SUPPORT_KEY.put("MF0055", true);
        SUPPORT_KEY.put("MF0056", true);
        SUPPORT_KEY.put("MF0057", true);
        SUPPORT_KEY.put("MF0058", true);
        SUPPORT_KEY.put("MF0059", true);
        SUPPORT_KEY.put("MF0060", true);
        SUPPORT_KEY.put("MF0061", true);
        SUPPORT_KEY.put("MF0062", true);
        SUPPORT_KEY.put("MF0063", true);
        SUPPORT_KEY.put("MF0064", true);
        SUPPORT_KEY.put("MF0065", true);
        SUPPORT_KEY.put("MF0066", true);
        SUPPORT_KEY.put("MF0067", true);
        SUPPORT_KEY.put("MF0068", true);
        SUPPORT_KEY.put("MF0069", true);
        SUPPORT_KEY.put("MF0070", true);
        SUPPORT_KEY.put("MF0071", true);
        SUPPORT_KEY.put("MF0072", true);
        SUPPORT_KEY.put("MF0073", true);
        SUPPORT_KEY.put("MF0074", true);
        SUPPORT_KEY.put("MF0075", true);
        SUPPORT_KEY.put("MF0076", true);
        SUPPORT_KEY.put("MF0077", true);
        SUPPORT_KEY.put("MF0078", true);
        SUPPORT_KEY.put("MF0079", true);
        SUPPORT_KEY.put("MF0080", true);
        SUPPORT_KEY.put("MF0081", true);
        SUPPORT_KEY.put("MF0082", true);
        SUPPORT_KEY.put("MF0083", true);
        SUPPORT_KEY.put("MF0084", true);
        SUPPORT_KEY.put("MF0085", true);
        SUPPORT_KEY.put("MF0086", true);
        SUPPORT_KEY.put("MF0087", true);
        SUPPORT_KEY.put("MF0088", true);
        SUPPORT_KEY.put("MF0089", true);
        SUPPORT_KEY.put("MF0090", true);
        SUPPORT_KEY.put("MF0091", true);
        SUPPORT_KEY.put("MF0092", true);
        SUPPORT_KEY.put("MF0093", true);
        SUPPORT_KEY.put("MF0094", true);
        SUPPORT_KEY.put("MF0095", true);
        SUPPORT_KEY.put("MF0096", true);
        SUPPORT_KEY.put("MF0097", true);
        SUPPORT_KEY.put("MF0098", true);
        SUPPORT_KEY.put("MF0099", true);

        SUPPORT_KEY.put("MF0023", true);
        SUPPORT_KEY.put("MF0022", true);
        SUPPORT_KEY.put("MF0021", true);
        SUPPORT_KEY.put("MF0020", true);
        SUPPORT_KEY.put("MF0019", true);
        SUPPORT_KEY.put("MF0018", true);
        SUPPORT_KEY.put("MF0017", true);
        SUPPORT_KEY.put("MF0016", true);
        SUPPORT_KEY.put("MF0015", true);
        SUPPORT_KEY.put("MF0014", true);
        SUPPORT_KEY.put("MF0013", true);
        SUPPORT_KEY.put("MF0012", true);
        SUPPORT_KEY.put("MF0011", true);
        SUPPORT_KEY.put("MF0009", true);

        SUPPORT_KEY.put("HY002", true);
        SUPPORT_KEY.put("HY003", true);
        SUPPORT_KEY.put("HY004", true);
        SUPPORT_KEY.put("HY005", true);
        SUPPORT_KEY.put("HY006", true);
        SUPPORT_KEY.put("HY007", true);
        SUPPORT_KEY.put("HY008", true);
        SUPPORT_KEY.put("HY009", true);
        SUPPORT_KEY.put("HY010", true);
        SUPPORT_KEY.put("MF0025", true);
        SUPPORT_KEY.put("MF0032", true);
        SUPPORT_KEY.put("PR2999", true);
        SUPPORT_KEY.put("PR3001", true);
        SUPPORT_KEY.put("PR3002", true);
        SUPPORT_KEY.put("PR3003", true);

        SUPPORT_KEY.put("MF0033", true);

        SUPPORT_KEY.put("DJTS001", true);
        SUPPORT_KEY.put("DJJS001", true);
        SUPPORT_KEY.put("DJJS002", true);
        SUPPORT_KEY.put("DJJS003", true);
        SUPPORT_KEY.put("DJJS004", true);
        SUPPORT_KEY.put("DJJS005", true);
        SUPPORT_KEY.put("DJJS006", true);
        SUPPORT_KEY.put("DJJS009", true);
        SUPPORT_KEY.put("DJJS010", true);

        SUPPORT_KEY.put("MFZD06", true);
        SUPPORT_KEY.put("MFZD05", true);
        SUPPORT_KEY.put("MFZD04", true);
        SUPPORT_KEY.put("MFZD03", true);
        SUPPORT_KEY.put("MFZD02", true);
        SUPPORT_KEY.put("MFZD01", true);

    }

    /**
     * When match gets exactly this target, it takes the real page address from the Bundle's "url"
     * entry instead.
     */
    public static final String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";
    /**
     * Serves both as this plugin's name and as the key for its version info in
     * PluginManager.getLoadedDiffPlugin().
     */
    public static final String PLUGIN_BOOKSTORE = "pluginwebdiff_djbookstore";
    private static final String ENTER_SHELF_ALBUM = "ShelfAlbumFragment";
    private static final String ENTER_READ_TASK_LIST = "ReadTaskListFragment";

    /**
     * The checks run in a fixed order, and the first one that decides wins. The order is: host
     * version gate, unwrapping of web-fragment targets, plugin version lookup, the isNative
     * override, the whitelist and pattern checks, then the special ids 8 and 7 ahead of the plain
     * 1.
     */
    @Override
    public int match(String familyAndPage, Uri uri, Bundle bundle)
    {

        // Host versions below 640 never route here. The int version code is widened for the
        // comparison with the Double.
        if (PluginConfig.getVersionCode() < sLowerSupportMainVersion)
        {
            return 0;
        }
        if (INTERNAL_WEBFRAGMENT.equals(familyAndPage))
        {
            // If parsing throws, the exception is printed and the original uri is kept, while
            // familyAndPage already holds the bundle's url.
            familyAndPage = bundle.getString("url");
            try
            {
                uri = Uri.parse(familyAndPage);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The Double unboxes for this comparison, so the lookup repeats on every call until a
        // nonzero version is stored.
        if (mBookStorePluginVersion == 0)
        {
            Object passParams = PluginManager.getLoadedDiffPlugin().get(PLUGIN_BOOKSTORE);
            if (passParams != null)
            {
                // The stored info is either a Double version, or an object whose toString is JSON
                // with a "version" field. For example, {"version":"41"} gives 41.0.
                if (passParams instanceof Double)
                 {
                    mBookStorePluginVersion = (Double) passParams;
                 }
                else
                {
                    try
                    {
                        String pass = passParams.toString();
                        JSONObject object = new JSONObject(pass);
                        // optString returns an empty string rather than null when "version" is
                        // absent. Double.valueOf then throws, and the catch leaves the version at
                        // 0.0, so the next call tries again.
                        String bookStoreVersion = object.optString("version");

                        if (bookStoreVersion != null)
                        {
                            mBookStorePluginVersion = Double.valueOf(bookStoreVersion);
                        }
                    }
                    catch (Throwable e)
                    {
                        mBookStorePluginVersion = 0.0;
                    }
                }
            }
        }
        // Recomputed on each call because the version may only become known on a later call. These
        // shared static entries make ch_vip and ch_selfPub_index acceptable from plugin version
        // 37.
        SUPPORT_KEY.put("ch_vip", mBookStorePluginVersion >= 37.0);  //会员页面版本拦截
        SUPPORT_KEY.put("ch_selfPub_index", mBookStorePluginVersion >= 37.0);

        String key = uri.getQueryParameter("key");
        String ca = uri.getQueryParameter("ca");
        String sectionId = uri.getQueryParameter("sectionId");
        String nativePage = uri.getQueryParameter("isNative");
        String act = uri.getQueryParameter("act");
        // When isNative is absent, channel index pages are forced native if the host version code
        // is at least 20020056. An explicit isNative value is left as given.
        if (nativePage == null && !TextUtils.isEmpty(familyAndPage))
        {
            if ((familyAndPage.contains("/zybk/channel/index")
                    || familyAndPage.contains("zybook3/app/app.php?ca=Channel.Index"))
                    && PluginConfig.getVersionCode() >= 20020056)
            {
                nativePage = "true";
            }
        }
        // 前端明确要求不使用原生页面
        if ("false".equals(nativePage))
        {
            return 0;
        }
        // True only for a key mapped to true. For example, ch_vip at plugin version 36 maps to
        // false. An unknown or null key reads as null and also gives false.
        boolean isValid = (SUPPORT_KEY.get(key) == null) ? false : SUPPORT_KEY.get(key);
        // Book-list sections need either ca=Book.GetList, or a /zybk/channel/booklist address from
        // plugin version 40. Both forms also need a nonempty sectionId without "bl-", so
        // sectionId=bl-7 is rejected.
        boolean isValid2 = ("Book.GetList".equals(ca) || ((mBookStorePluginVersion >= 40) && !TextUtils.isEmpty(familyAndPage) && familyAndPage.contains("/zybk/channel/booklist"))) && !TextUtils.isEmpty(sectionId) && !sectionId.contains("bl-");
        // Accepts /zybk/comic/index or /zybk/yousheng/index pages from plugin version 36 whose act
        // is catebook, category, rank or zhuifan. An empty act is rejected.
        boolean isValid3 = (mBookStorePluginVersion >= 36) && !TextUtils.isEmpty(familyAndPage) && (familyAndPage.contains("/zybk/comic/index") || familyAndPage.contains("/zybk/yousheng/index")) && !TextUtils.isEmpty(act) && ((act.equals("catebook") || (act.equals("category") || act.equals("rank") || act.equals("zhuifan"))));
        // Reached when isNative is not "true" and no check above passed. Only plugin version 41
        // and up gets the pattern-based ids below. They are tried in order, so the first matching
        // substring decides: an address containing both /zybk/category/index and /zybk/rank/index
        // returns 2.
        if (!"true".equals(nativePage) && !(isValid || isValid2 || isValid3))
        {
            if (!TextUtils.isEmpty(familyAndPage) && mBookStorePluginVersion >= 41)
            {
                if (familyAndPage.contains("/zybk/category/index") || (familyAndPage.contains("/zybook/u/p/book.php") && "HY001".equals(key)))
                    return 2;
                if (familyAndPage.contains("/zybk/category/filter"))
                    return 3;
                // Rank pages need plugin version 52. Id 11 also needs version 420 and an address
                // with inner=0 but without inner=1, type=chatting_book or type=category. For
                // example, ...rank/index?inner=0 gives 11 at version 420 but 4 at version 100.
                if ((mBookStorePluginVersion >= 52) && (familyAndPage.contains("/zybk/rank/index") || familyAndPage.contains("/zybk/api/rank/books") || familyAndPage.contains("/zybk/rank/books")))
                {
                    if ((mBookStorePluginVersion >= 420) && (!familyAndPage.contains("inner=1")) &&( !familyAndPage.contains("type=chatting_book")) && (familyAndPage.contains("inner=0")) && (!familyAndPage.contains("type=category")))
                    {
                        return 11;
                    }
                    return 4;

                }

                // For id 5, getBundle copies this request's sectionId query parameter.
                if (familyAndPage.contains("/zybk/api/section/videoList"))
                {
                    return 5;
                }

                if (familyAndPage.contains("BookTagFragment"))
                {
                    return 6;
                }

                if (familyAndPage.startsWith("plugin://") && familyAndPage.contains(ENTER_SHELF_ALBUM))
                {
                    return 9;
                }

                // The authority comes from uri, which is the passed uri unless the web-fragment
                // branch replaced it. It must equal this plugin's name from getName.
                String host = uri.getAuthority();
                if (familyAndPage.startsWith("plugin://") && getName().equals(host) && familyAndPage.contains(ENTER_READ_TASK_LIST))
                {
                    // For id 10, getBundle copies the type query parameter as task_type.
                    return 10;
                }
            }
            return 0;
        }
        // Reached when a whitelist or pattern check passed or isNative is "true". From plugin
        // version 210, a booklist address gets id 8 before the MF0070 check, so such an address
        // with key MF0070 still gives 8.
        if ((mBookStorePluginVersion >= 210) && (!TextUtils.isEmpty(familyAndPage) && familyAndPage.contains("/zybk/channel/booklist"))) {
            return 8;
        }
        // The key is compared ignoring case, so mf0070 also gives 7.
        if (("MF0070").equalsIgnoreCase(key))
        {
            return 7;
        }
        return 1;
    }

    /**
     * Maps an id from match to the name of the fragment to open. An id with no branch keeps the
     * empty name. For id 1 the yousheng index test comes first, so act=zhuifan on that page gives
     * the empty name, not CartoonWatchingFragment.
     */
    @Override
    protected String getEntryName(String familyAndPage, Uri uri, int entryId)
    {
        String name = "";
        if (entryId == 1)
        {
            // A null uri skips this branch and the last one, so such a request ends with the
            // channel check or the empty name.
            if (!TextUtils.isEmpty(familyAndPage) && familyAndPage.contains("/zybk/yousheng/index") && uri != null)
            {
                String act = uri.getQueryParameter("act");
                if (("rank").equals(act))
                {
                    name = "VoiceRankFragment";
                }
                else
                {
                    name = "";
                }
            }
            else if (!TextUtils.isEmpty(familyAndPage) && (familyAndPage.contains("/zybk/channel/index")
                        || familyAndPage.contains("zybook3/app/app.php?ca=Channel.Index")) && PluginConfig.getVersionCode() >= 17134056)
            {
                // Channel index pages that match forced native at host 20020056 or above also pass
                // this lower 17134056 check, so they land here.
                name = "BookChannelFragment";
            }
            else if (uri != null)
            {
                // Any other id-1 request, such as a whitelisted key or isNative=true, is decided
                // by act alone. Without act=zhuifan the name stays empty.
                String act = uri.getQueryParameter("act");
                if ("zhuifan".equals(act))
                {
                    name = "CartoonWatchingFragment";
                }
                else
                {
                    name = "";
                }
            }
        }
        else if (entryId == 2)
        {
            name = "CategoryFragment";
        }
        else if (entryId == 4)
        {
            name = "BookRankFragment";
        }
        else if (entryId == 5)
        {
            name = "VideoListFragment";
        }
        else if (entryId == 6)
        {
            name = "BookTagFragment";
        }
        else if (entryId == 7)
        {
            name = "BookDialogueChannelFragment";
        }
        else if (entryId == 8)
        {
            name = "SectionFragment";
        }
        else if (entryId == 9)
        {
            name = "ShelfAlbumFragment";
        }
        else if (entryId == 10)
        {
            name = "ReadTaskListFragment";
        }
        else if (entryId == 11)
        {
            name = "BookRankFragment2";
        }
        return name;
    }

    /**
     * Builds the extra from the key query parameter alone. sourceFrom and id are not read, so
     * every entry id with the same key gets the same style.
     */
    @Override
    protected String getExtra(String sourceFrom, Uri uri, int id)//style
    {
        String key = uri.getQueryParameter("key");
        return makeExtra(key).toString();
    }

    /**
     * Returns "25" for hosts below 700. Otherwise it returns the string form of Integer.MAX_VALUE,
     * which is 2147483647.
     */
    @Override
    public String getVersion()
    {
        // 主程序版本低于 700 时要求 25 版插件
        if (PluginConfig.getVersionCode() < 700)
        {
            return String.valueOf(25);
        }

        return String.valueOf(Integer.MAX_VALUE);
    }

    /**
     * Returns a JSON object holding an int style and the key. Style 1 is the default. ch_feature,
     * ch_feature_feed and PR1300 get 1 from plugin version 25 and 0 below it, ch_readClub gets 3,
     * and ch_readClub_detail gets 4.
     */
    public static JSONObject makeExtra(String key)
    {
        JSONObject object = new JSONObject();
        try
        {
            // 插件版本未知时，先从已加载的插件信息中读取版本，用于决定 style
            if (mBookStorePluginVersion == 0)
            {
                // Only hosts below 700 read the version here. At 700 and above the value is
                // whatever match stored, so ch_feature seen before any successful lookup in match
                // uses 0 and gets style 0.
                if (PluginConfig.getVersionCode() < 700)
                {
                    Object passParams = PluginManager.getLoadedDiffPlugin().get(PLUGIN_BOOKSTORE);
                    if (passParams != null)
                    {
                        if (passParams instanceof Double)
                        {
                        	mBookStorePluginVersion = (Double) passParams;
                        }
                        else
                        {
                            try
                            {
                                String pass = passParams.toString();
                                JSONObject passObj = new JSONObject(pass);
                                String bookStoreVersion = passObj.optString("version");

                                if (bookStoreVersion != null)
                                {
                                	mBookStorePluginVersion = Double.valueOf(bookStoreVersion);
                                }
                            }
                            catch (Throwable e)
                            {
                            	mBookStorePluginVersion = 0.0;
                            }
                        }
                    }
                }
            }
            int style = 1;
            // A null key fails every one of these equals calls and keeps style 1.
            if ("ch_feature".equals(key) || "ch_feature_feed".equals(key) || "PR1300".equals(key))
            {
                if (mBookStorePluginVersion >= 25.0)
                {
                    style = 1;
                }
                else
                {
                    style = 0;
                }
            }
            else if ("ch_readClub".equals(key))
            {
                style = 3;
            }
            else if ("ch_readClub_detail".equals(key))
            {
                style = 4;
            }
            object.put("style", style);
            object.put("key", key);
        }
        catch (Exception e)
        {
            // The exception is printed and the object is returned as filled so far, which may be
            // empty.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Fills the Bundle for an entry, creating a new one when passData is null. Ids other than 5
     * and 10 return it unchanged. A missing query parameter is stored as null.
     */
    @Override
    public Bundle getBundle(String sourceFrom, Uri uri, Bundle passData, int id)
    {
        if (passData == null)
        {
            passData = new Bundle();
        }
        switch (id)
        {
        case 5:
            passData.putString("sectionId", uri.getQueryParameter("sectionId"));
            break;
        case 10:
            passData.putString("task_type", uri.getQueryParameter("type"));
            break;
        default:
            break;
        }
        return passData;
    }

    /**
     * match also compares this name with the uri authority before it returns id 10.
     */
    @Override
    public String getName()
    {
        return PLUGIN_BOOKSTORE;
    }

}
