/*
 * Keeps at most one iFlytek recogniser: each attempt destroys the previous one, builds a new one
 * configured from the saved lang setting and feeds one shared RecognizerListener, which gathers
 * partial results in a StringBuilder. onStart resets the prompt and may start listening at once,
 * while onStop tears the recogniser down. The result listener is only read once the last result of
 * an attempt arrives.
 */
package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.voicesearch.util.ResultTextParser;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Dictation dialog on the iFlytek recogniser, in the app language (Uyghur or Chinese). Hold the speak button to
 * talk (with listenAtOnce it already listens when shown); the waiting view runs while the speech is recognised.
 * The text goes to the VoiceResultListener and the dialog closes; an error or silence is said in the dialog.
 */
public class VoiceInputDialog extends Dialog {
    private final boolean listenAtOnce;
    private final TextView messageView;
    private final View waitingView;
    /**
     * Gathers the parsed text of every partial result of the current attempt; it is cleared at
     * each start, so words from an earlier attempt never carry over.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * Null whenever no attempt is running; release() and the touch-up branch check it before use.
     */
    private SpeechRecognizer recognizer;
    private VoiceResultListener resultListener;

    public VoiceInputDialog(Context context, int theme, boolean listenAtOnce) {
        super(context, theme);
        this.listenAtOnce = listenAtOnce;
        setContentView(R.layout.dialog_voice_input);
        messageView = (TextView) findViewById(R.id.dialog_message);
        waitingView = findViewById(R.id.speech_waiting_view);
        findViewById(R.id.dialog_negativebutton).setOnClickListener(v -> dismiss());
        // Press starts a fresh attempt, and release stops recording so the recogniser can finish
        // recognising what it heard; returning false lets the button's own touch handling run as
        // well.
        findViewById(R.id.dialog_positivebutton).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startListening();
            } else if (event.getAction() == MotionEvent.ACTION_UP && recognizer != null) {
                recognizer.stopListening();
            }
            return false;
        });
    }

    public void setResultListener(VoiceResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * This and setVoiceResultListener both forward to setResultListener; whichever is called last
     * wins.
     */
    public void setOnResultListener(VoiceResultListener listener) {
        setResultListener(listener);
    }

    public void setVoiceResultListener(VoiceResultListener listener) {
        setResultListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The prompt is reset on every show, so an error text from the last time the dialog was
        // open does not remain.
        messageView.setText(R.string.voice_hold_to_talk);
        if (listenAtOnce) {
            startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop, whether from dismiss or from the screen going away, cancels and destroys the
        // recogniser, so none outlives the visible dialog.
        release();
    }

    private void release() {
        // The waiting view is hidden on every release, so an attempt that ends by error or by
        // empty text does not leave it spinning.
        waitingView.setVisibility(View.GONE);
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            // Nulling the field makes a second release or a later touch-up a no-op.
            recognizer = null;
        }
    }

    private void startListening() {
        // Releasing first means a press while an attempt is still running replaces it instead of
        // leaving two recognisers.
        release();
        text.setLength(0);
        messageView.setText(R.string.voice_listening);
        // A new recogniser is created for every attempt, with a null init listener.
        recognizer = SpeechRecognizer.createRecognizer(getContext(), null);
        // The saved lang value defaults to ug, so a missing setting also picks the Uyghur
        // parameters; any other value falls back to Mandarin Chinese.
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
            // Each partial result is appended and shown at once, so the text grows while
            // recognition goes on.
            text.append(ResultTextParser.parseResult(result.getResultString()));
            messageView.setText(text);
            if (!isLast) {
                return;
            }
            // Only the last result decides the outcome: trimmed empty text releases the attempt
            // and shows the no-speech message while the dialog stays open for another try;
            // otherwise the dialog closes and the trimmed text goes to the listener.
            String words = text.toString().trim();
            if (words.isEmpty()) {
                release();
                messageView.setText(R.string.speech_error_null);
                return;
            }
            // dismiss() leads to onStop, which releases the recogniser; the String returned by the
            // listener is ignored.
            dismiss();
            if (resultListener != null) {
                resultListener.onResult(words);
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
            waitingView.setVisibility(View.VISIBLE); // the speech is being recognised
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            // Any error ends the attempt: code 10118 shows the speech_error_null string, 20002 the
            // no_wifi string, and every other code iFlytek's own description.
            release();
            int code = error.getErrorCode();
            messageView.setText(code == 10118 ? getContext().getString(R.string.speech_error_null)
                    : code == 20002 ? getContext().getString(R.string.no_wifi) : error.getPlainDescription(true));
        }
    };
}
