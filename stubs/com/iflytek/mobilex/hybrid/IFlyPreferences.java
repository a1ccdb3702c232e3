// Stand-in for the hybrid host's preference set, handed to loadConfig(...). The app only passes it
// along, so it carries nothing.
package com.iflytek.mobilex.hybrid;

public class IFlyPreferences {
}
