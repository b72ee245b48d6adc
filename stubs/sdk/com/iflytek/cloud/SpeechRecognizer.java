// Stand-in for the iFlytek speech recogniser. Neither a microphone nor the speech cloud can be
// reached here: every session begins, ends and fails with "no speech" (ErrorCode.MSP_ERROR_NO_DATA);
// nothing is ever recognised. Listeners are called on the main thread, as the SDK does.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean listening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        listening = true;
        listener.onBeginOfSpeech();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listening) {
                    return;
                }
                listening = false;
                listener.onEndOfSpeech();
                listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA));
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
