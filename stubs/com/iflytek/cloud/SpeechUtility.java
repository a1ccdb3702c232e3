// Stand-in for the speech SDK's SpeechUtility: the process-wide initialisation with an app id.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    /** Set by createUtility; recognizers and verifiers are only created after it. */
    static SpeechUtility utility;

    private SpeechUtility() {
    }

    /**
     * Ignores both arguments, unlike the SDK, which reads its settings from params.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
