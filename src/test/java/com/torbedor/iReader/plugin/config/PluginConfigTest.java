/*
 * Checks PluginConfig's two query forms against a simulated host: queryPluginFromUrl(url, bundle)
 * gives a PluginHolder or null, and queryPluginFromUrl(url) gives a {name, version, page, extra}
 * array or null. Host.start resets the API version, the loaded diff plug-in map and the versions
 * that PluginConfig and the plug-ins cache. Tests that call it again mid-way therefore see a fresh
 * host rather than what earlier queries cached. Robolectric supplies the context, package manager
 * and shared preferences that the host side reads.
 */
package com.torbedor.iReader.plugin.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.plugin.Main;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PluginConfigTest
{
    /**
     * A book-detail web address whose previous_page query field is expected to land in the
     * caller's bundle.
     */
    private static final String BOOK_DETAIL = "https://localhost/zybk/detail/index?key=17B123&previous_page=shelf";
    private static final String DISCOVER    = "page://main/com.torbedor.iReader.ui.fragment.DiscoverFragment";

    @Before
    public void setUp() throws Exception
    {
        // Each test starts at API version 800 with nothing loaded; a test that needs an older host
        // calls Host.start again.
        Host.start(800);
    }

    @Test
    public void routesUrlToFirstPluginThatClaimsIt()
    {
        Bundle bundle = new Bundle();
        // assertSame passes only because getBundle hands back the caller's own bundle, so the
        // previous_page field written by the route is visible in the test's bundle.
        PluginHolder holder = PluginConfig.queryPluginFromUrl(BOOK_DETAIL, bundle);
        assertEquals("pluginwebdiff_djbookdetail", holder.mPluginId);
        assertEquals(PluginConfig.VERSION_NEWEST, holder.mPluginVersion, 0);
        assertEquals("BookDetailFragment", holder.mPageName);
        assertSame(bundle, holder.bundle);
        assertEquals("shelf", bundle.getString("previous_page"));

        // A URL that no plug-in claims and an empty URL both give null rather than a holder.
        assertNull(PluginConfig.queryPluginFromUrl("https://localhost/zybk/other", new Bundle()));
        assertNull(PluginConfig.queryPluginFromUrl("", new Bundle()));
    }

    @Test
    public void olderFormGivesNameVersionPageAndExtra() throws Exception
    {
        // At host 700 personal space is still routed to the book-detail plug-in, and the un field
        // becomes the userName in the JSON extra.
        Host.start(700);
        String personal = "//localhost/zybook3/app/app.php?ca=User_Space.Index&un=bob";
        assertArrayEquals(new String[]{"pluginwebdiff_djbookdetail", "2147483647", "PersonalFragment", "{\"userName\":\"bob\"}"},
                PluginConfig.queryPluginFromUrl("HTTPS:" + personal));
        // The scheme is matched regardless of case: HTTPS: is routed while ftp: is not.
        assertNull(PluginConfig.queryPluginFromUrl("ftp:" + personal));
        // With the switch off, the array form gives null for the discover page.
        assertNull(PluginConfig.queryPluginFromUrl(DISCOVER));
    }

    @Test
    public void pluginAddressGivesIdVersionAndPage() throws Exception
    {
        PluginHolder holder = PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_djvideo:12/PlayFragment", null);
        assertEquals("pluginwebdiff_djvideo", holder.mPluginId);
        assertEquals(12, holder.mPluginVersion, 0);
        assertEquals("PlayFragment", holder.mPageName);
        // Without a port: the plug-in's own version, and 0 for one that isn't registered.
        assertArrayEquals(new String[]{"pluginwebdiff_djcommon", "0", "CommonFragment", null},
                PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_djcommon/CommonFragment"));
        assertArrayEquals(new String[]{"pluginweb_djsearch", "2147483647", "SearchFragment", null},
                PluginConfig.queryPluginFromUrl("plugin://pluginweb_djsearch/SearchFragment"));
        // An unregistered plug-in id still gets a holder, with version 0.
        assertEquals(0, PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_other/AFragment", null).mPluginVersion, 0);

        // The book store's own page is matched by the book-store plug-in, which adds its extra.
        assertArrayEquals(new String[]{"pluginwebdiff_djbookstore", "2147483647", "", "{\"style\":3,\"key\":\"ch_readClub\"}"},
                PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_djbookstore/BookStoreFragment?key=ch_readClub"));

        // The key query field picks the club detail page only from host 660 on; at 659 the page
        // named in the path is kept, so each Host.start here moves the host across that line.
        String club = "plugin://pluginwebdiff_djbookstore/ClubFragment?key=ch_readClub_detail";
        Host.start(660);
        assertEquals("ClubDetailFragment", PluginConfig.queryPluginFromUrl(club, null).mPageName);
        // The array form gives the same page name, at index 2.
        assertEquals("ClubDetailFragment", PluginConfig.queryPluginFromUrl(club)[2]);
        Host.start(659);
        assertEquals("ClubFragment", PluginConfig.queryPluginFromUrl(club, null).mPageName);
    }

    @Test
    public void internalWebFragmentIsRoutedByBundleUrl()
    {
        // The internal web fragment is routed by the url in its bundle; the category page needs
        // the book store loaded, and 41 is enough here.
        Host.load("pluginwebdiff_djbookstore", 41.0);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://localhost/zybk/category/index");
        PluginHolder holder = PluginConfig.queryPluginFromUrl(PluginConfig.INTERNAL_WEBFRAGMENT, bundle);
        assertEquals("pluginwebdiff_djbookstore", holder.mPluginId);
        assertEquals("CategoryFragment", holder.mPageName);
    }

    @Test
    public void reduceH5SwitchStopsWebRoutesAndOpensDiscover()
    {
        Host.load("pluginwebdiff_djbookstore", 41.0);
        // SPHelper reads the default preferences afresh on every call, so setting the switch
        // mid-test takes effect on the next query.
        Host.reducePluginsH5(true);
        // With the switch on, both query forms turn down web URLs, including one carried in the
        // internal web fragment's bundle.
        assertNull(PluginConfig.queryPluginFromUrl(BOOK_DETAIL, new Bundle()));
        assertNull(PluginConfig.queryPluginFromUrl(BOOK_DETAIL));
        Bundle web = new Bundle();
        web.putString("url", "https://localhost/zybk/category/index");
        assertNull(PluginConfig.queryPluginFromUrl(PluginConfig.INTERNAL_WEBFRAGMENT, web));

        // The discover page now goes to the main entry, which opens a WebFragment on the subscribe
        // page under URL_BASE_PHP.
        PluginHolder holder = PluginConfig.queryPluginFromUrl(DISCOVER, null);
        assertEquals("main", holder.mPluginId);
        assertEquals("com.torbedor.iReader.ui.fragment.WebFragment", holder.mPageName);
        assertEquals(PluginRely.URL_BASE_PHP + "/zybk/subscribe/index?key=FDA", holder.bundle.getString("url"));
        // Main returns 0 for a plain web address, the value Plugin.match gives for a URL it does
        // not claim.
        assertEquals(0, new Main().match("https://localhost/", null, null));
        // plugin:// addresses are still routed.
        assertEquals("PlayFragment", PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_djvideo/PlayFragment", null).mPageName);
    }

    @Test
    public void forceUpdatePluginsAreTheAutoDownloadOnesInOrder()
    {
        // List.equals compares by position, so this checks both which plug-ins are listed and
        // their order.
        assertEquals(Arrays.asList("pluginwebdiff_djgroup", "pluginwebdiff_djcommon", "pluginwebdiff_djbookstore2"), PluginConfig.getForceUpdatePlugins());
    }

    @Test
    public void versionCodeComesFromApiVersionElseFromPackage() throws Exception
    {
        // With an API version set, getVersionCode returns it unchanged.
        assertEquals(800, PluginConfig.getVersionCode());
        // The API version is taken as it is, the package's is read as 730 above 1000.
        Host.start(1234);
        assertEquals(1234, PluginConfig.getVersionCode());

        // Host.start(null) runs before each package value, so the earlier value is not reused;
        // 1234 comes back as 730, while 650 passes through unchanged.
        Host.start(null);
        Host.packageVersionCode(1234);
        assertEquals(730, PluginConfig.getVersionCode());
        Host.start(null);
        Host.packageVersionCode(650);
        assertEquals(650, PluginConfig.getVersionCode());
    }
}
