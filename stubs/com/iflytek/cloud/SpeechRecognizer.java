// Stand-in for the speech SDK's SpeechRecognizer (dictation): no real recognition; the words come
// from Microphone and are returned in the dictation JSON shape (sn, ls, ws[].cw[].w).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private int session;

    private SpeechRecognizer() {
    }

    /** Null until SpeechUtility.createUtility has been called, as the app expects. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (SpeechUtility.utility == null) {
            return null;
        }
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return new SpeechRecognizer();
    }

    /** "params" with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener l) {
        listener = l;
        post(++session, new Runnable() {
            public void run() {
                l.onBeginOfSpeech();
            }
        });
        return ErrorCode.SUCCESS;
    }

    /** Ends the recording: what the microphone heard becomes the results (or error 10118). */
    public void stopListening() {
        if (listener == null) {
            return;
        }
        final RecognizerListener l = listener;
        listener = null;
        final String words = Microphone.take();
        post(session, new Runnable() {
            public void run() {
                if (words.trim().isEmpty()) {
                    l.onError(new SpeechError(10118));
                    return;
                }
                l.onVolumeChanged(Math.min(30, 4 + 2 * words.length()), words.getBytes(StandardCharsets.UTF_8));
                l.onEndOfSpeech();
                // one segment per phrase, split after punctuation; the final phrase comes marked last
                String[] phrases = words.split("(?<=[，。！？；,.!?;])");
                for (int i = 0; i < phrases.length; i++) {
                    boolean last = i == phrases.length - 1;
                    l.onResult(new RecognizerResult(segment(i + 1, last, phrases[i])), last);
                }
            }
        });
    }

    private static String segment(int sn, boolean last, String phrase) {
        try {
            JSONArray ws = new JSONArray();
            if (phrase != null) {
                ws.put(new JSONObject().put("bg", 0)
                        .put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", phrase))));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops the recording under way: what the microphone heard meanwhile is thrown away. */
    public void cancel() {
        if (listener != null) {
            Microphone.take();
        }
        listener = null;
        session++;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    /** Runs r on the main looper unless the session was cancelled meanwhile. */
    private void post(final int s, final Runnable r) {
        main.post(new Runnable() {
            public void run() {
                if (s == session) {
                    r.run();
                }
            }
        });
    }
}
