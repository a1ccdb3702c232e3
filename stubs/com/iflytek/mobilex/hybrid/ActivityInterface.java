// Stand-in for the hybrid host's activity interface: what a plugin sees of the screen hosting its
// page. BaseWebActivity and BaseWebFragment implement it.
package com.iflytek.mobilex.hybrid;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

public interface ActivityInterface {

    Activity getActivity();

    /** Starts intent for a result; the result goes to plugin.onActivityResult(...). */
    void startActivityForResult(AbsPlugin plugin, Intent intent, int requestCode);

    /** Page events from the web view: "onPageStarted"/"onPageFinished" (data = url), "onReceivedError". */
    Object onMessage(String id, Object data);
}
