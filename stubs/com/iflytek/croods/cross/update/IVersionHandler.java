// Stand-in for the hybrid framework's IVersionHandler: what a version check (the app's
// CrossLadder.upgrade) reports to when it is done.
package com.iflytek.croods.cross.update;

public interface IVersionHandler {
    /** The check is over; updated is true when newer pages were installed and should be reloaded. */
    void onFinish(boolean updated);
}
