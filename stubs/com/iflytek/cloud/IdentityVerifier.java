// Stand-in for the speech SDK's IdentityVerifier (number-password voiceprint): no real voice
// model. Enrolment keeps a model per scene and auth id for the life of the process; the audio is
// PcmRecorder's fake PCM, whose words must match the password being read.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.VerifierUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class IdentityVerifier {
    /** Enrolled models ("scene:auth_id" -> the passwords read at enrolment). */
    private static final Map<String, String> MODELS = new HashMap<String, String>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, String> dataParams = new HashMap<String, String>();
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private IdentityListener listener; // the session opened by startWorking
    private String sst;
    private String model;
    private int suc;
    private int session;

    private IdentityVerifier() {
    }

    /** Null until SpeechUtility.createUtility has been called. */
    public static IdentityVerifier createVerifier(Context context, InitListener initListener) {
        return SpeechUtility.utility == null ? null : new IdentityVerifier();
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

    /** Commands: "download" (num_pwd), "query" and "delete" of the auth_id's model. */
    public int execute(String scene, String cmd, String cmdParams, IdentityListener l) {
        String key = scene + ":" + params.get("auth_id");
        if ("download".equals(cmd)) {
            JSONArray pwds = new JSONArray();
            for (int i = Integer.parseInt(param("rgn", "3")); i > 0; i--) {
                pwds.put(VerifierUtil.generateNumberPassword(8));
            }
            result(l, json("ret", 0, "num_pwd", pwds), true);
        } else if (!MODELS.containsKey(key)) {
            error(l, 10116);
        } else {
            if ("delete".equals(cmd)) {
                MODELS.remove(key);
            }
            result(l, json("ret", 0), true);
        }
        return ErrorCode.SUCCESS;
    }

    /** Opens an enrol or verify session (parameters sst, scenes, auth_id). */
    public int startWorking(final IdentityListener l) {
        listener = l;
        sst = params.get("sst");
        model = params.get("scenes") + ":" + params.get("auth_id");
        suc = 0;
        audio.reset();
        dataParams.clear();
        final Bundle bundle = new Bundle();
        bundle.putString("session_id", "sid" + System.nanoTime());
        post(++session, new Runnable() {
            public void run() {
                l.onEvent(20001, 0, 0, bundle);
            }
        });
        return ErrorCode.SUCCESS;
    }

    public int writeData(String scene, String dataParam, byte[] data, int offset, int length) {
        if (listener == null) {
            return ErrorCode.SUCCESS;
        }
        for (String pair : dataParam.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                dataParams.put(kv[0].trim(), kv[1].trim());
            }
        }
        audio.write(data, offset, length);
        final IdentityListener l = listener;
        final int volume = Math.min(30, 2 * heard(data, offset, length).length());
        post(session, new Runnable() {
            public void run() {
                l.onEvent(10012, volume, 0, null);
            }
        });
        return ErrorCode.SUCCESS;
    }

    /** End of one utterance: evaluates what was written since the last one. */
    public void stopWrite(String scene) {
        IdentityListener l = listener;
        if (l == null) {
            return;
        }
        String words = heard(audio.toByteArray(), 0, audio.size());
        audio.reset();
        boolean enroll = "enroll".equals(sst);
        String ptxt = dataParams.get("ptxt");
        String[] segs = ptxt == null ? null : ptxt.split("-");
        String expected = segs == null ? null : segs[enroll ? Math.min(suc, segs.length - 1) : 0];
        listener = null; // the session ends here unless an enrolment round succeeds short of rgn
        if (words.isEmpty()) {
            error(l, 10118);
        } else if (enroll && MODELS.containsKey(model)) {
            error(l, 10121);
        } else if (expected != null && !words.replaceAll("\\D", "").equals(expected.replaceAll("\\D", ""))) {
            error(l, 11607);
        } else if (!enroll) {
            result(l, json("ret", 0, "sst", "verify", "decision", MODELS.containsKey(model) ? "accepted" : "rejected"), true);
        } else {
            int rgn = Integer.parseInt(dataParams.containsKey("rgn") ? dataParams.get("rgn") : param("rgn", "3"));
            if (++suc < rgn) {
                listener = l;
            } else {
                MODELS.put(model, String.valueOf(ptxt));
            }
            result(l, json("ret", 0, "sst", "enroll", "suc", suc, "rgn", rgn), suc >= rgn);
        }
    }

    public void cancel() {
        listener = null;
        session++;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private String param(String key, String def) {
        String v = params.get(key);
        return v == null ? def : v;
    }

    /** The words in fake PCM: its non-zero bytes as UTF-8 (zero samples are silence). */
    private static String heard(byte[] data, int offset, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = offset; i < offset + length; i++) {
            if (data[i] != 0) {
                out.write(data[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    private static String json(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void result(final IdentityListener l, final String json, final boolean last) {
        post(session, new Runnable() {
            public void run() {
                l.onResult(new IdentityResult(json), last);
            }
        });
    }

    private void error(final IdentityListener l, final int code) {
        post(session, new Runnable() {
            public void run() {
                l.onError(new SpeechError(code));
            }
        });
    }

    /** Runs r on the main looper unless cancel/destroy/a new session came first. */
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
