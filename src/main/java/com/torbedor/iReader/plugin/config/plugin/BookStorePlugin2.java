/*
 * Routes navigation requests to screens of one plugin. match reads the version code, the URI path
 * and the URL, and returns a type constant, or 0 for no match. getEntryName and getExtra then turn
 * that type into the short screen name. Below version code 730 nothing matches. Path checks run
 * before URL checks, so a request whose path names a known screen is typed by the path even when
 * its URL would also fit a gift-rank rule. A new screen needs a constant, a match rule and a case
 * in both switch methods.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;

public class BookStorePlugin2 extends Plugin {

    public static final String PLUGIN_BOOKSTORE2 = "pluginwebdiff_djbookstore2";
    /**
     * Each type constant is a nonzero code returned by match; 0 is kept for no match.
     */
    public static final int TYPE_CHAPTER_TAIL = 1;            // 章节尾页
    public static final int TYPE_GIFT_RANK = 2;               // 礼物榜
    public static final int TYPE_SEND_GIFT = 3;               // 送礼中心页
    public static final int TYPE_SEND_GIFT_DIALOG = 4;        // 送礼弹窗
    public static final int TYPE_GIFT_RANK_FOR_SUBSCRIBE = 5; // 订阅送礼榜
    public static final int TYPE_GIFT_RANK_USER = 6;          // 赠礼榜-用户榜
    public static final int TYPE_GIFT_RANK_BOOK = 7;          // 赠礼榜-书籍榜

    public static final String CHAPTER_TAIL_FRAGMENT = "ChapterTailFragment";
    public static final String GIFT_RANK_FRAGMENT = "GiftRankFragment";
    public static final String SEND_GIFT_FRAGMENT = "SendGiftFragment";
    public static final String SEND_GIFT_DIALOG_FRAGMENT = "SendGiftDialogFragment";
    public static final String GIFT_RANK_FRAGMENT_FOR_SUBSCRIBE = "SendGiftRankFragment";
    public static final String GIFT_SUMMARY_RANK_FRAGMENT =  "SummaryRankFragment";

    public static final String FULL_PATH_CHAPTER_TAIL_FRAGMENT = "com.torbedor.bookstore.ui.fragment.ChapterTailFragment";
    public static final String FULL_PATH_GIFT_RANK_FRAGMENT = "com.torbedor.bookstore.ui.fragment.GiftRankFragment";
    public static final String FULL_PATH_CHAPTER_TAIL_FRAGMENT2 = "com.torbedor.bookstore2.ui.fragment.ChapterTailFragment";
    public static final String FULL_PATH_SEND_GIFT_FRAGMENT = "com.torbedor.bookstore2.ui.fragment.SendGiftFragment";
    public static final String FULL_PATH_SEND_GIFT_DIALOG_FRAGMENT = "com.torbedor.bookstore2.ui.fragment.SendGiftDialogFragment";
    public static final String FULL_PATH_GIFT_RANK_FRAGMENT2 = "com.torbedor.bookstore2.ui.fragment.GiftRankFragment";
    public static final String FULL_PATH_GIFT_RANK_FRAGMENT_FOR_SUBSCRIBE = "com.torbedor.bookstore2.ui.fragment.SendGiftRankFragment";

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        int versionCode = PluginConfig.getVersionCode();
        if (versionCode >= 730) {
            String path = uri.getPath();
            // Drops the first character of the path, normally the leading slash. For example
            // "/com.torbedor.bookstore.ui.fragment.GiftRankFragment" becomes the bare class name
            // so the equals checks below can compare it.
            if (path.length() > 0) {
                path = path.substring(1, path.length());
            }
            // This is a substring test, so any path containing the short chapter-tail name is
            // typed here before the full-name equals checks run, whatever package prefix it
            // carries.
            if (path.contains(CHAPTER_TAIL_FRAGMENT)) {
                return TYPE_CHAPTER_TAIL;
            }

            if (path.equals(FULL_PATH_CHAPTER_TAIL_FRAGMENT)) {
                return TYPE_CHAPTER_TAIL;
            }

            // The full-name checks need an exact match once the first character is dropped, so a
            // trailing slash or an extra segment makes them fail.
            if (path.equals(FULL_PATH_GIFT_RANK_FRAGMENT)) {
                return TYPE_GIFT_RANK;
            }

            if ((path.equals(FULL_PATH_CHAPTER_TAIL_FRAGMENT2))) {
                return TYPE_CHAPTER_TAIL;
            }

            if (path.equals(FULL_PATH_GIFT_RANK_FRAGMENT2)) {
                return TYPE_GIFT_RANK;
            }

            if (path.equals(FULL_PATH_SEND_GIFT_FRAGMENT)) {
                return TYPE_SEND_GIFT;
            }

            if (path.equals(FULL_PATH_SEND_GIFT_DIALOG_FRAGMENT)) {
                return TYPE_SEND_GIFT_DIALOG;
            }
            if (path.equals(FULL_PATH_GIFT_RANK_FRAGMENT_FOR_SUBSCRIBE)) {
                return TYPE_GIFT_RANK_FOR_SUBSCRIBE;
            }

            // URL rules run only for a non-empty url; the uri supplies the query parameters, so it
            // has to describe the same address.
            if (!TextUtils.isEmpty(url)) {
                if (foundGiftRank(url, uri)) {
                    return TYPE_GIFT_RANK;
                }

                // 赠礼榜，带有 fake 参数时不拉起
                if (PluginConfig.getVersionCode() >= 750 && (url.contains("client=giftTotalRank")) && !url.contains("&android_fake_param_send_gift_rank=true")) {
                    String giftRankId = uri.getQueryParameter("giftRankId");
                    if (!TextUtils.isEmpty(giftRankId)) {
                        if(giftRankId.equals("user")){
                            return TYPE_GIFT_RANK_USER;
                        }else if(giftRankId.equals("book")){
                            return TYPE_GIFT_RANK_BOOK;
                        }
                    }
                }
            }
        }
        return 0;
    }


    /**
     * Returns true for a chapter-tail detail URL whose act query parameter is exactly giftRank, or
     * for any URL containing the subscribe gift-rank path; the second test needs no parameters.
     */
    private boolean foundGiftRank(String url, Uri uri) {
        if (url.contains("/zybk/detail/chapterTail")) {
            String act = uri.getQueryParameter("act");
            boolean isRight = !TextUtils.isEmpty(act) && act.equals("giftRank");
            if (isRight)
                return true;
        }

        if (url.contains("zybk/subscribe/giftRank"))
            return true;
        return false;
    }

    @Override
    public boolean autoDownload() {
        return true;
    }

    /**
     * Maps a type from match to a short screen name; the user and book gift ranks share one
     * summary screen, and unknown types give null.
     */
    @Override
    protected String getEntryName(String url, Uri uri, int type) {
        switch (type) {
            case TYPE_CHAPTER_TAIL:
                return CHAPTER_TAIL_FRAGMENT;
            case TYPE_GIFT_RANK:
                return GIFT_RANK_FRAGMENT;
            case TYPE_SEND_GIFT:
                return SEND_GIFT_FRAGMENT;
            case TYPE_SEND_GIFT_DIALOG:
                return SEND_GIFT_DIALOG_FRAGMENT;
            case TYPE_GIFT_RANK_FOR_SUBSCRIBE:
                return GIFT_RANK_FRAGMENT_FOR_SUBSCRIBE;
            case TYPE_GIFT_RANK_USER:
            case TYPE_GIFT_RANK_BOOK:
                return GIFT_SUMMARY_RANK_FRAGMENT;
        }
        return null;
    }

    /**
     * Returns the same name as getEntryName for every type, so a change to one switch usually
     * belongs in the other.
     */
    @Override
    protected String getExtra(String url, Uri uri, int type) {
        switch (type) {
            case TYPE_CHAPTER_TAIL:
                return CHAPTER_TAIL_FRAGMENT;
            case TYPE_GIFT_RANK:
                return GIFT_RANK_FRAGMENT;
            case TYPE_SEND_GIFT:
                return SEND_GIFT_FRAGMENT;
            case TYPE_SEND_GIFT_DIALOG:
                return SEND_GIFT_DIALOG_FRAGMENT;
            case TYPE_GIFT_RANK_FOR_SUBSCRIBE:
                return GIFT_RANK_FRAGMENT_FOR_SUBSCRIBE;
            case TYPE_GIFT_RANK_USER:
            case TYPE_GIFT_RANK_BOOK:
                return GIFT_SUMMARY_RANK_FRAGMENT;
        }
        return null;
    }

    @Override
    public String getName() {
        return PLUGIN_BOOKSTORE2;
    }
}
