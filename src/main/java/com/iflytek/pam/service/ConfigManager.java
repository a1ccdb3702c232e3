/*
 * Keeps one lazily created ConfigManager and the most recent application context, which every
 * getInstance call replaces; the static loadConfig, getConfig and saveZip calls return true for
 * any input.
 */
package com.iflytek.pam.service;

import android.content.Context;

public class ConfigManager
{

    private static ConfigManager configManager;

    private static Context mContext;

    public static ConfigManager getInstance(Context context)
    {
        mContext = context.getApplicationContext();
        if (configManager == null)
        {
            configManager = new ConfigManager();
        }
        return configManager;
    }

    public static boolean loadConfig(String content)
    {
        return true;
    }

    public static boolean getConfig(String content)
    {

        return true;

    }

    public static boolean saveZip(String str, String str1)
    {
        return true;
    }

}
