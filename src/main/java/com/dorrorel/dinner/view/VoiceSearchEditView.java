/*
 * A search box with a voice button, whose text field type depends on language. A stored "lang" of
 * "ug", or no stored value, sets isRtl, and the field with id notes_et is held as a
 * SystemUyEditTextView in editTextUg. Otherwise the same field is held as a plain EditText in
 * editText, so initViews sets only one of the two fields.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.util.SystemConfig;

public class VoiceSearchEditView extends RelativeLayout {

	View rootView;//xml文件根目录
	
	EditText editText;
	SystemUyEditTextView editTextUg;
	
	ICONResizeTextView voiceButton;
	
	boolean isRtl = true;
	
	SystemConfig config;
	public VoiceSearchEditView(Context context) {
		super(context);
		initViews(context);
	}

	public VoiceSearchEditView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initViews(context);
	}

	public VoiceSearchEditView(Context context,AttributeSet attrs,int defStyleAttr) {
		super(context,attrs,defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		this.config = new SystemConfig(context);
		if (config.getString("lang", "ug").equals("ug")) {
			isRtl = true;
		}else{
			isRtl = false;
		}
		
		// Passing this view as root attaches the inflated views to it, so rootView is this view
		// and both lookups search the same tree.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_voice_search_edit_layout, this);
		
		voiceButton = (ICONResizeTextView) rootView.findViewById(R.id.voice_btn);
				
		if (isRtl) {
			//维吾尔语输入框
			editTextUg = (SystemUyEditTextView) rootView.findViewById(R.id.notes_et);
		}else{
			editText = (EditText) findViewById(R.id.notes_et);
		}
	}

}
