/*
 * Runs a push-to-talk voice search screen on the iFlytek speech SDK. Pressing the voice view
 * starts a recognizer, releasing it stops listening, and partial results are joined and shown in
 * one of two text fields chosen by the saved language. The language read in onCreate decides both
 * which edit text is found and which recognizer parameters are set, so the two always match.
 * Recognizer callbacks and a UI handler drive the view's green, yellow and circle-animation
 * states. onDestroy clears pending handler messages before releasing the recognizer.
 */
package com.dorrorel.dinner.voicesearch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.SystemUyEditTextView;
import com.dorrorel.dinner.voicesearch.util.ResultTextParser;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
		
	private static String TAG = "speechRecognize";
	// 返回
	private View leftBackButton;
	
	SystemConfig systemConfig;
	
	private VoiceSearchView voiceSearchView;
	
	private ImageView micImage;
	// 语音配置对象
	private SpeechRecognizer recognizer;
	
	// 语音听写结果集
	private HashMap<String, String> results = new LinkedHashMap<String, String>();
	
	//开始听写的返回码
	private int errorCode = 0;
	
	/**
	 * Saved language code, "ug" when nothing is stored; it is read once in onCreate and used for
	 * the rest of the activity's life.
	 */
	private String language;
	
	private JudgeNumber judgeNumber;
	// 语音听写结果
	private SystemUyEditTextView uyghurEditText;
	private EditText otherEditText;
	
	@Override
	@SuppressLint("ShowToast")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		systemConfig = new SystemConfig(this);
		language = systemConfig.getString("lang", "ug");
		Log.e(TAG, "lang"+ language);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_speech_search);
		judgeNumber = new JudgeNumber(this);
		
		// Only the field for the current language is looked up, so the other stays null;
		// configureRecognizer and handleResult repeat the same test and touch only the matching
		// field.
		if(language.equals("ug")){
			uyghurEditText = (SystemUyEditTextView) findViewById(R.id.edit_speech);
			uyghurEditText.setHint(getResources().getString(R.string.speech_search_hint));
		}else{
			otherEditText = (EditText) findViewById(R.id.edit_speech_other);
			
		}
		
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时释放连接
		Log.e(TAG, recognizer == null?"mIat null":"mIat not null");
		// Drops any pending message 1 or 2 so the delayed animation steps do not run against a
		// destroyed screen.
		uiHandler.removeCallbacksAndMessages(null);
		if (null != recognizer) {
			recognizer.cancel();
			recognizer.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	private RecognizerListener recognizerListener = new RecognizerListener() {
		
		// 把识别的文字显示出来
		@Override
		public void onResult(final RecognizerResult results, boolean isLast) {
			// 由于onResult会多次回调,这里采用String拼接
			Log.e(TAG, "result:" + results.getResultString());
			Log.e(TAG, isLast +"isLast");
				
				// Each callback carries one chunk of text, and handleResult merges it with earlier
				// chunks rather than replacing the shown text.
				voiceSearchView.setVoiceYellowVisibili(false);
				handleResult(results);
			
			if (isLast) {
				Log.e(TAG, isLast +"isLast last");
				
				
			}
		}
		@Override
		public void onVolumeChanged(int volume,byte[] data) {
			Log.e(TAG, "volume"+volume+"===data");
			// Passes the SDK's volume level straight to the view so its display follows the
			// speaker.
			voiceSearchView.setVoiceValue(volume);
		}
		// 开始录音
		@Override
		public void onBeginOfSpeech() {
			Log.e(TAG, "onBeginOfSpeech");
			
		}
		@Override
		public void onEndOfSpeech() {
			Log.e(TAG, "onEndOfSpeech");
			voiceSearchView.setVoiceYellowVisibili(false);
			
		}
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			Log.e(TAG, arg0+"eventtype");
		}
		@Override
		public void onError(SpeechError error) {
			Log.e(TAG, "error:" + error.getPlainDescription(true));
			// Resets the view and the mic image to idle, as the end of a result cycle does; codes
			// 10118 and 20002 also show their own string resources.
			voiceSearchView.setVoiceGreenImg(false);
			updateMicImage("begin");
			if(error.getErrorCode()==10118){
				judgeNumber.showMessage(SpeechRecognizeActivity.this, SpeechRecognizeActivity.this.getResources().getString(R.string.speech_error_null));
			}
			if(error.getErrorCode()==20002){
				judgeNumber.showMessage(SpeechRecognizeActivity.this, SpeechRecognizeActivity.this.getResources().getString(R.string.no_wifi));
			}
		}
		
	};
	
	/**
	 * 开始听写
	 */
	private void startListening(){
		// A new recognizer is created on every press and the earlier chunks are cleared, so each
		// press starts a fresh transcript.
		Log.e(TAG, "clickListen");
		// 创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
		recognizer = SpeechRecognizer.createRecognizer(SpeechRecognizeActivity.this,
				null);
		results.clear();
		configureRecognizer(language);
		// A non-zero return is only logged, and the view keeps its pressed state.
		errorCode = recognizer.startListening(recognizerListener);
		if (errorCode != 0) {
			// 提示初始化失败错误码
			Log.e(TAG, "ret====errorcode no success" + errorCode);
		} else {
			Log.e(TAG, "begin");
		}
	}
	
	
	private void configureRecognizer(String lang){
		// "ug" sets the iat domain, the uyghur16k entity and the uyghur accent; any other code
		// sets zh_cn for both language and accent. The matching field is also emptied.
		if(lang.equals("ug")){
			recognizer.setParameter("domain", "iat");
			recognizer.setParameter("params", "ent=uyghur16k");
			// 设置语言
			recognizer.setParameter("accent",
					"uyghur");
			uyghurEditText.setText("");
		}else{
			recognizer.setParameter("language", "zh_cn");
			// 设置语言
			recognizer.setParameter("accent",
					"zh_cn");
			otherEditText.setText("");
		}
		
	}
	
	/**
	 * Only "begin" (idle image) and "downed" (pressed image) are handled; any other string leaves
	 * the image unchanged.
	 */
	private void updateMicImage(String state){
		if(state.equals("begin")){
			micImage.setImageResource(R.drawable.speech_search_down_text);
		}else if(state.equals("downed")){
			micImage.setImageResource(R.drawable.speech_search_up_text);
		}
	}
	
	/*
	 *初始化组件
	 */
	private void initViews() {
		voiceSearchView= (VoiceSearchView)findViewById(R.id.search_recognize_view);
		voiceSearchView.setOnTouchListener(this);
		leftBackButton = findViewById(R.id.left_back);
		leftBackButton.setOnClickListener(this);
		
		micImage = (ImageView)findViewById(R.id.speech_search_text);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press starts a listening session and a release asks the recognizer to stop; results
		// then arrive through recognizerListener.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e(TAG, "ACTION_DOWN ");
			updateMicImage("downed");
			voiceSearchView.setVoiceGreenImg(true);
			startListening();
			
			break;
		case MotionEvent.ACTION_UP:
			Log.e(TAG, "ACTION_UP ");
			voiceSearchView.setVoiceYellowVisibili(false);
			// recognizer stays null until the first ACTION_DOWN, so a release without a press is
			// ignored.
			if(recognizer!=null){
				recognizer.stopListening();
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e(TAG, "ACTION_MOVE ");
			break;
		default:
			break;
		}
		return false;
	}
	

	private void handleResult(RecognizerResult result){
		Log.e(TAG, "print result");
		String text = ResultTextParser.parseResult(result.getResultString());
		String sn = "";
		// 读取json结果中的sn字段
		try {
			// If parsing fails, sn keeps its initial value, so all such chunks share one key and
			// each replaces the one before.
			JSONObject resultJson = new JSONObject(result.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e(TAG, sn+"sn----text"+text);
		
		// The LinkedHashMap keeps chunks in arrival order and replaces a repeated sn. Example: sn
		// 1 → "ab", then sn 2 → "c" gives "abc"; a later sn 2 → "d" gives "abd".
		results.put(sn, text);
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : results.keySet()) {
			resultBuffer.append(results.get(key));
		}
		String s = resultBuffer.toString();
		Log.e(TAG,s.length()+"----s"+s+"-----"+s.substring(0));
		
		// Only non-empty text updates the field, and every such chunk queues another message 1 one
		// second later.
		if(!resultBuffer.toString().equals("")){
			uiHandler.sendEmptyMessageDelayed(1, 1000);
			if(language.equals("ug")){
				uyghurEditText.setText(resultBuffer.toString());
				
			}else{
				otherEditText.setText(resultBuffer.toString());
			}
		}
		Log.e(TAG, resultBuffer.toString());
	}
	
	Handler uiHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Ends the green state and runs the circle animation, then queues the return to
				// idle five seconds later.
				case 1:
					voiceSearchView.setVoiceGreenImg(false);
					voiceSearchView.startCircleAnimation();
					uiHandler.sendEmptyMessageDelayed(2, 5000);
					break;
				
				// Stops the animation and shows the idle mic image again.
				case 2:
					voiceSearchView.stopCircleAnimation();
					updateMicImage("begin");
					break;
			}
		}
	};
}
