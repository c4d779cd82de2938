package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.util.SystemConfig;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dictation dialog on the iFlytek recogniser, in the app language (Uyghur or Chinese). With
 * listenAtOnce it starts listening when shown, otherwise on the OK button. The recognised text
 * goes to the VoiceResultListener and the dialog closes.
 */
public class VoiceInputDialog extends Dialog {
    private final boolean listenAtOnce;
    private final TextView messageView;
    private final StringBuilder text = new StringBuilder();
    private SpeechRecognizer recognizer;
    private VoiceResultListener resultListener;

    public VoiceInputDialog(Context context, int theme, boolean listenAtOnce) {
        super(context, theme);
        this.listenAtOnce = listenAtOnce;
        setContentView(R.layout.dialog_voice_input);
        messageView = (TextView) findViewById(R.id.dialog_message);
        findViewById(R.id.dialog_negativebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button speak = (Button) findViewById(R.id.dialog_positivebutton);
        speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recognizer == null) {
                    startListening();
                } else {
                    recognizer.stopListening();
                }
            }
        });
    }

    public void setResultListener(VoiceResultListener listener) {
        this.resultListener = listener;
    }

    public void setOnResultListener(VoiceResultListener listener) {
        setResultListener(listener);
    }

    public void setVoiceResultListener(VoiceResultListener listener) {
        setResultListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listenAtOnce) {
            startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    private void startListening() {
        text.setLength(0);
        messageView.setText(R.string.voice_listening);
        recognizer = SpeechRecognizer.createRecognizer(getContext(), null);
        if ("ug".equals(new SystemConfig(getContext()).getString("lang", "ug"))) {
            recognizer.setParameter("domain", "iat");
            recognizer.setParameter("params", "ent=uyghur16k");
            recognizer.setParameter("accent", "uyghur");
        } else {
            recognizer.setParameter("language", "zh_cn");
            recognizer.setParameter("accent", "zh_cn");
        }
        recognizer.startListening(listener);
    }

    private final RecognizerListener listener = new RecognizerListener() {
        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            text.append(parseWords(result.getResultString()));
            messageView.setText(text);
            if (isLast) {
                String words = text.toString();
                dismiss();
                if (resultListener != null && words.length() > 0) {
                    resultListener.onResult(words);
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            messageView.setText(error.getPlainDescription(true));
            recognizer = null;
        }
    };

    /** Joins the words of one IAT result: {"ws":[{"cw":[{"w":"..."}]}, ...]}. */
    static String parseWords(String json) {
        StringBuilder words = new StringBuilder();
        try {
            JSONArray ws = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < ws.length(); i++) {
                words.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // not an IAT result: nothing to add
        }
        return words.toString();
    }
}
