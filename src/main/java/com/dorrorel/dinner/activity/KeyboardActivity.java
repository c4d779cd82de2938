/*
 * Search input screen that shows the typed text's suggestions and opens SearchResultActivity.
 * inputType picks one of two input paths: 1 uses the custom UyEditText and keyboard with their own
 * listener, and 0 uses a standard EditText with a TextWatcher and a key listener. Both paths
 * rebuild the same five-entry suggestions list and the shared adapter whenever the text changes,
 * and they show the clear button and the list only while there is text. Tapping a suggestion,
 * pressing enter, the search button or the gap view leaves the screen.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.SuggestionAdapter;
import com.dorrorel.dinner.search.SearchResultActivity;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.keyboard.KeyboardUtil;
import com.dorrorel.keyboard.UyghurKeyboardView;
import com.dorrorel.tools.OnKeyboardClickedListener;
import com.dorrorel.view.UyEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框加载键盘的activity
 *
 */
public class KeyboardActivity extends EmptyActivity {

	/**
	 * Only the field for the current inputType is looked up; the other stays null, so every use is
	 * guarded by the same inputType check.
	 */
	private UyEditText searchEditText;
	private EditText otherSearchEditText;
	private ImageButton sosoButton;

	private ImageButton clearButton;
	UyghurKeyboardView keyboardView;
	KeyboardUtil keyboardUtil;
	RelativeLayout searchResultLayout;
	RelativeLayout searchingLayout;
	private int inputType = 0;//搜索框输入的类型，0代表汉字，1代表维语
	private Button sosoBtn;
	private TextView titleText;
	List<String> suggestions;
	SuggestionAdapter suggestionAdapter;
	ListView promptListView;
	View betweenView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard);
		promptListView = (ListView) findViewById(R.id.prompt_listview);
		searchResultLayout = (RelativeLayout) findViewById(R.id.relative_search_after);
		searchingLayout = (RelativeLayout) findViewById(R.id.relative_searching);
		searchingLayout.setVisibility(View.GONE);
		// Tapping the area outside the search bar closes the screen.
		betweenView = findViewById(R.id.bitwen_view);
		betweenView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyboardActivity.this.finish();
			}
		});
		clearButton = (ImageButton) findViewById(R.id.clear_btn);
		clearButton.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.topbar_title_tv);
		sosoButton = (ImageButton) findViewById(R.id.soso_ibt);
		if (inputType == 1) {//当搜索框输入的是维语时
			searchEditText = (UyEditText) findViewById(R.id.topbar_search_et);
			keyboardView = (UyghurKeyboardView) findViewById(R.id.keyboard_view);
			keyboardUtil = new KeyboardUtil(this, searchEditText, keyboardView);

			keyboardUtil.setEnterText(getString(R.string.search));
			keyboardUtil.showKeyboard();
		}else{//当搜索框输入的是汉字时
			otherSearchEditText = (EditText) findViewById(R.id.topbar_search_et_other);
		}
		searchResultLayout.setVisibility(View.GONE);
		searchingLayout.setVisibility(View.VISIBLE);

		suggestions = new ArrayList<String>();
		// The first list comes from the field's text at creation; with an empty field it is "0" to
		// "4". It stays hidden until text is typed.
		for (int i = 0; i < 5; i++) {
			if (inputType == 1) {
				suggestions.add(searchEditText.getText().toString() + i);
			}else{
				Logger.e("dates");
				suggestions.add(otherSearchEditText.getText().toString() + i);
			}
		}
		suggestionAdapter = new SuggestionAdapter(this, suggestions);
		promptListView.setAdapter(suggestionAdapter);
		promptListView.setVisibility(View.GONE);
		promptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(KeyboardActivity.this,
						SearchResultActivity.class);
				startActivity(intent);
				// The search screen finishes after opening the results, so pressing back from the
				// results does not return here.
				finish();
			}

		});

		sosoBtn = (Button) findViewById(R.id.soso_btn);
		sosoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (inputType == 1) {
					// keyboardUtil exists only on the custom keyboard path, so hiding it is
					// guarded.
					keyboardUtil.hideKeyboard();
				}
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

			}
		});

		if (inputType == 1) {
		searchEditText.setOnKeyboardClickedListener(new OnKeyboardClickedListener() {

			@Override
			public void onEnterClicked() {
				Intent intent = new Intent(KeyboardActivity.this,
						SearchResultActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onTextChanged() {
				if (searchEditText.getText().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					suggestions.clear();
					String temp = searchEditText.getText().toString();
					for (int i = 0; i < 5; i++) {
						// suggestions.size() grows from 0 to 4 during the loop, so typing "ab"
						// gives "ab00", "ab11", "ab22", "ab33" and "ab44".
						suggestions.add(temp + i + suggestions.size());
					}
					promptListView.setVisibility(View.VISIBLE);
					suggestionAdapter.setData(suggestions);
					suggestionAdapter.notifyDataSetChanged();
					Logger.debug("更新数据了");
				}else {
					clearButton.setVisibility(View.GONE);
					promptListView.setVisibility(View.GONE);
				}
			}
		});
		}else{
			otherSearchEditText.addTextChangedListener(textWatcher);
			otherSearchEditText.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
				 // Acting only on ACTION_DOWN opens the results once per enter press, not again on
				 // key up.
				 if(keyCode ==KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					 Logger.e("enter");
						ActivityFinisher.open(KeyboardActivity.this, SearchResultActivity.class);
				 }
					// Returning false lets the EditText also handle the key as usual.
					return false;
				}
			});
		}

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the clear button and the list here does not rely on the text-change
				// listener firing for setText("").
				clearButton.setVisibility(View.GONE);
				if (inputType == 1) {
					searchEditText.setText("");
				}else{
					otherSearchEditText.setText("");
				}

				promptListView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 当输入框输入汉字时的监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field rather than s; both hold the same text, and the same suffix rule as
			// the custom keyboard path applies, so "ab" gives "ab00" to "ab44".
			if (otherSearchEditText.getText().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
				suggestions.clear();
				String temp = otherSearchEditText.getText().toString();
				for (int i = 0; i < 5; i++) {
					suggestions.add(temp + i + suggestions.size());
				}
				// The list always holds five entries at this point, so get(0) is in range.
				Logger.e(suggestions.get(0)+"第一个数据");
				promptListView.setVisibility(View.VISIBLE);
				suggestionAdapter.setData(suggestions);
				suggestionAdapter.notifyDataSetChanged();
				Logger.e("数据");
			}else {
				clearButton.setVisibility(View.GONE);
				promptListView.setVisibility(View.GONE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			Logger.e("after");
		}
	};
}
