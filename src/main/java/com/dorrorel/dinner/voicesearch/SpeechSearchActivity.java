/*
 * Runs a search screen that takes a query typed into one of two text fields or spoken through a
 * voice dialog, shows suggestions while typing, and opens SearchResultActivity with the query
 * under the "key" extra. The saved "lang" value picks the field: "ug" uses uyEditText and may open
 * the voice dialog at startup, and any other value uses otherEditText. Typed text goes to
 * voiceRecognizer.loadSuggestions, and the SpeechListener callbacks showSuggestions and
 * hideSuggestions show or hide the list. The voice dialog opens only once RECORD_AUDIO is granted,
 * either at once or later in onRequestPermissionsResult. resultOpened blocks repeat launches until
 * onResume clears it.
 */
package com.dorrorel.dinner.voicesearch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.dialog.VoiceInputDialog;
import com.dorrorel.dinner.dialog.VoiceResultListener;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.model.SearchSuggestions;
import com.dorrorel.dinner.search.SearchResultActivity;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.TextCheckUtil;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.SystemUyEditTextView;
import com.dorrorel.dinner.voicesearch.adapter.SearchSuggestionAdapter;
import com.iflytek.cloud.SpeechUtility;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

public class SpeechSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,SpeechRecognizerHelper.SpeechListener {
    private  static String TAG = "speechRecognize";

    private ListView suggestionList;
    private EditText otherEditText;
    private ICONResizeTextView backButton;
    private ICONResizeTextView searchButton;
    private ImageView micImage;

    private SystemUyEditTextView uyEditText;
    String language;
    private boolean isSpeechSearch;
    SystemConfig config;

    private SearchSuggestions suggestionData;
    SearchSuggestionAdapter suggestionAdapter;
    private List<String> searchWords;
    private boolean resultOpened;

    private VoiceRecognizer voiceRecognizer;
    VoiceInputDialog voiceDialog;
    private static final int RECORD_AUDIO_REQUEST_CODE = 111111;
    private String permissionWarn;
    private String lastText;

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        //设置appid
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        config = new SystemConfig(this);
        initWindowStyle(true);
        // A missing extra counts as true, so a plain launch with the "ug" language goes straight
        // to the permission check and the voice dialog.
        isSpeechSearch = getIntent().getBooleanExtra("isSpeechSearch", true);
        language = config.getString("lang", "ug");
        voiceDialog = new VoiceInputDialog(this, R.style.dialog,true);

        searchWords = Arrays.asList(getResources().getStringArray(R.array.search_list));
        Log.e(TAG,"lang"+language);
        setContentView(R.layout.activity_speech_search);


        voiceRecognizer = new VoiceRecognizer(this, new Handler());
        // Runs last because it needs the layout from setContentView for findViewById, and the
        // voiceDialog and voiceRecognizer built above for its result listener and its first
        // loadSuggestions call.
        initViews();

    }


    private void openSearchResult(String result) {

        // The flag is set after each launch and cleared in onResume, so a second Enter, voice
        // result or suggestion tap before this screen returns is dropped.
        if (resultOpened) {
            return;
        }

        Logger.debug("isOpen>>" + resultOpened);
        // Strips U+202B (right-to-left embedding) marks before URL-decoding. A literal "+" and a
        // "%" not followed by two hex digits are escaped first so they stay as typed.
        String toString = URLDecoder.decode(result.replaceAll("\u202b", "").replaceAll("%(?![0-9a-fA-F]{2})", "%25").replace("+", "%2B"));
        Intent intent = new Intent(SpeechSearchActivity.this, SearchResultActivity.class);

        intent.putExtra("key", toString);
        startActivity(intent);
        resultOpened = true;

        ActivityTransition.open(this);
    }

    private void initViews() {
        //开启录音权限的提示语

        permissionWarn = getResources().getString(R.string.voice_permission_warn);
        backButton = (ICONResizeTextView) findViewById(R.id.left_back);
        backButton.setOnClickListener(this);
        searchButton = (ICONResizeTextView) findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        suggestionList = (ListView) findViewById(R.id.search_alert_List);
        // Only the field for the current language is looked up and the other field reference stays
        // null, so any code that reads a field has to choose it by language the same way.
        if (language.equals("ug")) {
            uyEditText = (SystemUyEditTextView) findViewById(R.id.edit_speech);
            // The startup permission check, and so the voice dialog, happens only on this branch;
            // for other languages the voice dialog opens only from the search button.
            if (isSpeechSearch) {
                checkRecordPermission();
            }
            uyEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Keeps the text as it was before the edit so afterTextChanged can put it back if
                // the new text is rejected; the list stays hidden until new suggestions arrive.
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    suggestionList.setVisibility(View.GONE);
                    lastText = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        CharSequence temp = s.subSequence(0, s.length());
                        // Rejected text is replaced with lastText and the cursor is moved to the
                        // end; setText runs this watcher again with the restored text, which then
                        // takes the suggestion path below.
                        if (TextCheckUtil.isIllegal(s.toString())){
                            uyEditText.setText(lastText);
                            Editable spanText = uyEditText.getText();
                            if (spanText instanceof Spannable) {
                                Selection.setSelection(spanText, spanText.length());
                            }
                            return;
                        }
                        String text =  temp.toString();
                        // Only queries of two or more characters ask for suggestions; one
                        // character or an empty field hides the list.
                        if (text != null && text.length() > 1){

                            voiceRecognizer.loadSuggestions(text);

                        }else{
                            suggestionList.setVisibility(View.GONE);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }else{
            otherEditText = (EditText) findViewById(R.id.edit_speech_other);
            otherEditText.addTextChangedListener(new TextWatcher() {
                 @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    suggestionList.setVisibility(View.GONE);
                    lastText = s.toString();

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        CharSequence temp = s.subSequence(0, s.length());
                        // Same revert rule as the "ug" field: rejected input is replaced with the
                        // previous text and the cursor goes to the end.
                        if (TextCheckUtil.isIllegal(s.toString())){
                            otherEditText.setText(lastText);
                            Editable spanText = otherEditText.getText();
                            if (spanText instanceof Spannable) {
                                Selection.setSelection(spanText, spanText.length());
                            }
                            return;
                        }
                        String text =  temp.toString();
                        if (text != null && text.length() > 1){
                            voiceRecognizer.loadSuggestions(text);

                        }else{
                            suggestionList.setVisibility(View.GONE);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        voiceDialog.setResultListener(new VoiceResultListener(){

            @Override
            public String onResult(String inputVoiceText){
                // JudgeNumber.convert turns the recognized text into the query. Setting it into
                // the field also fires that field's TextWatcher, and a non-empty result is
                // searched at once without waiting for a tap.
                String result = JudgeNumber.convert(inputVoiceText);
                Logger.error(inputVoiceText + "result----s" + result);
                if (language.equals("ug")) {
                    uyEditText.setText(result);
                }else{
                    otherEditText.setText(result);
                  }
                voiceRecognizer.loadSuggestions(result);
                if (!TextUtils.isEmpty(result)) {
                    openSearchResult(result);
                }

                return null;
             }
        });
        suggestionList.setOnItemClickListener(this);
        voiceRecognizer.loadSuggestions("");
    }
    /**
     * Three outcomes: if the permission is already granted, the voice dialog shows at once; if a
     * rationale is due, ConfirmDialog2 shows permissionWarn and requests only when confirmed;
     * otherwise the system request is made directly. Both requests end in
     * onRequestPermissionsResult under RECORD_AUDIO_REQUEST_CODE.
     */
    private void checkRecordPermission() {
        // 检查录音权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Logger.debug((Object) "location--->checkSelfPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                Logger.debug((Object) "location--->shouldShowRequestPermissionRationale");
                new ConfirmDialog2(this, R.style.dialog, permissionWarn, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(SpeechSearchActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST_CODE);
                    }
                }).show();

            } else {
                Logger.debug((Object) "location--->shouldShowRequestPermissionRationale else");
                ActivityCompat.requestPermissions(this,  new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST_CODE);
            }
        }else {

            Logger.error("show dialog");
            voiceDialog.show();

        }}

    /**
     * Builds a new adapter on every call and keeps the data in suggestionData, which onItemClick
     * indexes, so a tapped position maps to the words currently shown.
     */
    @Override
    public void showSuggestions(SearchSuggestions data) {
        this.suggestionData = data;
        this.suggestionList.setVisibility(View.VISIBLE);
        suggestionAdapter = new SearchSuggestionAdapter(this, suggestionData.getData().getWords());
        suggestionList.setAdapter(suggestionAdapter);
    }

    /**
     * The error text is not used; any failure simply hides the list.
     */
    @Override
    public void hideSuggestions(String error) {
        this.suggestionList.setVisibility(View.GONE);
    }


    /**
     * Dismisses a voice dialog that is still showing and releases the recognizer, nulling it so
     * the null check skips a second release; any exception here is only printed, so teardown goes
     * on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{

            if (voiceDialog != null && voiceDialog.isShowing()) {
                voiceDialog.dismiss();
            }
            if (voiceRecognizer != null){
                voiceRecognizer.release();
                voiceRecognizer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                ActivityFinisher.finish(this);
                break;
           // The search button does not search the typed text; it reruns the permission check and
           // voice dialog. Typed text is searched with the Enter key in onKeyUp.
           case R.id.search_button:
                checkRecordPermission();
                break;
        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same words list that the current adapter was built from.
        openSearchResult(suggestionData.getData().getWords().get(position));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag when this screen comes back to the front lets the next query open a
        // new result screen.
        resultOpened = false;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter searches the trimmed text of the field chosen by the language in AppContext's
        // config; blank text is ignored, but the key is still consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String text ;
            if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {
                 text = uyEditText.getText().toString().trim();
            }else{
                 text = otherEditText.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(text)) {
                openSearchResult(text);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RECORD_AUDIO_REQUEST_CODE:
                // An empty grantResults counts as not granted; on denial nothing is shown, and the
                // user can retry from the search button.
                if ( grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.debug((Object) "location--->成功");
                    Logger.error("location--->成功");
                    voiceDialog.show();

                }
                break;
            default:
                break;
        }
    }

}
