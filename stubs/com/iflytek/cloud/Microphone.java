// Stand-in for the device microphone behind the speech SDK: runs and tests say what it hears.
package com.iflytek.cloud;

/** What the microphone hears next: set by a run or test, taken by the next recording or dictation. */
public final class Microphone {
    private static String words;

    private Microphone() {
    }

    /** The words the microphone hears next (added to anything not yet taken). */
    public static synchronized void speak(String text) {
        words = words == null ? text : words + text;
    }

    /** Forget anything heard and not yet taken (silence). */
    public static synchronized void clear() {
        words = null;
    }

    /** Takes what was heard so far ("" = silence). Used by the recorder and the recognizer. */
    public static synchronized String take() {
        String heard = words == null ? "" : words;
        words = null;
        return heard;
    }
}
