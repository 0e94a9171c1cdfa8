/*
 * Stand-in for the host app's class of the same name; the host app is not rebuilt. Only the
 * members this plug-in calls are here.
 */
package com.torbedor.iReader.plugin;

import java.util.Arrays;
import java.util.List;

public class MineRely
{
    private static final List<String> MAIN_TABS = Arrays.asList("bookshelf", "bookstore", "discover", "mine");

    /**
     * The index of the named tab among the host's main tabs; 0 for a missing or unknown name.
     */
    public static int getMainTabPosition(String gotab)
    {
        return Math.max(0, MAIN_TABS.indexOf(gotab));
    }
}
