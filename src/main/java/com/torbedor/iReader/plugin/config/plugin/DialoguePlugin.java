package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class DialoguePlugin extends Plugin {
    private static final String ENTER_PURSUE_LIST = "PursueListFragment"; // 追更的主页
    private static final String ENTER_READ = "ReadFragment"; // 阅读器
    private static final String ENTER_DETAIL = "DetailFragment"; // 作品详情
    private static final String ENTER_READ_EDIT = "ReadEditFragment"; // 阅读器编辑页
    private static final String ENTER_ALBUM_LIST = "CreatorAlbumFragment"; // 合集列表
    private static final String ENTER_EDIT_WORKSINFO = "EditWorksInfoFragment"; // 作品信息
    private static final String ENTER_ROLE_MANAGER = "CreatorRoleManagerFragment"; // 角色信息
    private static final String ENTER_AVATAR_SELECT = "AvatarSelectFragment"; // 选择头像
    private static final String ENTER_CREATOR_DETAIL = "CreatorDetailListFragment"; // 创作详情列表
    private static final String ENTER_READ_EDIT_PREVIEW = "ReadEditPreViewFragment"; // 阅读器编辑预览页

    public static final int TYPE_PURSUE_LIST = 1;
    public static final int TYPE_READ = 2;
    public static final int TYPE_DETAIL = 3;
    public static final int TYPE_READ_EDIT = 4;
    public static final int TYPE_ALBUM_LIST = 5;
    public static final int TYPE_EDIT_WORKSINFO = 6;
    public static final int TYPE_ROLE_MANAGER = 7;
    public static final int TYPE_AVATAR_SELECT = 8;
    public static final int TYPE_CREATOR_DETAIL = 9;
    public static final int TYPE_READ_EDIT_PREVIEW = 10;

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        String host = uri.getAuthority();
        if (url.startsWith("plugin://") && url.contains(ENTER_PURSUE_LIST)) {
            return TYPE_PURSUE_LIST;
        }

        // The checks use contains and stop at the first hit, so order matters when one screen name
        // contains another; a new name that contains an existing one must be tested before it.
        if (url.startsWith("plugin://") && getName().equals(host) && url.contains(ENTER_READ)) {
            return TYPE_READ;
        }

        if (url.startsWith("plugin://") && getName().equals(host) && url.contains(ENTER_DETAIL)) {
            return TYPE_DETAIL;
        }

        if (url.startsWith("plugin://") && getName().equals(host) && url.contains(ENTER_READ_EDIT)) {
            return TYPE_READ_EDIT;
        }

        if (url.startsWith("plugin://") && getName().equals(host) && url.contains(ENTER_ALBUM_LIST)) {
            return TYPE_ALBUM_LIST;
        }

        if (url.startsWith("plugin://") && getName().equals(host) && url.contains(ENTER_EDIT_WORKSINFO)) {
            return TYPE_EDIT_WORKSINFO;
        }

        if (url.startsWith("plugin://") && getName().equals(host) && url.contains(ENTER_ROLE_MANAGER)) {
            return TYPE_ROLE_MANAGER;
        }

        if (url.startsWith("plugin://") && getName().equals(host) && url.contains(ENTER_AVATAR_SELECT)) {
            return TYPE_AVATAR_SELECT;
        }

        if (url.startsWith("plugin://") && getName().equals(host) && url.contains(ENTER_CREATOR_DETAIL)) {
            return TYPE_CREATOR_DETAIL;
        }

        if (url.startsWith("plugin://") && getName().equals(host) && url.contains(ENTER_READ_EDIT_PREVIEW)) {
            return TYPE_READ_EDIT_PREVIEW;
        }

        return 0;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int type) {
        // Creates a bundle when the caller passed none, so the values below are never dropped.
        if (type == TYPE_READ) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            // 书籍id
            String bid = getStringParameter(uri, "bid");
            // The book id comes from bid and falls back to bookId. For ...?bookId=42&chaptId=3,
            // bid is absent, so bookId is 42 and chaptId is 3; missing parameters are stored as
            // null values.
            bundle.putString("bookId", TextUtils.isEmpty(bid) ? getStringParameter(uri, "bookId") : bid);
            // 章节id
            bundle.putString("chaptId", getStringParameter(uri, "chaptId"));
            // 句子位置id
            bundle.putString("sentenceId", getStringParameter(uri, "sentenceId"));
            // 位置
            bundle.putString("position", getStringParameter(uri, "position"));

            // 前一个页面
            bundle.putString("previous_page", getStringParameter(uri, "previous_page"));
            // 前一个页面章节id
            bundle.putString("previous_sectionId", getStringParameter(uri, "previous_sectionId"));
            // 原始 url
            bundle.putString("url", url);
        }else if(type == TYPE_EDIT_WORKSINFO){
            if (bundle == null) {
                bundle = new Bundle();
            }
            String bookId = getStringParameter(uri, "works_info_bookId");
            // The key is written only when the parameter is non-empty, so a value already in an
            // incoming bundle survives.
            if(!TextUtils.isEmpty(bookId)){
                bundle.putString("works_info_bookId", bookId);
            }
        }else if(type == TYPE_CREATOR_DETAIL){
            if (bundle == null) {
                bundle = new Bundle();
            }
            String bookId = getStringParameter(uri, "works_info_bookId");
            if(!TextUtils.isEmpty(bookId)){
                bundle.putString("works_info_bookId", bookId);
            }
            // getBooleanQueryParameter gives false when the parameter is missing or is "false" or
            // "0", and true for any other value.
            bundle.putBoolean("newActivity", uri.getBooleanQueryParameter(
                    "newActivity",
                    false)
            );
        }
        // Every type, including those that add nothing here, goes on to the base class with the
        // bundle, which may be newly created.
        return super.getBundle(url, uri, bundle, type);
    }


    /**
     * Wraps the lookup so that any exception it throws, such as on a non-hierarchical URI, gives
     * an empty string instead; a missing key still gives null.
     */
    private String getStringParameter(Uri uri, String key) {
        try {
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected String getEntryName(String url, Uri uri, int type) {
        if (type == TYPE_PURSUE_LIST) {
            return ENTER_PURSUE_LIST;
        } else if (type == TYPE_READ) {
            return ENTER_READ;
        } else if (type == TYPE_DETAIL) {
            return ENTER_DETAIL;
        } else if (type == TYPE_READ_EDIT) {
            return ENTER_READ_EDIT;
        } else if (type == TYPE_ALBUM_LIST) {
            return ENTER_ALBUM_LIST;
        } else if (type == TYPE_EDIT_WORKSINFO) {
            return ENTER_EDIT_WORKSINFO;
        } else if (type == TYPE_ROLE_MANAGER) {
            return ENTER_ROLE_MANAGER;
        } else if (type == TYPE_AVATAR_SELECT) {
            return ENTER_AVATAR_SELECT;
        } else if (type == TYPE_CREATOR_DETAIL) {
            return ENTER_CREATOR_DETAIL;
        } else if (type == TYPE_READ_EDIT_PREVIEW) {
            return ENTER_READ_EDIT_PREVIEW;
        }
        return null;
    }

    @Override
    protected String getExtra(String url, Uri uri, int type) {
        return null;
    }

    @Override
    public String getName() {
        return "pluginwebdiff_djdialogue";
    }
}
