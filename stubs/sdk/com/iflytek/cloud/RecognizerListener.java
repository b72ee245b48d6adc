// Stand-in for the iFlytek speech SDK: what a recognition session reports.
package com.iflytek.cloud;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** Part of the text heard, as the SDK's JSON ({"ws":[{"cw":[{"w":"..."}]}]}); isLast ends it. */
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
