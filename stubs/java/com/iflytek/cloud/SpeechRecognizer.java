// Stand-in for iFlytek MSC speech SDK (com.iflytek.cloud): not served by Maven Central (vendor Msc.jar + native libs); device/cloud stand-in: the recognised text is the System property "iflytek.result".
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The text this stand-in "hears"; with none set, listening ends in the no-speech error. */
    public static final String RESULT_PROPERTY = "iflytek.result";
    public static final int ERROR_NO_SPEECH = 10118;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    /** Returns null until SpeechUtility.createUtility has registered the app, as the SDK does. */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(() -> listener.onInit(0));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Starts a session; the listener is called later on the main thread. Returns 0 on success. */
    public int startListening(final RecognizerListener listener) {
        handler.removeCallbacksAndMessages(null);
        final String text = System.getProperty(RESULT_PROPERTY);
        handler.post(() -> {
            listener.onBeginOfSpeech();
            if (text == null || text.isEmpty()) {
                listener.onError(new SpeechError(ERROR_NO_SPEECH, "No speech was heard"));
                return;
            }
            listener.onEndOfSpeech();
            listener.onResult(new RecognizerResult(toResultJson(text)), true);
        });
        return 0;
    }

    /** Ends recording; a result already on its way is still delivered. */
    public void stopListening() {
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static String toResultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
