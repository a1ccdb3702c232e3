// Stand-in for the hybrid host's plugin entry: a plugin instance offered to the page under a
// service name (added by a screen in loadConfig(...)).
package com.iflytek.mobilex.hybrid;

import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

public class PluginEntry {
    public final String service;
    public final AbsPlugin plugin;

    public PluginEntry(String service, AbsPlugin plugin) {
        this.service = service;
        this.plugin = plugin;
    }
}
