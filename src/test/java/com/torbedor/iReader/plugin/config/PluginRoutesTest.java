/*
 * Walks each plug-in's URL rules through PluginConfig.queryPluginFromUrl. For each URL it checks
 * which plug-in and page it lands on, which bundle fields are added, and from which host API
 * version or loaded plug-in version a route turns on. query wraps the holder form with a fresh
 * bundle, and page reduces a holder to "pluginId/pageName" or null so that a route fits in one
 * assertion. Host.start separates the phases of a test because PluginConfig and the plug-ins keep
 * versions they have read. Host.load sets a loaded plug-in's version as a Double or as JSON text.
 */
package com.torbedor.iReader.plugin.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.config.plugin.GroupPlugin;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Each plug-in's routes, through PluginConfig as the host asks it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginRoutesTest
{
    /**
     * Prefix for the web addresses below.
     */
    private static final String WEB = "https://localhost";

    @Before
    public void setUp() throws Exception
    {
        Host.start(800);
    }

    /**
     * Each call gets its own empty bundle, so fields added by one route cannot leak into the
     * checks of the next query.
     */
    private static PluginHolder query(String url)
    {
        return PluginConfig.queryPluginFromUrl(url, new Bundle());
    }

    /**
     * Gives null when nothing claims the URL, so an unrouted address compares as null instead of
     * throwing on the holder.
     */
    private static String page(String url)
    {
        PluginHolder holder = query(url);
        return holder == null ? null : holder.mPluginId + "/" + holder.mPageName;
    }

    @Test
    public void groupRoutesFollowHostAndGroupPluginVersions() throws Exception
    {
        // A numeric group id is routed from the older app.php form, and the detail page gets no
        // fetcher type.
        PluginHolder holder = query(WEB + "/zysns/app/app.php?ca=Group.Show&id=7");
        assertEquals("pluginwebdiff_djgroup/CircleDetailFragment", holder.mPluginId + "/" + holder.mPageName);
        assertFalse(holder.bundle.containsKey(GroupPlugin.FETCHER_DATA_TYPE));
        // An assn_ id is turned down in the app.php form but routed through the zyco circle detail
        // path.
        assertNull(query(WEB + "/zysns/app/app.php?ca=Group.Show&id=assn_7"));
        assertEquals("pluginwebdiff_djgroup/CircleDetailFragment", page(WEB + "/zyco/circle/detail?id=assn_7"));

        // The my-circle list gets fetcher type 0 and copies un into the bundle.
        holder = query(WEB + "/zyco/circle/my?un=bob");
        assertEquals("MyCircleListFragment", holder.mPageName);
        assertEquals(0, holder.bundle.getInt(GroupPlugin.FETCHER_DATA_TYPE, -1));
        assertEquals("bob", holder.bundle.getString("un"));
        assertEquals("TopicDetailFragment", page(WEB + "/zycl/topic/detail?topicId=1").split("/")[1]);
        // isNative=false switches the route off; the channel and subscribe talk routes below
        // follow the same rule.
        assertNull(query(WEB + "/zycl/topic/detail?topicId=1&isNative=false"));

        String fans = WEB + "/zyco/circle/fans";
        // The fans rank needs the group plug-in at a version of at least 32: JSON version 31 gives
        // null, and 32 gives FanRankFragment with fetcher type 2.
        Host.load("pluginwebdiff_djgroup", "{\"version\":\"31\"}");
        assertNull(query(fans));
        Host.load("pluginwebdiff_djgroup", "{\"version\":\"32\"}");
        holder = query(fans);
        assertEquals("FanRankFragment", holder.mPageName);
        assertEquals(2, holder.bundle.getInt(GroupPlugin.FETCHER_DATA_TYPE));

        // An older host, 649, loses the my-circle route that 800 had.
        Host.start(649);
        assertNull(query(WEB + "/zyco/circle/my?un=bob"));
    }

    @Test
    public void bookDetailPersonalSpaceAndCommentEditor() throws Exception
    {
        // This book-detail key is turned down, although the route itself exists.
        assertNull(query(WEB + "/zybk/detail/index?key=17BNULL"));

        String personal = WEB + "/zybook3/app/app.php?ca=User_Space.Index&un=bob";
        // Personal space on the book-detail plug-in starts at host 630; 629 gives null.
        Host.start(630);
        assertEquals("pluginwebdiff_djbookdetail/PersonalFragment", page(personal));
        Host.start(629);
        assertNull(query(personal));

        String comment = WEB + "/zybook3/app/app.php?ca=Book_Comments.Comments&bid=1";
        // The comment editor starts at host 740, where 739 gives null.
        Host.start(739);
        assertNull(query(comment));
        Host.start(740);
        // The route fills the bundle with entrance 8, fromType 3, a 500-character cap and
        // newActivity.
        PluginHolder holder = query(comment);
        assertEquals("BookCommentFragmentNew", holder.mPageName);
        assertEquals(8, holder.bundle.getInt("supportEntrance"));
        assertEquals(3, holder.bundle.getInt("fromType"));
        assertEquals(500, holder.bundle.getInt("maxCount"));
        assertTrue(holder.bundle.getBoolean("newActivity"));
        // The self-publish add-comment page instead gets a 2000 cap and no fromType.
        holder = query(WEB + "/zybook3/app/app.php?ca=SelfPub.AddComment");
        assertEquals(2000, holder.bundle.getInt("maxCount"));
        assertFalse(holder.bundle.containsKey("fromType"));
    }

    @Test
    public void minePagesFollowMinePluginVersion() throws Exception
    {
        String assets = WEB + "/zybook3/app/app.php?ca=User.Assets";
        // At host 730 the mine page goes to the mine plug-in with no version loaded, while the
        // assets page stays null until the plug-in's version is known.
        Host.start(730);
        assertEquals("pluginwebdiff_djmine/MineFragment", page("page://main/com.torbedor.iReader.ui.fragment.MineFragment"));
        assertNull(query(assets));

        // A fresh start clears the version cached by the earlier query, so the version loaded next
        // is the one read.
        Host.start(730);
        Host.load("pluginwebdiff_djmine", 88.0);
        // The first query after the plug-in is loaded already sees its version.
        assertEquals("UserInfoEditFragment", query(WEB + "/zyuc/user/info").mPageName);
        assertEquals("MineAccountFragment", query(assets).mPageName);
        assertEquals("FeedbackFragment", query(WEB + "/zyuc/help?act=feedback").mPageName);
        // "Act" wins over "act".
        assertEquals("MultiShapeHolderFragment", query(WEB + "/zyuc/help?Act=myfeedback&act=index").mPageName);
        // act=index maps to the help center, act=feedback to feedback, and Act=myfeedback to the
        // multi-shape holder.
        assertEquals("HelperFragment", query(WEB + "/zyuc/help?act=index").mPageName);

        // At host 729 the assets page stays null even with the plug-in at 88, so the route needs
        // host 730 as well as the plug-in version.
        Host.start(729);
        Host.load("pluginwebdiff_djmine", "{\"version\":\"88\"}");
        assertNull(query(assets));
    }

    @Test
    public void adPagesCarryTheirQueryFields()
    {
        // Ad pages keep the page named in the path; backType and page_source are copied into the
        // bundle only when they appear in the query.
        assertEquals("pluginwebdiff_djad/ListenAdWallFragment", page("plugin://pluginwebdiff_djad/ListenAdWallFragment"));
        assertEquals("AdWall3Fragment", query("plugin://pluginwebdiff_djad/AdWall3Fragment").mPageName);
        PluginHolder holder = query("plugin://pluginwebdiff_djad/AdWallFragment?backType=1");
        assertEquals("AdWallFragment", holder.mPageName);
        assertEquals("1", holder.bundle.getString("backType"));
        holder = query("plugin://pluginwebdiff_djad/MakeCashFragment?page_source=shelf");
        assertEquals("shelf", holder.bundle.getString("page_source"));
        assertFalse(holder.bundle.containsKey("backType"));
        assertEquals("GameYiZhiMainFragment", query("plugin://pluginwebdiff_djad/GameYiZhiMainFragment").mPageName);

        // The url is decoded twice, %253A to %3A to a colon, before it reaches yz_url. gameId
        // becomes yz_game_id, the absence of a title leaves no yz_title key, and newActivity is
        // set.
        holder = query("plugin://pluginwebdiff_djad/GameYiZhiPlayFragment?url=https%253A%252F%252Flocalhost%252Fgame&gameId=9");
        assertEquals("GameYiZhiPlayFragment", holder.mPageName);
        assertEquals("https://localhost/game", holder.bundle.getString("yz_url"));
        assertEquals("9", holder.bundle.getString("yz_game_id"));
        assertFalse(holder.bundle.containsKey("yz_title"));
        assertTrue(holder.bundle.getBoolean("newActivity"));
        assertNull(query(WEB + "/AdWallFragment"));
    }

    @Test
    public void bookStoreRoutesFollowItsPluginVersion() throws Exception
    {
        // A channel key gives a style number and the key in the extra; ch_male gives style 1 with
        // an empty page name.
        String channel = WEB + "/zybk/channel/index?key=ch_male";
        assertArrayEquals(new String[]{"pluginwebdiff_djbookstore", "2147483647", "", "{\"style\":1,\"key\":\"ch_male\"}"},
                PluginConfig.queryPluginFromUrl(channel));
        assertNull(query(channel + "&isNative=false"));
        // The book-list section route accepts a plain numeric id and turns down a bl- prefix.
        assertEquals("pluginwebdiff_djbookstore/", page(WEB + "/zybook3/app/app.php?ca=Book.GetList&sectionId=12"));
        assertNull(query(WEB + "/zybook3/app/app.php?ca=Book.GetList&sectionId=bl-12"));
        // The category page is null while the book store's version is unknown.
        assertNull(query(WEB + "/zybk/category/index"));
        // While the book store's version is unknown, its feature pages take style 0.
        assertEquals("{\"style\":0,\"key\":\"ch_feature\"}", PluginConfig.queryPluginFromUrl(WEB + "/zybk/channel/index?key=ch_feature")[3]);

        String vip = WEB + "/zybk/channel/index?key=ch_vip";
        // At version 36 the vip channel is still null, ch_feature moves to style 1, and the
        // audiobook index routes only act=rank.
        Host.load("pluginwebdiff_djbookstore", "{\"version\":\"36\"}");
        assertNull(query(vip));
        assertEquals("{\"style\":1,\"key\":\"ch_feature\"}", PluginConfig.queryPluginFromUrl(WEB + "/zybk/channel/index?key=ch_feature")[3]);
        assertNull(query(WEB + "/zybk/yousheng/index?act=other"));
        assertEquals("VoiceRankFragment", query(WEB + "/zybk/yousheng/index?act=rank").mPageName);

        // At version 52 vip and category open, and the read-task page copies type into task_type.
        Host.start(800);
        Host.load("pluginwebdiff_djbookstore", 52.0);
        assertEquals("pluginwebdiff_djbookstore/", page(vip));
        assertEquals("CategoryFragment", query(WEB + "/zybk/category/index").mPageName);
        assertEquals("BookRankFragment", query(WEB + "/zybk/rank/index?inner=0").mPageName);
        PluginHolder holder = query("plugin://pluginwebdiff_djbookstore/ReadTaskListFragment?type=daily");
        assertEquals("ReadTaskListFragment", holder.mPageName);
        assertEquals("daily", holder.bundle.getString("task_type"));

        // The restart drops the cached 52 so that 420 is read; at 420 the rank page becomes
        // BookRankFragment2 unless type=category.
        Host.start(800);
        Host.load("pluginwebdiff_djbookstore", 420.0);
        assertEquals("BookRankFragment2", query(WEB + "/zybk/rank/index?inner=0").mPageName);
        assertEquals("BookRankFragment", query(WEB + "/zybk/rank/index?inner=0&type=category").mPageName);

        // At host 699 with nothing loaded, the book store's holder reports version 25; at 639 the
        // channel route is gone.
        Host.start(699);
        assertEquals(25, query("plugin://pluginwebdiff_djbookstore/BookStoreFragment").mPluginVersion, 0);
        Host.start(639);
        assertNull(query(channel));
    }

    @Test
    public void mainHostPages() throws Exception
    {
        // At host 730 main opens book-list detail with id copied as bookListId, my book lists, and
        // the cloud page at pager position 2; the preference page needs 780.
        Host.start(730);
        PluginHolder holder = query(WEB + "/zybook3/app/app.php?ca=Booklist.Detail&id=55");
        assertEquals("main/com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment", holder.mPluginId + "/" + holder.mPageName);
        assertEquals("55", holder.bundle.getString("bookListId"));
        assertEquals("com.torbedor.iReader.online.ui.booklist.ActivityMyBookList", query(WEB + "/zybook3/app/app.php?ca=User_Booklist.list").mPageName);
        holder = query(WEB + "/zybook3/app/app.php?ca=User_Space.ReserveRemind");
        assertEquals("com.torbedor.iReader.cloud3.ui.CloudFragment", holder.mPageName);
        assertEquals(2, holder.bundle.getInt("viewpager_position_tag"));
        assertNull(query(WEB + "/zybook3/app/app.php?ca=Personality.Prefer"));

        Host.start(780);
        assertEquals("com.vellelor.iReader.ui.activity.SelectBook.SelectCategoryFragment", query(WEB + "/zybook3/app/app.php?ca=Personality.Prefer").mPageName);

        // A very large API version still counts as new enough; gotab=discover becomes nav position
        // 2, its index in MineRely's tab list.
        Host.start(23010056);
        holder = query("plugin://main/ActivityBookShelf?gotab=discover");
        assertEquals("com.torbedor.iReader.bookshelf.ui.ActivityBookShelf", holder.mPageName);
        assertEquals(2, holder.bundle.getInt("navPosition"));

        // At 719 the book-list detail that 730 opened is turned down.
        Host.start(719);
        assertNull(query(WEB + "/zybook3/app/app.php?ca=Booklist.Detail&id=55"));
    }

    @Test
    public void gamePagesFromHost770() throws Exception
    {
        String detail = WEB + "/zycl/game/detail?id=3";
        // Game routes start at host 770; 769 gives null.
        Host.start(770);
        Bundle bundle = new Bundle();
        // The caller's bundle gets newActivity for the detail page but not for the list page, and
        // enableRouter=0 switches the detail route off.
        PluginHolder holder = PluginConfig.queryPluginFromUrl(detail, bundle);
        assertEquals("pluginwebdiff_djgame/GameDetailFragment", holder.mPluginId + "/" + holder.mPageName);
        assertTrue(bundle.getBoolean("newActivity"));
        assertNull(query(detail + "&enableRouter=0"));
        bundle = new Bundle();
        assertEquals("GameListFragment", PluginConfig.queryPluginFromUrl(WEB + "/zycl/game/list", bundle).mPageName);
        assertFalse(bundle.containsKey("newActivity"));
        assertEquals("GameFragment", query(WEB + "/zycl/game/index?tab=1").mPageName);
        assertEquals("ZYBabyFragment", query(WEB + "/zycl/apk/android/index").mPageName);
        // A game-center address outside WEB is claimed as well.
        assertEquals("GameRuishiMainFragment", query("https://api.gamecenter.viaweb.cn/list").mPageName);
        assertEquals("GameShanDianMainFragment", query("plugin://pluginwebdiff_djgame/GameShanDianMainFragment").mPageName);

        Host.start(769);
        assertNull(query(detail));
    }

    @Test
    public void dialogueReaderTakesItsIdsFromTheAddress()
    {
        // bookId and chaptId are copied from the query; when both bid and bookId appear, bid's
        // value ends up as bookId.
        PluginHolder holder = query("plugin://pluginwebdiff_djdialogue/ReadFragment?bookId=5&chaptId=6");
        assertEquals("pluginwebdiff_djdialogue/ReadFragment", holder.mPluginId + "/" + holder.mPageName);
        assertEquals("5", holder.bundle.getString("bookId"));
        assertEquals("6", holder.bundle.getString("chaptId"));
        assertEquals("4", query("plugin://pluginwebdiff_djdialogue/ReadFragment?bid=4&bookId=5").bundle.getString("bookId"));
        // Only the dialogue plug-in's own reader; its pursue list on any host.
        holder = query("plugin://pluginwebdiff_other/ReadFragment?bookId=5");
        assertEquals("pluginwebdiff_other/ReadFragment", holder.mPluginId + "/" + holder.mPageName);
        // The reader of another plug-in keeps its id and page but gets no bookId.
        assertFalse(holder.bundle.containsKey("bookId"));
        assertEquals("pluginwebdiff_djdialogue/PursueListFragment", page("plugin://pluginwebdiff_other/PursueListFragment"));

        // works_info_bookId is copied, and newActivity=1 becomes a true boolean.
        holder = query("plugin://pluginwebdiff_djdialogue/CreatorDetailListFragment?works_info_bookId=8&newActivity=1");
        assertEquals("8", holder.bundle.getString("works_info_bookId"));
        assertTrue(holder.bundle.getBoolean("newActivity"));
        assertEquals("AvatarSelectFragment", query("plugin://pluginwebdiff_djdialogue/AvatarSelectFragment").mPageName);
    }

    @Test
    public void bookShelfCardDiscoverSubscribeTopicAndActivity() throws Exception
    {
        // Main's discover target needs the reduce-H5 switch on; with it off the card's applies.
        assertEquals("pluginwebdiff_bookshelfcard/DiscoverContainerFragment",
                page("page://main/com.torbedor.iReader.ui.fragment.DiscoverFragment"));
        // The book-shelf card claims the subscribe detail, talk and sns activity pages; talk
        // honours isNative=false, and detail is null at host 699.
        assertEquals("pluginwebdiff_bookshelfcard/DetailFragment", page(WEB + "/zybk/subscribe/detail?id=1"));
        assertEquals("TopicDetailFragment", query(WEB + "/zybk/subscribe/talk?id=1").mPageName);
        assertNull(query(WEB + "/zybk/subscribe/talk?id=1&isNative=false"));
        assertEquals("ActivityFragment", query(WEB + "/zybk/sns/activity?id=1").mPageName);
        Host.start(699);
        assertNull(query(WEB + "/zybk/subscribe/detail?id=1"));
    }

    @Test
    public void bookStore2ChapterTailAndGiftRanks()
    {
        // bookstore2 claims the chapter-tail page, the giftRank tail act, the send-gift rank by
        // its full class name and the gift total rank.
        assertEquals("pluginwebdiff_djbookstore2/ChapterTailFragment", page("page://main/com.torbedor.other.ChapterTailFragment"));
        assertEquals("pluginwebdiff_djbookstore2/GiftRankFragment", page(WEB + "/zybk/detail/chapterTail?act=giftRank"));
        assertEquals("SendGiftRankFragment", query("plugin://pluginwebdiff_djbookstore2/com.torbedor.bookstore2.ui.fragment.SendGiftRankFragment").mPageName);
        assertNull(query(WEB + "/zybk/detail/chapterTail?act=other"));
        assertEquals("SummaryRankFragment", query(WEB + "/zyuc/rank?client=giftTotalRank&giftRankId=book").mPageName);
        // android_fake_param_send_gift_rank=true turns the summary rank route off.
        assertNull(query(WEB + "/zyuc/rank?client=giftTotalRank&giftRankId=book&android_fake_param_send_gift_rank=true"));
    }

    @Test
    public void bookStore3HelpGiftCenterAndImageDetail()
    {
        // bookstore3 takes the feedback group, the gift center and the help center pages.
        assertEquals("pluginwebdiff_bookstore3/FeedBackGroupFragment", page("plugin://pluginwebdiff_bookstore3/FeedBackGroupFragment"));
        assertEquals("pluginwebdiff_bookstore3/GiftCenterFragment", page(WEB + "/zyuc/gift/index?index=1"));
        assertEquals("HelperFragment", query(WEB + "/zybook3/u/p/api.php?act=helpCenter").mPageName);
        // The params JSON is spread into the bundle, with imageInfo as a string list and
        // currentPosition as an int.
        PluginHolder holder = query("plugin://pluginwebdiff_bookstore3/ImageDetailFragment?params="
                + Uri.encode("{\"mode\":1,\"imageInfo\":[\"a\",\"b\"],\"picUrl\":\"p\",\"currentPosition\":1}"));
        assertEquals("ImageDetailFragment", holder.mPageName);
        assertEquals(Arrays.asList("a", "b"), holder.bundle.getStringArrayList("imageInfo"));
        assertEquals(1, holder.bundle.getInt("currentPosition"));
        // Without imageInfo the other fields are still copied.
        holder = query("plugin://pluginwebdiff_bookstore3/ImageDetailFragment?params=" + Uri.encode("{\"picUrl\":\"p\"}"));
        assertEquals("p", holder.bundle.getString("picUrl"));
    }

    @Test
    public void personalTakesOverPersonalSpaceFromHost720() throws Exception
    {
        // From host 720 personal space moves to the personal plug-in, and the profile index opens
        // its multi-shape holder; at 719 the profile index is null.
        Host.start(720);
        assertEquals("pluginwebdiff_personal/MineDetailFragment", page(WEB + "/zybook3/app/app.php?ca=User_Space.Index&un=bob"));
        assertEquals("pluginwebdiff_personal/MultiShapeHolderFragment", page(WEB + "/zyuc/profile/index"));
        assertEquals("RankingFragment", query("plugin://pluginwebdiff_personal/RankingFragment").mPageName);
        Host.start(719);
        assertNull(query(WEB + "/zyuc/profile/index"));
    }
}
