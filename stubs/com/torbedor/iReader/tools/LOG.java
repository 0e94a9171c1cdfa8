/*
 * Stand-in for the host app's class of the same name; the host app is not rebuilt. Only the
 * members this plug-in calls are here.
 */
package com.torbedor.iReader.tools;

import android.util.Log;

public class LOG
{
    public static void I(String tag, String msg)
    {
        Log.i(tag, msg);
    }
}
