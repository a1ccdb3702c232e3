// Stand-in for the speech SDK's ui.RecognizerDialog: dictation with the SDK's own dialog. No UI;
// showing it listens once (what Microphone heard) and reports through the listener.
package com.iflytek.cloud.ui;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {
    private RecognizerDialogListener listener;

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener l = listener;
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(null, null);
        recognizer.startListening(new RecognizerListener() {
            public void onBeginOfSpeech() {
            }

            public void onVolumeChanged(int volume, byte[] data) {
            }

            public void onEndOfSpeech() {
            }

            public void onResult(RecognizerResult results, boolean isLast) {
                l.onResult(results, isLast);
            }

            public void onError(SpeechError error) {
                l.onError(error);
            }

            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
        // the dialog ends the utterance itself (end-point detection)
        recognizer.stopListening();
    }
}
