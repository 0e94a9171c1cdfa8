/*
 * Claims web URLs for book detail, a user's personal page and the comment editors, and routes them
 * to pages of the pluginwebdiff_djbookdetail plugin. match returns 1, 2 or 3 for those cases, and
 * the personal and editor cases are gated on host version ranges. For the editor case, match
 * records which editor it found in mCurEntranceEditor, and getBundle later reads that value to set
 * the entrance and the input limit. getBundle for type 3 therefore relies on a preceding match
 * call on the same instance.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;

import org.json.JSONObject;

/**
 * <li>入口：书籍详情
 */
public class BookDetailPlugin extends Plugin
{
    private static final String PLUGIN_BOOKDETAIL           = "pluginwebdiff_djbookdetail";
    private static final int FROM_TYPE_PERSONAL             = 3;
    private static final int ENTRANCE_BANLI_COMMENT         = 7;
    private static final int ENTRANCE_BOOK_COMMENT          = 8;
    private static final int ENTRANCE_COMMENT_AUTHOR_TALK   = 98;
    private static final String KEY_ENTRANCE_FROM           = "supportEntrance";
    private static final String KEY_FROM_TYPE               = "fromType";
    private static final String KEY_INPUT_MAX_COUNT         = "maxCount";
    private static final String LAUNCH_NEW_ACTIVITY         = "newActivity";
    /**
     * Editor code found by the last match call that reached foundEditor, or -1 when none was
     * found. PluginConfig registers a single instance, so this value is shared across lookups.
     */
    private int mCurEntranceEditor                          = -1;
    @Override
    public int match(String url, Uri uri, Bundle bundle)
    {
        // Checks run in this order and the first hit wins, so a URL that is both a book detail and
        // an editor is treated as a book detail.
        if (foundBookDetail(url, uri))
        {
            return 1;
        }
        else if (foundPersonal(url,uri))
        {
            return 2;
        }
        else if (PluginConfig.getVersionCode() >= 740) {
            mCurEntranceEditor = foundEditor(url);
            if (mCurEntranceEditor != -1) {
                return 3;
            }
        }

        return 0;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int type)
    {
        switch (type)
        {
            case 1:
            {
                return "BookDetailFragment";
            }
            case 2:
            {
                return "PersonalFragment";
            }
            case 3: {
                return "BookCommentFragmentNew";
            }
            default:
            {
                return null;
            }
        }
    }

    @Override
    protected String getExtra(String url, Uri uri, int type)
    {
        // Only the personal page gets extra data: a JSON object with userName taken from the un
        // query parameter.
        switch (type)
        {
            case 2:
            {
                JSONObject json = new JSONObject();
                try
                {
                    json.put("userName", uri.getQueryParameter("un"));
                }
                catch (Exception cause)
                {
                    cause.printStackTrace();
                }
                return json.toString();
            }
            default:
            {
                return null;
            }
        }
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int type)
    {
        if (bundle == null)
        {
            bundle = new Bundle();
        }
        switch (type)
        {
            case 1:
            {
                // Copies previous_page when it is present. Any exception while reading it is
                // ignored, and the bundle is still returned.
                try {
                    String previousPage = uri.getQueryParameter("previous_page");
                    if (!TextUtils.isEmpty(previousPage)) {
                        bundle.putString("previous_page", previousPage);
                    }
                } catch (Exception e) {}

                return bundle;
            }
            case 3: {
                // For an editor launch, supportEntrance gets the editor code and book comments
                // also get fromType 3. maxCount is 2000 for ENTRANCE_BANLI_COMMENT, 500 for
                // ENTRANCE_BOOK_COMMENT and 150 otherwise, so the author-talk code 98 gets 150.
                // The editor opens in a new activity.
                bundle.putInt(KEY_ENTRANCE_FROM, mCurEntranceEditor);
                if (isBookComment()) {
                    bundle.putInt(KEY_FROM_TYPE, FROM_TYPE_PERSONAL);
                }

                int count = 150;
                if (isBanliComment()) {
                    count = 2000;
                } else if (isBookComment()) {
                    count = 500;
                }
                bundle.putInt(KEY_INPUT_MAX_COUNT, count);
                bundle.putBoolean(LAUNCH_NEW_ACTIVITY, true);

                return bundle;
            }
            default:
            {
                return bundle;
            }
        }
    }

    private boolean isBookComment() {
        return mCurEntranceEditor == ENTRANCE_BOOK_COMMENT;
    }

    private boolean isBanliComment() {
        return mCurEntranceEditor == ENTRANCE_BANLI_COMMENT;
    }

    @Override

    public String getName()
    {
        return PLUGIN_BOOKDETAIL;
    }

    /**
     * True when the URL carries key=17B on a book.php or zybk/detail/index address and the key
     * value has a non-empty tail after its first 17B that is not NULL in any case. For example,
     * key=17B11223 leaves 11223 and matches, while key=17B and key=17Bnull do not.
     */
    private boolean foundBookDetail(String url, Uri uri)
    {
        boolean hold = (url.contains("book.php") && url.contains("key=17B")) || (url.contains("zybk/detail/index") && url.contains("key=17B"));
        if (hold)
        {
            String result   = uri.getQueryParameter("key");
            result          = result.substring(result.indexOf("17B") + 3);
            if (TextUtils.isEmpty(result) || "NULL".equalsIgnoreCase(result))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * The personal page is matched only for ca=User_Space.Index with a non-empty un parameter and
     * a host version from 630 up to, but not including, 720.
     */
    private boolean foundPersonal(String url, Uri uri)
    {
        String userName = uri.getQueryParameter("un");
        return url.contains("ca=User_Space.Index") && !TextUtils.isEmpty(userName) && PluginConfig.getVersionCode() >= 630 && PluginConfig.getVersionCode() < 720;
    }

    /**
     * Maps editor URLs to entrance codes by substring test, checked in this order. -1 means no
     * editor was found.
     */
    private int foundEditor(String url) {
        if (url.contains("ca=SelfPub.AddComment")) {
            return ENTRANCE_BANLI_COMMENT;
        } else if (url.contains("ca=Book_Comments.Comments")) {
            return ENTRANCE_BOOK_COMMENT;
        } else if (url.contains("hybrid/author/addtalk?")) {
            return ENTRANCE_COMMENT_AUTHOR_TALK;
        } else {
            return -1;
        }
    }
}
