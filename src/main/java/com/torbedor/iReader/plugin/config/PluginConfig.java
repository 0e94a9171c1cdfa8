package com.torbedor.iReader.plugin.config;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.plugin.AdPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookDetailPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookShelfCardPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin2;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin3;
import com.torbedor.iReader.plugin.config.plugin.CommonPlugin;
import com.torbedor.iReader.plugin.config.plugin.ConfigPlugin;
import com.torbedor.iReader.plugin.config.plugin.DialoguePlugin;
import com.torbedor.iReader.plugin.config.plugin.GamePlugin;
import com.torbedor.iReader.plugin.config.plugin.GroupPlugin;
import com.torbedor.iReader.plugin.config.plugin.Main;
import com.torbedor.iReader.plugin.config.plugin.MinePlugin;
import com.torbedor.iReader.plugin.config.plugin.PersonalPlugin;
import com.torbedor.iReader.plugin.config.plugin.Plugin;
import com.torbedor.iReader.plugin.config.plugin.SearchPlugin;
import com.torbedor.iReader.plugin.config.plugin.VideoPlugin;
import com.torbedor.iReader.plugin.config.util.SPHelper;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class PluginConfig
{
    @Deprecated
    public static final int VERSION_LOCAL_INSTALL = 0;
    public static final int VERSION_NEWEST = Integer.MAX_VALUE;

    /**
     * Registry of plugin matchers, filled once in the static block. Its order is the matching
     * priority, since the query loops stop at the first plugin that returns a type above zero.
     */
    private static final ArrayList<Plugin> PLUGINS = new ArrayList<Plugin>();
    /**
     * Cached host version. Zero or below means it has not been found yet, so getVersionCode tries
     * again on its next call.
     */
    private static int mVersionCode;
    private static final String SCHEME_HTTP     = "http";
    private static final String SCHEME_HTTPS    = "https";
    private static final String SCHEME_PLUGIN   = "plugin";
    private static final String SCHEME_PAGE     = "page";
    /**
     * Exact URL of the embedded web page. queryHttpScheme treats it like an http page when the
     * reduce flag is on, and BookShelfCardPlugin reads the real address from the bundle for it.
     */
    public  static final String INTERNAL_WEBFRAGMENT    = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";

    /**
     * Key of a boolean read through SPHelper, with a default of false. When it is true, web URLs
     * are not matched to plugins.
     */
    public static final String REDUCE_PLUGINS_H5 ="MSG_TASK_ID_THRIDPLATFORM_" + "reducePluginsH5";

    /**
     * Adding a plugin here registers it for both matching and getForceUpdatePlugins. A plugin
     * placed earlier wins when two would match the same URL.
     */
    static
    {
        PLUGINS.add(new VideoPlugin());
        PLUGINS.add(new GroupPlugin());
        PLUGINS.add(new BookDetailPlugin());
        PLUGINS.add(new SearchPlugin());
        PLUGINS.add(new MinePlugin());
        PLUGINS.add(new CommonPlugin());
        PLUGINS.add(new AdPlugin());
        PLUGINS.add(new ConfigPlugin());
        PLUGINS.add(new BookStorePlugin());
        PLUGINS.add(new Main());
        PLUGINS.add(new GamePlugin());
        PLUGINS.add(new DialoguePlugin());
        PLUGINS.add(new BookShelfCardPlugin());
        PLUGINS.add(new BookStorePlugin2());
        PLUGINS.add(new BookStorePlugin3());
        PLUGINS.add(new PersonalPlugin());
    }

    /**
     * <p>
     * 新的插件入口，在新增插件的小功能时只需单独添加 {@link Plugin} 实现类并加入{@link #PLUGINS}链表即可
     *
     * @param url 页面地址
     * @param bundle 启动参数
     * @return PluginHolder
     */
    public static PluginHolder queryPluginFromUrl(String url, Bundle bundle)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        try
        {
            Uri uri                     = Uri.parse(url);
            String scheme               = uri.getScheme();
            PluginHolder result         = queryHttpScheme(url, uri, bundle);
            if (result == null && SCHEME_PLUGIN.equalsIgnoreCase(scheme))
            {
                result = queryPluginScheme(url, uri, bundle);
            }
            return result;
        }
        catch (Exception cause)
        {
            // Any exception from parsing or from a matcher ends up here, and the caller gets null
            // as if nothing had matched.
            cause.printStackTrace();
            return null;
        }
    }

    public static String[] queryPluginFromUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        Uri uri;
        String scheme;
        try
        {
            uri    = Uri.parse(url);
            scheme = uri.getScheme();
        }
        catch (Exception cause)
        {
            cause.printStackTrace();
            return null;
        }
        if (SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme))
        {
            return queryHttpScheme(url, uri);
        }
        else if (SCHEME_PLUGIN.equalsIgnoreCase(scheme))
        {
            return queryPluginScheme(url, uri);
        }
        else if (SCHEME_PAGE.equalsIgnoreCase(scheme))
        {
            return queryPageScheme(url, uri);
        }
        return null;
    }

    /**
     * Returns the host version number, computed once and then served from mVersionCode. The
     * reflective PluginRely.getAPIVersion is tried first, and its value is returned as is. If that
     * method is not found or the call throws, the app package's versionCode is used instead. If
     * both sources fail, the result is 0 and the next call retries.
     */
    public static int getVersionCode()
    {
        if (mVersionCode <= 0)
        {
            Method getAPIVersion = getMethod(PluginRely.class, "getAPIVersion");
            if (getAPIVersion != null)
            {
                try
                {
                    // The method is static, so it is invoked with a null receiver. A null or
                    // non-Integer result fails the cast or unboxing, and the catch below swallows
                    // that.
                    mVersionCode = (Integer) getAPIVersion.invoke(null);
                    return mVersionCode;
                }
                catch (Throwable e)
                {

                }
            }
            if (mVersionCode <= 0)
            {
                Context context = PluginRely.getAppContext();
                try
                {
                    android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    mVersionCode                        = info.versionCode;
                }
                catch (Exception e)
                {
                }
            }

            // Reached only on the package-info path, because a successful reflective call has
            // already returned. For example, a versionCode of 20000 becomes 730, while 700 stays
            // 700.
            if (mVersionCode > 1000)
            {
                mVersionCode = 730;
            }
        }

        return mVersionCode;
    }

    /**
     * Looks up a declared method by name and parameter types, walking from clazz up through its
     * superclasses until one of them declares it. The method is made accessible so that private
     * methods can be invoked. Returns null when no class in the chain declares it, and the
     * exception from each miss is swallowed.
     */
    public static Method getMethod(Class clazz, String method, Class... parameterTypes)
    {
        Method m = null;
        while (m == null && clazz != null)
        {
            try
            {
                m = clazz.getDeclaredMethod(method, parameterTypes);
                if (m != null)
                {
                    m.setAccessible(true);
                }
            }
            catch (Exception e)
            {

            }
            if (m == null)
            {
                clazz = clazz.getSuperclass();
            }
        }
        return m;
    }

    /***
     * 获取需要首次进入后就下载的插件包名
     *
     * @return
     */
    public static ArrayList<String> getForceUpdatePlugins()
    {
        // Collects the names of plugins whose autoDownload() is true, in registration order. The
        // list is empty when none are.
        ArrayList<String> result = new ArrayList<String>();
        for (Plugin item : PLUGINS)
        {
            if (item.autoDownload())
            {
                result.add(item.getName());
            }
        }
        return result;
    }

    private static PluginHolder queryHttpScheme(String url, Uri uri, Bundle bundle)
    {
        if (TextUtils.isEmpty(url) || uri == null)
        {
            return null;
        }

        // Read on every call, so a change to the flag takes effect on the next lookup.
        boolean reducePlugins = SPHelper.getInstance().getBoolean(REDUCE_PLUGINS_H5, false);
        try
        {
            //只捕捉 Uri.parse 异常
            uri = Uri.parse(url);
        }
        catch (Exception cause)
        {
            cause.printStackTrace();
            return null;
        }
        String scheme = uri.getScheme();
        // Needs an exact string match, so the embedded page URL with a query appended is not
        // caught here.
        boolean isIn = INTERNAL_WEBFRAGMENT.equals(url);
        boolean isHttp = SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme);
        if ((isHttp || isIn) && reducePlugins)
        {
            return null;
        }

        for (Plugin item : PLUGINS)
        {
            // A type above zero means the plugin claims the URL. The same type is passed back to
            // getHolder so that the plugin can pick its page.
            int type = item.match(url, uri, bundle);
            if (type > 0)
            {
                return item.getHolder(url, uri, bundle, type);
            }
        }
        return null;
    }

    private static String[] queryHttpScheme(String url, Uri uri)
    {
        // Only http and https URLs reach this method. With the flag on it refuses every one of
        // them; otherwise it asks the matchers with a null bundle.
        boolean reducePlugins = SPHelper.getInstance().getBoolean(REDUCE_PLUGINS_H5, false);
        //H5不加载插件
        if (reducePlugins)
        {
            return null;
        }

        for (Plugin item : PLUGINS)
        {
            int type = item.match(url, uri, null);
            if (type > 0)
            {
                return item.getPlugin(url, uri, type);
            }
        }
        return null;
    }

    private static PluginHolder queryPluginScheme(String url, Uri uri, Bundle bundle)
    {
        try
        {
            String pluginName           = uri.getHost();
            int port                    = uri.getPort();
            String path                 = uri.getPath();
            String key = uri.getQueryParameter("key");

            String pageName             = "";
            // The path starts with a slash, which substring(1) drops. An empty path leaves the
            // page name empty.
            if (path.length() > 0)
            {
                pageName                = path.substring(1, path.length());
            }
            Plugin plugin               = null;
            for (Plugin item : PLUGINS)
            {
                if (item.getName().equals(pluginName))
                {
                    plugin = item;
                    break;
                }
            }
            // Uri.getPort returns -1 when no port is given. The version then comes from the
            // registered plugin of that name, or "0" if there is none. A version string that is
            // not a number makes parseDouble throw, and the method returns null.
            String versionStr           = port <= 0 ? (plugin != null ? plugin.getVersion() : String.valueOf(0)) : String.valueOf(port);
            Double version              = Double.parseDouble(versionStr);

            //阅读俱乐部详情直接打开ClubDetailFragment
            if (getVersionCode() >= 660 && "ch_readClub_detail".equals(key))
            {
                PluginHolder holder     = new PluginHolder();
                holder.mPluginId        = pluginName;
                holder.mPluginVersion   = version;
                holder.mPageName        = "ClubDetailFragment";
                holder.bundle           = bundle;
                return holder;
            }
            //书城插件的BookStoreFragment交由插件自身匹配
            if (plugin != null && plugin.getName().equals("pluginwebdiff_djbookstore") && "BookStoreFragment".equals(pageName))
            {
                // The plugin's own matcher picks the type here, and the result is whatever its
                // getHolder builds for that type.
                int type = plugin.match(url, uri, bundle);
                return plugin.getHolder(url, uri, bundle, type);
            }
            // Default case: a generic holder, with the caller's bundle passed through unchanged.
            PluginHolder holder         = new PluginHolder();
            holder.mPluginId            = pluginName;
            holder.mPluginVersion       = version;
            holder.mPageName            = pageName;
            holder.bundle               = bundle;
            return holder;
        }
        catch (Exception cause)
        {
            cause.printStackTrace();
            return null;
        }
    }

    /**
     * Same split as the Bundle form, returned as {plugin name, version string, page name, fourth
     * slot}. The fourth slot is empty for the club-detail key and null otherwise. The version
     * stays as text here and is not parsed.
     */
    private static String[] queryPluginScheme(String url, Uri uri)
    {
        try
        {
            String pluginName           = uri.getHost();
            int port                    = uri.getPort();
            String path                 = uri.getPath();
            String key                  = uri.getQueryParameter("key");
            String pageName             = "";
            if (path.length() > 0)
            {
                pageName = path.substring(1, path.length());
            }
            Plugin plugin               = null;
            for (Plugin item : PLUGINS)
            {
                if (item.getName().equals(pluginName))
                {
                    plugin = item;
                    break;
                }
            }
            String version              = port <= 0 ? (plugin != null ? plugin.getVersion() : String.valueOf(0)) : String.valueOf(port);
            //阅读俱乐部详情直接打开ClubDetailFragment
            if (getVersionCode() >= 660 && "ch_readClub_detail".equals(key))
            {
               return new String[]{pluginName, version, "ClubDetailFragment", ""};
            }
            //书城插件的BookStoreFragment交由插件自身匹配
            if (plugin != null && plugin.getName().equals("pluginwebdiff_djbookstore") && "BookStoreFragment".equals(pageName))
            {
                int type = plugin.match(url, uri, null);
                return plugin.getPlugin(url, uri, type);
            }
            return new String[]{pluginName, version, pageName, null};
        }
        catch (Exception cause)
        {
            cause.printStackTrace();
            return null;
        }
    }

    private static String[] queryPageScheme(String url, Uri uri)
    {
        String path  = uri.getPath();
        if (path.length() > 0)
        {
            path = path.substring(1, path.length());
        }
        return null;
    }
}
