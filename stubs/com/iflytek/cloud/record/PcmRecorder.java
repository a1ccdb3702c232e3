// Stand-in for the speech SDK's record.PcmRecorder: no audio device. Recording hands on what
// Microphone heard as fake PCM: the UTF-8 bytes of the words, or one buffer of zero samples
// (silence) when nothing was said.
package com.iflytek.cloud.record;

import com.iflytek.cloud.Microphone;
import com.iflytek.cloud.SpeechError;

import java.nio.charset.StandardCharsets;

public class PcmRecorder {
    private final int silenceBytes;
    private PcmRecordListener listener;

    public PcmRecorder(int sampleRate, int intervalMs) {
        silenceBytes = sampleRate * 2 * intervalMs / 1000;
    }

    /** Delivers on the calling (main) thread, before startRecording returns. */
    public void startRecording(PcmRecordListener l) throws SpeechError {
        listener = l;
        l.onRecordStarted(true);
        // Hands on one buffer only, unlike the SDK, which keeps delivering buffers until
        // stopRecord.
        byte[] pcm = Microphone.take().getBytes(StandardCharsets.UTF_8);
        if (pcm.length == 0) {
            pcm = new byte[silenceBytes];
        }
        l.onRecordBuffer(pcm, 0, pcm.length);
    }

    public void stopRecord(boolean release) {
        PcmRecordListener l = listener;
        listener = null;
        if (l != null && release) {
            l.onRecordReleased();
        }
    }

    public interface PcmRecordListener {
        void onRecordBuffer(byte[] data, int offset, int length);

        void onError(SpeechError e);

        void onRecordStarted(boolean success);

        void onRecordReleased();
    }
}
